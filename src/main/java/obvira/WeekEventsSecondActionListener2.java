package obvira;

final class WeekEventsSecondActionListener2 implements java.awt.event.ActionListener 
{
    private frmWeekEvents events;
    
    WeekEventsSecondActionListener2 (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmWeekEvents.onSecondAction with the stored events form.
        frmWeekEvents.onSecondAction(events, evt);
    }
    
} //end class
