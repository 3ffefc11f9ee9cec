package obvira;

final class NameDialogOkButtonListener implements java.awt.event.ActionListener 
{
    private frmNameDialog dialog;
    
    NameDialogOkButtonListener (frmNameDialog form)
    {
        dialog = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmNameDialog.okButtonActionPerformed with the stored dialog form.
        frmNameDialog.okButtonActionPerformed(dialog, evt);
    }
} //end class
