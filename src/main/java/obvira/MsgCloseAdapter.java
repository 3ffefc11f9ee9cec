/*
 * Window listener whose closing handler ends the whole program with status 0; the launcher
 * argument is ignored.
 */
package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MsgCloseAdapter extends WindowAdapter
{
    MsgCloseAdapter(MsgFrameLauncher launcher)
    {
    }

    @Override
    public final void windowClosing(WindowEvent we) {
        System.exit(0);
    }
}
