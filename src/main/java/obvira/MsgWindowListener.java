/*
 * Overrides windowClosing and windowOpened, handing each to the matching static frmMsg handler
 * with the stored form; other window events do nothing.
 */
package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MsgWindowListener extends WindowAdapter {

    private frmMsg frame;

    MsgWindowListener(frmMsg frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        frmMsg.formWindowClosing(this.frame, e);
    }

    @Override
    public final void windowOpened(WindowEvent e) {
        frmMsg.formWindowOpened(this.frame, e);
    }
}
