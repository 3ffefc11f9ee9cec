package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends each action event, unchanged, to frmEditEvents.deleteButtonActionPerformed.
 */
final class FifthEventsActionListener implements ActionListener
{
    private frmEditEvents events;

    FifthEventsActionListener(frmEditEvents events) {
    	this.events = events;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
    	events.deleteButtonActionPerformed(actionEvent);
    }
}
