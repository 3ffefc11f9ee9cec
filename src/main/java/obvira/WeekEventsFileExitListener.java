package obvira;

final class WeekEventsFileExitListener implements java.awt.event.ActionListener 
{
    private frmWeekEvents events;
    
    WeekEventsFileExitListener (frmWeekEvents form)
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
