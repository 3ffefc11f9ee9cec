package obvira;

final class NagOpenedListener extends java.awt.event.WindowAdapter 
{
    private frmNag nag;
    
    NagOpenedListener (frmNag form)
    {
        nag = form;
    }
    
    @Override
    public final void windowOpened(java.awt.event.WindowEvent evt) 
    {
        // Forwards the opened event to frmNag.formWindowOpened with this form.
        frmNag.formWindowOpened(nag, evt);
    }
    
} //end class
