/*
 * Runnable that shows an frmMsg built on a new JFrame and exits the program when that window
 * closes.
 */
package obvira;

import javax.swing.JFrame;

final class MsgFrameLauncher implements Runnable
{
    @Override
    public final void run()
    {
        frmMsg dialog = new frmMsg(new JFrame(), true);
        dialog.addWindowListener(new MsgCloseAdapter(this));
        dialog.setVisible(true);
    }
}
