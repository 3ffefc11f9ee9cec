package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the window-opened event to frmRestore.formWindowOpened, once per window opening.
 */
final class RestoreOpenAdapter extends WindowAdapter
{
    private frmRestore restore;

    RestoreOpenAdapter(frmRestore frame2)
    {
        this.restore = frame2;
    }

    @Override
    public final void windowOpened(WindowEvent we) {
        this.restore.formWindowOpened(we);
    }
}
