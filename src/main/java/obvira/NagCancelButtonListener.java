package obvira;

final class NagCancelButtonListener implements java.awt.event.ActionListener 
{
    private frmNag nag;
    
    NagCancelButtonListener (frmNag form)
    {
        nag = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmNag.cancelButtonActionPerformed with the stored form.
        frmNag.cancelButtonActionPerformed(nag, evt);
    }
    
} //end class
