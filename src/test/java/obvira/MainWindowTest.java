package obvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.ImageIcon;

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
        assertTrue(week.contains("TODAY (" + heading.format(day.getTime()) + ")"));
        for (int i = 1; i < 7; i++) {
            day.add(Calendar.DATE, 1);
            assertTrue(week.contains(heading.format(day.getTime())), heading.format(day.getTime()));
        }
        day.add(Calendar.DATE, 1);
        assertTrue(!week.contains(heading.format(day.getTime())));
        // the first-run sample events: lunch every day, the first-time notice today
        assertEquals(7, week.split("Lunch, notify me at 11:50 AM", -1).length - 1);
        assertTrue(week.contains("Opened this app for the first time"));
        EventQueue.invokeAndWait(frm::dispose);
    }
}
