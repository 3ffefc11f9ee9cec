/*
 * Ends the process with status 0 as soon as the window it listens to begins closing.
 */
package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class EditContactsExitListener extends WindowAdapter {

    EditContactsExitListener(EditContactsLauncher frame) {
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
