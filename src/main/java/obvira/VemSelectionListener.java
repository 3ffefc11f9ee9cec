package obvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards every list selection change to frmVem.mailListValueChanged, including intermediate
 * adjusting events.
 */
final class VemSelectionListener implements ListSelectionListener
{
    private frmVem vem;

    VemSelectionListener(frmVem frame2)
    {
        this.vem = frame2;
    }

    @Override
    public final void valueChanged(ListSelectionEvent lse) {
        this.vem.mailListValueChanged(lse);
    }
}
