/*
 * Only mouseClicked is overridden; presses, releases and movement go to MouseAdapter's empty
 * methods and are ignored.
 */
package obvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Calls the same frmQuikMonth.dayMouseClicked handler as QuikMonthClickAdapter does.
 */
final class QuikMonthNextClickAdapter extends MouseAdapter
{
    /**
     * Set once by the constructor; a null form throws on the first click.
     */
    private frmQuikMonth quikMonth;

    QuikMonthNextClickAdapter(frmQuikMonth frame)
    {
        this.quikMonth = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent me) {
        this.quikMonth.dayMouseClicked(me);
    }
}
