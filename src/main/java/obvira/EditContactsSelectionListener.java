/*
 * Hands each list selection change to the frmEditContacts given at construction by calling its
 * contactListValueChanged with the original event.
 */
package obvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class EditContactsSelectionListener implements ListSelectionListener {

    private frmEditContacts frame = null;

    EditContactsSelectionListener(frmEditContacts frame) {
        // A null frame is not checked here and would only fail on the first selection event.
        this.frame = frame;
    }

    /**
     * Forwards every change, including adjusting ones; contactListValueChanged filters those
     * itself.
     */
    @Override
    public final void valueChanged(ListSelectionEvent e) {
        this.frame.contactListValueChanged(e);
    }
}
