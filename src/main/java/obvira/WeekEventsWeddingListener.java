package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to frmWeekEvents.weddingActionPerformed and keeps no state of its own.
 */
final class WeekEventsWeddingListener implements ActionListener
{
    private frmWeekEvents events;

    WeekEventsWeddingListener(frmWeekEvents frame)
    {
        this.events = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.events.weddingActionPerformed(ae);
    }
}
