package obvira;

final class WeekEventsChangeNameListener implements java.awt.event.ActionListener 
{
    private frmWeekEvents events;
    
    WeekEventsChangeNameListener (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmWeekEvents.changeNameActionPerformed with the stored events form.
        events.changeNameActionPerformed(evt);
    }
    
} //end class
