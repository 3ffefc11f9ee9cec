/*
 * Ends the whole process with status 0 as soon as the window it is added to begins closing.
 */
package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CalExitListener extends WindowAdapter {
    CalExitListener(CalLauncher launcher) {
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
