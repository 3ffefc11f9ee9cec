/*
 * Runnable that shows an frmRestore built on a new JFrame and exits the program when that window
 * closes.
 */
package obvira;

import javax.swing.JFrame;

final class RestoreFrameLauncher implements Runnable
{
    @Override
    public final void run()
    {
        frmRestore dialog = new frmRestore(new JFrame(), true);
        dialog.addWindowListener(new RestoreCloseAdapter(this));
        dialog.setVisible(true);
    }
}
