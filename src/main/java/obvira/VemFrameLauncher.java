/*
 * Runnable that shows an frmVem built on a new JFrame and exits the program when that window
 * closes.
 */
package obvira;

import javax.swing.JFrame;

final class VemFrameLauncher implements Runnable
{
    @Override
    public final void run()
    {
        frmVem dialog = new frmVem(new JFrame(), true);
        dialog.addWindowListener(new VemCloseAdapter(this));
        dialog.setVisible(true);
    }
}
