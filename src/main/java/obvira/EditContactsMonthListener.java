package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends each action event, unchanged, to monthComboActionPerformed of the form given at
 * construction.
 */
final class EditContactsMonthListener implements ActionListener
{
    private frmEditContacts contacts;

    EditContactsMonthListener(frmEditContacts contacts) {
    	this.contacts = contacts;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
    	contacts.monthComboActionPerformed(actionEvent);
    }
}
