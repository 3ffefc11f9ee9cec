package obvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse-enter events to frmQuikMonth.dayMouseEntered and keeps no other state.
 */
final class QuikMonthEnterAdapter extends MouseAdapter
{
    private frmQuikMonth quikMonth;

    QuikMonthEnterAdapter(frmQuikMonth frame)
    {
        this.quikMonth = frame;
    }

    @Override
    public final void mouseEntered(MouseEvent me) {
        this.quikMonth.dayMouseEntered(me);
    }
}
