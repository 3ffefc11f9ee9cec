/*
 * Checks the main window against a fresh data home. The first test checks that a first start shows
 * one name, a 16-pixel icon, and seven day headings from today with the sample events. The second
 * test starts another JVM on the same home, running this class's main. That process watches its
 * windows and prints the message of the first dialog it sees. The test reads that printed line
 * from the child's output.
 */
package obvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class MainWindowTest {
    static { TestHome.init(); }

    @Test
    void firstStartShowsDefaultNameAndTheWeekFromToday() throws Exception {
        frmWeekEvents frm = TestHome.openMainWindow();

        assertEquals(1, frm.nameCombo.getItemCount());
        assertEquals("Default", frm.nameCombo.getSelectedItem());
        assertEquals(16, new ImageIcon(frm.getIconImage()).getIconWidth());

        String week = frm.weekPane.getDocument().getText(0, frm.weekPane.getDocument().getLength());
        // the pane shows the headings with one space where they are written with two
        SimpleDateFormat heading = new SimpleDateFormat("EEE MMM d, yyyy");
        Calendar day = Calendar.getInstance();
        // Only today's heading is wrapped as "TODAY (...)"; the next six days appear bare.
        assertTrue(week.contains("TODAY (" + heading.format(day.getTime()) + ")"));
        for (int i = 1; i < 7; i++) {
            day.add(Calendar.DATE, 1);
            assertTrue(week.contains(heading.format(day.getTime())), heading.format(day.getTime()));
        }
        day.add(Calendar.DATE, 1);
        // The eighth day must be absent, so the pane holds exactly seven days.
        assertTrue(!week.contains(heading.format(day.getTime())));
        // the first-run sample events: lunch every day, the first-time notice today
        assertEquals(7, week.split("Lunch, notify me at 11:50 AM", -1).length - 1);
        assertTrue(week.contains("Opened this app for the first time"));
        EventQueue.invokeAndWait(frm::dispose);
    }

    @Test
    void aSecondStartWhileTheFirstRunsAsksToCloseItself() throws Exception {
        frmWeekEvents first = TestHome.openMainWindow();
        Process second = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), MainWindowTest.class.getName(), System.getProperty("user.home")).start();
        // readLine returns null if the child exits without printing, hence String.valueOf below.
        String asked = new BufferedReader(new InputStreamReader(second.getInputStream())).readLine();
        assertEquals(0, second.waitFor());
        assertTrue(String.valueOf(asked).startsWith("It is not recommended to have two or more"), asked);
        EventQueue.invokeAndWait(first::dispose);
    }

    /**
     * A second start on the same data: prints what it is asked while its window opens, and ends.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("user.home", args[0]);
        EventQueue.invokeLater(new WeekEventsLauncher());
        // Polls up to 500 times 20 ms, about ten seconds, before exiting with 1.
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            for (Window w : Window.getWindows()) {
                // a message dialog holds its JOptionPane as the content
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    System.out.println(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    // Exit code 0 is what the test's waitFor expects.
                    System.exit(0);
                }
            }
            // Lets pending startup events run before the owner is checked.
            EventQueue.invokeAndWait(() -> { });
            // A timer on the owner means startup went on without any dialog; the printed "nothing
            // asked" then fails the test's prefix check.
            if (AppSupport.getOwner() != null && AppSupport.getOwner().timer != null) {
                AppSupport.getOwner().timer.cancel();
                System.out.println("nothing asked");
                System.exit(0);
            }
        }
        System.exit(1);
    }
}
