package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondContactsActionListener implements ActionListener
{
    private frmEditContacts contacts;

    SecondContactsActionListener(frmEditContacts contacts) {
    	this.contacts = contacts;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
    	// The event goes on as received, together with the form stored at construction.
    	frmEditContacts.access$500(contacts, actionEvent);
    }
}
