package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to frmWeekEvents.editEventsActionPerformed and keeps no state of its own.
 */
final class WeekEventsFirstActionListener implements ActionListener
{
    private frmWeekEvents events;

    WeekEventsFirstActionListener(frmWeekEvents frame)
    {
        this.events = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.events.editEventsActionPerformed(ae);
    }
}
