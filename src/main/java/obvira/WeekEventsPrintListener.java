package obvira;

final class WeekEventsPrintListener implements java.awt.event.ActionListener 
{
    private frmWeekEvents events;
    
    WeekEventsPrintListener (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmWeekEvents.mnuFilePrintActionPerformed with the stored events form.
        events.mnuFilePrintActionPerformed(evt);
    }
    
} //end class
