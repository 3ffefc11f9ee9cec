package obvira;

final class WeekEventsFourthActionListener2 implements java.awt.event.ActionListener 
{
    private frmWeekEvents events;
    
    WeekEventsFourthActionListener2 (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmWeekEvents.removeNameActionPerformed with the stored events form.
        events.removeNameActionPerformed(evt);
    }
    
} //end class
