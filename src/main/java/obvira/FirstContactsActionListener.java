package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends each action event, unchanged, to monthComboActionPerformed of the form given at
 * construction.
 */
final class FirstContactsActionListener implements ActionListener
{
    private frmEditContacts contacts;

    FirstContactsActionListener(frmEditContacts contacts) {
    	this.contacts = contacts;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
    	contacts.monthComboActionPerformed(actionEvent);
    }
}
