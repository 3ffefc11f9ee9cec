package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends each action event, unchanged, to frmEditEvents.addButtonActionPerformed.
 */
final class SecondEventsActionListener implements ActionListener
{
    private frmEditEvents events;

    SecondEventsActionListener(frmEditEvents events) {
    	this.events = events;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
    	events.addButtonActionPerformed(actionEvent);
    }
}
