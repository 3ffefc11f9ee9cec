package obvira;

final class NameDialogActionListener implements java.awt.event.ActionListener 
{
    private frmNameDialog dialog;
    
    NameDialogActionListener (frmNameDialog form)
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
