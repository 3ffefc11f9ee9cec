package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to frmRestore.okButtonActionPerformed and keeps no state of its own.
 */
final class RestoreOkButtonListener implements ActionListener
{
    private frmRestore restore;

    RestoreOkButtonListener(frmRestore frame)
    {
        this.restore = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.restore.okButtonActionPerformed(ae);
    }
}
