package obvira;

final class NagSecondActionListener implements java.awt.event.ActionListener 
{
    private frmNag nag;
    
    NagSecondActionListener (frmNag form)
    {
        nag = form;
    }
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt)
    {
        // Forwards the action to frmNag.onSecondAction with the stored form.
        frmNag.onSecondAction(nag, evt);
    }
    
} //end class
