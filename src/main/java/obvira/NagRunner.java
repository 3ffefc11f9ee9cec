package obvira;

final class NagRunner implements Runnable 
{  
    @Override
    public final void run() 
    {
        frmNag nag = new frmNag(new javax.swing.JFrame(), true); 
        // Added before setVisible, because setVisible on a modal dialog blocks until the dialog
        // closes.
        nag.addWindowListener(new NagCloseListener(this));
        nag.setVisible(true);
    }
    
}
