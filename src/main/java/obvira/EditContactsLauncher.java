/*
 * Creates frmEditContacts on a new JFrame, makes closing it exit the process via
 * EditContactsExitListener, then shows it.
 */
package obvira;

import javax.swing.JFrame;

final class EditContactsLauncher implements Runnable {
    
    @Override
    public final void run() {
        frmEditContacts frame = new frmEditContacts(new JFrame(), true);
        frame.addWindowListener(new EditContactsExitListener(this));
        frame.setVisible(true);
    }
}
