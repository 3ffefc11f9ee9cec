package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to frmWeekEvents.editEventsActionPerformed and keeps no state of its own.
 */
final class WeekEventsEditEventsListener implements ActionListener
{
    private frmWeekEvents events;

    WeekEventsEditEventsListener(frmWeekEvents frame)
    {
        this.events = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.events.editEventsActionPerformed(ae);
    }
}
