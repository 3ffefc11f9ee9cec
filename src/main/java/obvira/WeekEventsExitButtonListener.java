package obvira;

final class WeekEventsExitButtonListener implements java.awt.event.ActionListener 
{
    private frmWeekEvents events;
    
    WeekEventsExitButtonListener (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmWeekEvents.exitButtonActionPerformed with the stored events form.
        events.exitButtonActionPerformed(evt);
    }
    
} //end class
