package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditContactsAddListener implements ActionListener
{
    private frmEditContacts contacts;

    EditContactsAddListener(frmEditContacts contacts) {
    	this.contacts = contacts;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
    	// The event goes on as received to the form stored at construction.
    	contacts.addButtonActionPerformed(actionEvent);
    }
}
