package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditContactsFirstActionListener implements ActionListener {

    private frmEditContacts frame = null;

    EditContactsFirstActionListener(frmEditContacts frame) {
        this.frame = frame;
    }

    /**
     * Every action event is handed to tmrStart_Tick; nothing is filtered here.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        this.frame.tmrStart_Tick(e);
    }
}
