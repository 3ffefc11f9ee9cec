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
     * Passes the window-opened event to frmCal_WindowOpened, which runs once per window.
     */
    @Override
    public final void windowOpened(WindowEvent e) {
        this.frame.frmCal_WindowOpened(e);
    }
}
