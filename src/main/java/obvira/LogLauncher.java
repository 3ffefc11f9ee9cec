package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Builds frmLog with a fresh JFrame owner; closing it exits the process.
 */
final class LogLauncher implements Runnable
{
    @Override
    public final void run()
    {
        frmLog dialog = new frmLog(new JFrame(), true);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                System.exit(0);
            }
        });
        dialog.setVisible(true);
    }
}
