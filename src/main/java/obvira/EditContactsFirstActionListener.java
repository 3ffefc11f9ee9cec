package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditContactsFirstActionListener implements ActionListener {

    private frmEditContacts frame = null;

    EditContactsFirstActionListener(frmEditContacts frame) {
        this.frame = frame;
    }

    /**
     * Every action event is handed to searchFieldActionPerformed; nothing is filtered here.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        this.frame.searchFieldActionPerformed(e);
    }
}
