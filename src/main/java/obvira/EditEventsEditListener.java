/*
 * Keeps only the form reference, so one instance can serve any number of events.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends each action event, unchanged, to frmEditEvents.editButtonActionPerformed.
 */
final class EditEventsEditListener implements ActionListener
{
    /**
     * Only the constructor assigns this; a null form throws NullPointerException on the first
     * event.
     */
    private frmEditEvents events;

    EditEventsEditListener(frmEditEvents events) {
    	this.events = events;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
    	events.editButtonActionPerformed(actionEvent);
    }
}
