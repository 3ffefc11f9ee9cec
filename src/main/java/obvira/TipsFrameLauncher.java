/*
 * Runnable that shows an frmTips built on a new JFrame and exits the program when that window
 * closes.
 */
package obvira;

import javax.swing.JFrame;

final class TipsFrameLauncher implements Runnable
{
    @Override
    public final void run()
    {
        frmTips dialog = new frmTips(new JFrame(), true);
        dialog.addWindowListener(new TipsCloseAdapter(this));
        dialog.setVisible(true);
    }
}
