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
        // Forwards the action to frmWeekEvents.mnuFileExitActionPerformed with the stored events form.
        events.mnuFileExitActionPerformed(evt);
    }
    
} //end class
