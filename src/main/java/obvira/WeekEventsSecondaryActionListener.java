package obvira;

final class WeekEventsSecondaryActionListener implements java.awt.event.ActionListener 
{
    private frmWeekEvents events;
    
    WeekEventsSecondaryActionListener (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmWeekEvents.addNameActionPerformed, a handler separate from
        // onSecondAction.
        events.addNameActionPerformed(evt);
    }
    
} //end class
