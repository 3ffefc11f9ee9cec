/*
 * Keeps only the form reference, so one instance can serve any number of events.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends each action event, unchanged, to frmEditEvents.addButtonActionPerformed.
 */
final class EditEventsAddListener implements ActionListener
{
    /**
     * Only the constructor assigns this; a null form throws NullPointerException on the first
     * event.
     */
    private frmEditEvents events;

    EditEventsAddListener(frmEditEvents events) {
    	this.events = events;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
    	events.addButtonActionPerformed(actionEvent);
    }
}
