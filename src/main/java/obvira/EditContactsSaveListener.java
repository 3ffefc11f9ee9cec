package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditContactsSaveListener implements ActionListener {
    private frmEditContacts contacts;

    EditContactsSaveListener(frmEditContacts contacts) {
    	// Stored exactly as given; a null form throws at each event.
    	this.contacts = contacts;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
    	contacts.saveButtonActionPerformed(actionEvent);
    }
}
