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
        // Forwards the action to frmNameDialog.onAction with the stored dialog form.
        frmNameDialog.onAction(dialog, evt);
    }
    
} //end class
