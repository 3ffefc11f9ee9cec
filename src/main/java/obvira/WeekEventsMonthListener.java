package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to frmWeekEvents.monthActionPerformed and keeps no state of its own.
 */
final class WeekEventsMonthListener implements ActionListener
{
    private frmWeekEvents events;

    WeekEventsMonthListener(frmWeekEvents frame)
    {
        this.events = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.events.monthActionPerformed(ae);
    }
}
