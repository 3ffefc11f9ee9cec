/*
 * Each action event calls the static frmMsg.noButtonActionPerformed with the form kept at
 * construction and the event.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MsgNoButtonListener implements ActionListener {

    private frmMsg frame;

    MsgNoButtonListener(frmMsg frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frmMsg.noButtonActionPerformed(this.frame, e);
    }
}
