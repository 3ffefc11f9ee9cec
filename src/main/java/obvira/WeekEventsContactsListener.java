package obvira;

final class WeekEventsContactsListener implements java.awt.event.ActionListener 
{
    private frmWeekEvents events;
    
    WeekEventsContactsListener (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmWeekEvents.contactsActionPerformed with the stored events form.
        events.contactsActionPerformed(evt);
    }
    
} //end class
