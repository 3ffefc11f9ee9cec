/*
 * Connects list selection changes to the frmEditEvents form held in its one field, keeping no
 * other state.
 */
package obvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class EditEventsSelectionListener implements ListSelectionListener {

    /**
     * Starts null and is set by the constructor; a null argument makes valueChanged throw
     * NullPointerException.
     */
    private frmEditEvents frame = null;

    EditEventsSelectionListener(frmEditEvents frame) {
        this.frame = frame;
    }

    /**
     * Forwards every change, including adjusting ones; eventListValueChanged filters those itself.
     */
    @Override
    public final void valueChanged(ListSelectionEvent e) {
        this.frame.eventListValueChanged(e);
    }
}
