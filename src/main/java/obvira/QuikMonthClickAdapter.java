package obvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks to frmQuikMonth.dayMouseClicked and keeps no state of its own.
 */
final class QuikMonthClickAdapter extends MouseAdapter
{
    private frmQuikMonth quikMonth;

    QuikMonthClickAdapter(frmQuikMonth frame)
    {
        this.quikMonth = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent me) {
        this.quikMonth.dayMouseClicked(me);
    }
}
