package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditContactsSearchListener implements ActionListener {

    private frmEditContacts frame = null;

    EditContactsSearchListener(frmEditContacts frame) {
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
