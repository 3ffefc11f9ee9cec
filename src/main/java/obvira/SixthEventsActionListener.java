package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends each action event, unchanged, to frmEditEvents.cancelButtonActionPerformed.
 */
final class SixthEventsActionListener implements ActionListener
{
    private frmEditEvents events;

    SixthEventsActionListener(frmEditEvents events) {
    	this.events = events;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
    	events.cancelButtonActionPerformed(actionEvent);
    }
}
