package obvira;

final class WeekEventsAddNameListener implements java.awt.event.ActionListener 
{
    private frmWeekEvents events;
    
    WeekEventsAddNameListener (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmWeekEvents.addNameActionPerformed with the stored events form.
        events.addNameActionPerformed(evt);
    }
    
} //end class
