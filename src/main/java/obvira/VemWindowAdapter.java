package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sends closing events to formWindowClosing and opening events to formWindowOpened
 * on frmVem.
 */
final class VemWindowAdapter extends WindowAdapter
{
    private frmVem vem;

    VemWindowAdapter(frmVem frame2)
    {
        this.vem = frame2;
    }

    @Override
    public final void windowClosing(WindowEvent we) {
        this.vem.formWindowClosing(we);
    }

    @Override
    public final void windowOpened(WindowEvent we) {
        this.vem.formWindowOpened(we);
    }
}
