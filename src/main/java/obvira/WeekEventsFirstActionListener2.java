package obvira;

final class WeekEventsFirstActionListener2 implements java.awt.event.ActionListener 
{
    private frmWeekEvents events;
    
    WeekEventsFirstActionListener2 (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmWeekEvents.onFirstAction with the stored events form.
        frmWeekEvents.onFirstAction(events, evt);
    }
    
} //end class
