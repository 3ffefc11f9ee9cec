/*
 * Run once to build frmCal on a new JFrame, make closing it end the process, then show it.
 */
package obvira;

import javax.swing.JFrame;

/**
 * Launch frmCal
 *
 */
final class CalLauncher implements Runnable {
    @Override
    public final void run() {
        frmCal frame = new frmCal(new JFrame(), true);
        frame.addWindowListener(new CalExitListener(this));
        frame.setVisible(true);
    }
}
