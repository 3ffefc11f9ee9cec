package obvira;

final class NameDialogCancelButtonListener implements java.awt.event.ActionListener 
{
    private frmNameDialog dialog;
    
    NameDialogCancelButtonListener (frmNameDialog form)
    {
        dialog = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmNameDialog.cancelButtonActionPerformed with the stored dialog form.
        frmNameDialog.cancelButtonActionPerformed(dialog, evt);
    }
    
} //end class
