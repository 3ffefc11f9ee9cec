package obvira;

final class WeekEventsPropertyListener implements java.beans.PropertyChangeListener 
{
    private frmWeekEvents events;
    
    WeekEventsPropertyListener (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void propertyChange (java.beans.PropertyChangeEvent evt)
    {
        // Forwards property changes to frmWeekEvents.dateChooserPropertyChange with the stored form.
        events.dateChooserPropertyChange(evt);
    }

} //end class
