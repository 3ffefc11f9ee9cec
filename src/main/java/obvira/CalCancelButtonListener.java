package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CalCancelButtonListener implements ActionListener {
    private frmCal frame;

    CalCancelButtonListener(frmCal frame) {
        this.frame = frame;
    }

    /**
     * Every action event goes to frmCal.cancelButtonActionPerformed without any filtering.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        frmCal.cancelButtonActionPerformed(frame, e);
    }
}
