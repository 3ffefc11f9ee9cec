package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds one form and hands every event it receives to frmEditContacts.access$600.
 */
final class ThirdContactsActionListener implements ActionListener {
    private frmEditContacts contacts;

    ThirdContactsActionListener(frmEditContacts contacts) {
    	this.contacts = contacts;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
    	frmEditContacts.access$600(contacts, actionEvent);
    }
}
