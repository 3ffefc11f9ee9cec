/*
 * Window listener whose closing handler ends the whole program with status 0; the launcher
 * argument is ignored.
 */
package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TipsCloseAdapter extends WindowAdapter
{
    TipsCloseAdapter(TipsFrameLauncher launcher)
    {
    }

    @Override
    public final void windowClosing(WindowEvent we) {
        System.exit(0);
    }
}
