package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds no logic of its own: each event is forwarded to frmEditContacts.removeButtonActionPerformed.
 */
final class EditContactsRemoveListener implements ActionListener
{
    private frmEditContacts contacts;

    EditContactsRemoveListener(frmEditContacts contacts) {
    	this.contacts = contacts;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
    	contacts.removeButtonActionPerformed(actionEvent);
    }
}
