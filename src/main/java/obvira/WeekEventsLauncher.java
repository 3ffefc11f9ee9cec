/*
 * Startup task that tries the system look and feel, logs any failure and carries on, then creates
 * frmWeekEvents, registers it through AppSupport.setOwner, centres it on screen and shows it.
 */
package obvira;

import javax.swing.UIManager;

final class WeekEventsLauncher implements Runnable
{
    @Override
    public final void run()
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            AppSupport.appendLog("set look and feel: " + e.toString(), true);
        }
        frmWeekEvents frm = new frmWeekEvents();
        AppSupport.setOwner(frm);
        frm.setLocationRelativeTo(null);
        frm.setVisible(true);
    }
}
