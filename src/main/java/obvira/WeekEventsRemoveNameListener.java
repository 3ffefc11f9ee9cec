package obvira;

final class WeekEventsRemoveNameListener implements java.awt.event.ActionListener 
{
    private frmWeekEvents events;
    
    WeekEventsRemoveNameListener (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmWeekEvents.removeNameActionPerformed with the stored events form.
        events.removeNameActionPerformed(evt);
    }
    
} //end class
