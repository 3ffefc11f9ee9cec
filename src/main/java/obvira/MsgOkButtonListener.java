/*
 * Each action event calls the static frmMsg.okButtonActionPerformed with the form kept at
 * construction and the event.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MsgOkButtonListener implements ActionListener {

    private frmMsg frame;

    MsgOkButtonListener(frmMsg frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frmMsg.okButtonActionPerformed(this.frame, e);
    }
}
