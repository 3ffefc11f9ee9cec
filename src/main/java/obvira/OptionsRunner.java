/*
 * Opens a modal frmOptions on a new JFrame and ends the process when it closes.
 */
package obvira;

final class OptionsRunner implements Runnable 
{
    @Override
    public final void run() 
    {
        frmOptions options = new frmOptions(new javax.swing.JFrame(), true); 
        options.addWindowListener(new OptionsCloseListener(this));
        options.setVisible(true);
    }
    
}
