/*
 * Only windowClosing is overridden; every other window event goes to WindowAdapter's empty methods
 * and is ignored.
 */
package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the window-closing event to frmEditEvents.formWindowClosing.
 */
final class EditEventsWindowListener extends WindowAdapter {

    /**
     * Set once by the constructor; a null form throws on the first closing event.
     */
    private frmEditEvents frame = null;

    EditEventsWindowListener(frmEditEvents frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        this.frame.formWindowClosing(e);
    }
}
