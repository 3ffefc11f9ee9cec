package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CalSecondActionListener implements ActionListener {
    private frmCal frame;

    CalSecondActionListener(frmCal frame) {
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
