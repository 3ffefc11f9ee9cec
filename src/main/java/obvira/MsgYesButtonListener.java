package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to frmMsg.yesButtonActionPerformed and keeps no state of its own.
 */
final class MsgYesButtonListener implements ActionListener
{
    private frmMsg msg;

    MsgYesButtonListener(frmMsg frame)
    {
        this.msg = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        frmMsg.yesButtonActionPerformed(this.msg, ae);
    }
}
