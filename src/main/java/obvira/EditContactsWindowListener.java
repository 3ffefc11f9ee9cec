/*
 * Only closing and activation are overridden, so opened, iconified and other window events reach
 * WindowAdapter's empty methods.
 */
package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class EditContactsWindowListener extends WindowAdapter {

    private frmEditContacts frame = null;

    EditContactsWindowListener(frmEditContacts frame) {
        super();
        this.frame = frame;
    }

    /**
     * Close and activate events each go to their matching frmEditContacts handler.
     */
    @Override
    public final void windowClosing(WindowEvent e) {
        this.frame.formWindowClosing(e);
    }

    @Override
    public final void windowActivated(WindowEvent e) {
        // Activation fires each time the window becomes active again, so this runs repeatedly.
        this.frame.formWindowActivated(e);
    }


}
