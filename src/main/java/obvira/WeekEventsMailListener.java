package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to frmWeekEvents.mailActionPerformed and keeps no state of its own.
 */
final class WeekEventsMailListener implements ActionListener
{
    private frmWeekEvents events;

    WeekEventsMailListener(frmWeekEvents frame)
    {
        this.events = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.events.mailActionPerformed(ae);
    }
}
