package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to frmRestore.cancelButtonActionPerformed and keeps no state of its own.
 */
final class RestoreCancelButtonListener implements ActionListener
{
    private frmRestore restore;

    RestoreCancelButtonListener(frmRestore frame)
    {
        this.restore = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.restore.cancelButtonActionPerformed(ae);
    }
}
