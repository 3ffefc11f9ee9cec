/*
 * Opens a modal frmNameDialog on a new JFrame, and closing it exits the application.
 */
package obvira;

final class NameDialogRunner implements Runnable 
{
    @Override
    public final void run() 
    {
        frmNameDialog dialog = new frmNameDialog(new javax.swing.JFrame(), true);
        // Must precede setVisible, which blocks on a modal dialog until it closes.
        dialog.addWindowListener(new NameDialogCloseListener(this));
        dialog.setVisible(true);
    }
    
}
