package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditEventsCalendarListener implements ActionListener {

    private frmEditEvents frame = null;

    EditEventsCalendarListener(frmEditEvents frame) {
        this.frame = frame;
    }

    /**
     * The date button's events go to calendarButtonActionPerformed, which opens frmCal.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        this.frame.calendarButtonActionPerformed(e);
    }
}
