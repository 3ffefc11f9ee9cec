package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds one form and hands every event it receives to frmEditContacts.editButtonActionPerformed.
 */
final class EditContactsEditListener implements ActionListener {
    private frmEditContacts contacts;

    EditContactsEditListener(frmEditContacts contacts) {
    	this.contacts = contacts;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
    	contacts.editButtonActionPerformed(actionEvent);
    }
}
