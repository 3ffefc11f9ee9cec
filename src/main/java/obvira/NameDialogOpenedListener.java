package obvira;

final class NameDialogOpenedListener extends java.awt.event.WindowAdapter 
{
    private frmNameDialog dialog;
    
    NameDialogOpenedListener (frmNameDialog form)
    {
        dialog = form;
    }
    
    @Override
    public final void windowOpened(java.awt.event.WindowEvent evt) 
    {
        // Forwards the opened event to frmNameDialog.formWindowOpened with the stored form.
        frmNameDialog.formWindowOpened(dialog, evt);
    }
    
} //end class
