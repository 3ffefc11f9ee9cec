/*
 * Passes the window-opened event, with the stored form, to the static frmLog.formWindowOpened;
 * other window events do nothing.
 */
package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LogWindowOpenedListener extends WindowAdapter {

    private frmLog frame;

    LogWindowOpenedListener(frmLog frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void windowOpened(WindowEvent e) {
        frmLog.formWindowOpened(this.frame, e);
    }
}
