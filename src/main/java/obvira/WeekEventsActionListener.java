package obvira;

final class WeekEventsActionListener implements java.awt.event.ActionListener 
{
    private frmWeekEvents events;
    
    WeekEventsActionListener (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmWeekEvents.onAction with the stored events form.
        frmWeekEvents.onAction(events, evt);
    }
    
} //end class
