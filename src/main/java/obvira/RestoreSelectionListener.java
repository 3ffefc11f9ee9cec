package obvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards every list selection change, including intermediate adjusting events, to
 * frmRestore.backupListValueChanged.
 */
final class RestoreSelectionListener implements ListSelectionListener
{
    private frmRestore restore;

    RestoreSelectionListener(frmRestore frame2)
    {
        this.restore = frame2;
    }

    @Override
    public final void valueChanged(ListSelectionEvent lse) {
        this.restore.backupListValueChanged(lse);
    }
}
