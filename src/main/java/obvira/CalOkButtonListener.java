/*
 * Routes each action event to the static frmCal.okButtonActionPerformed, passing the frmCal given
 * at construction as the first argument.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CalOkButtonListener implements ActionListener {

    private frmCal frame = null;

    CalOkButtonListener(frmCal frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frmCal.okButtonActionPerformed(this.frame, e);
    }
}
