package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CalWindowOpenedListener extends WindowAdapter {

    private frmCal frame;

    CalWindowOpenedListener(frmCal frame) {
        super();
        this.frame = frame;
    }

    /**
     * Passes the window-opened event to frmCal.formWindowOpened, which runs once per window.
     */
    @Override
    public final void windowOpened(WindowEvent e) {
        frmCal.formWindowOpened(this.frame, e);
    }
}
