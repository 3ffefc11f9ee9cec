package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to frmMsg.access$400 and keeps no state of its own.
 */
final class MsgActionListener implements ActionListener
{
    private frmMsg msg;

    MsgActionListener(frmMsg frame)
    {
        this.msg = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        frmMsg.access$400(this.msg, ae);
    }
}
