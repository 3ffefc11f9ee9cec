package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MsgSecondActionListener implements ActionListener {

    private frmMsg frame;

    MsgSecondActionListener(frmMsg frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frmMsg.noButtonActionPerformed(this.frame, e);
    }
}
