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
        // Forwards the action to frmNameDialog.access$100 with the stored dialog form.
        frmNameDialog.access$100(dialog, evt);
    }
    
} //end class
