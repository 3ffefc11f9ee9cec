package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditContactsPrintListener implements ActionListener {

    private frmEditContacts frame = null;

    EditContactsPrintListener(frmEditContacts frame) {
        this.frame = frame;
    }

    /**
     * Every action event is handed to printMenuItemActionPerformed; nothing is filtered here.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        this.frame.printMenuItemActionPerformed(e);
    }
}
