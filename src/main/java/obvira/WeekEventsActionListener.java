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
        // Forwards the action to frmWeekEvents.exitButtonActionPerformed with the stored events form.
        events.exitButtonActionPerformed(evt);
    }
    
} //end class
