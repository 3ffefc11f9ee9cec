package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditContactsCancelListener implements ActionListener {
    private frmEditContacts contacts;

    EditContactsCancelListener(frmEditContacts contacts) {
    	this.contacts = contacts;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
    	// Runs on every action event, passing the event unchanged to the stored form.
    	contacts.cancelButtonActionPerformed(actionEvent);
    }
}
