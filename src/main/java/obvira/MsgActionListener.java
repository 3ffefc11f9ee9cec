package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to frmMsg.cmdCancel and keeps no state of its own.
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
        this.msg.cmdCancel(ae);
    }
}
