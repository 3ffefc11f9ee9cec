/*
 * Passes the window-opened event to frmTips.tipsWindowOpened on the frame given at construction;
 * it handles no other window event.
 */
package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TipsOpenAdapter extends WindowAdapter
{
    private frmTips tips;

    TipsOpenAdapter(frmTips frame2)
    {
        this.tips = frame2;
    }

    @Override
    public final void windowOpened(WindowEvent we) {
        this.tips.tipsWindowOpened(we);
    }
}
