package obvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Predicate;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Reminders begin behind the integrity check: the main window's timer is cancelled before its
 * first tick, and the tests call the reminder code that timer calls.
 */
class RemindersTest {
    static { TestHome.init(); }

    static frmWeekEvents frm;
    static frmMsg missed;
    static Calendar today = Calendar.getInstance();
    static String weekday = Integer.toString(today.get(Calendar.DAY_OF_WEEK));

    @BeforeAll
    static void openMainWindowWithAnEventMissedToday() throws Exception {
        ConfigStore settings = new ConfigStore(AppSupport.configurationPath);
        settings.setItem("MissedEvents", "True");
        settings.setItem("CustomSnd", "True");
        XmlDataStore.openDocument(AppSupport.getAppDirectory() + AppSupport.fileSeparator + "DefaultEvents.xml");
        add("Early swim|week||||" + weekday + "|", "12:00 AM");
        while (hhmm().equals("00:00")) {
            Thread.sleep(1000);
        }
        frm = TestHome.openMainWindow();
        missed = find(m -> m.getOwner() == frm);
    }

    @Test
    void atAnEventsTimeTheNoticeListsIt() throws Exception {
        new ConfigStore(AppSupport.configurationPath).setItem("CustomSnd", "");
        add("Call the dentist|week||||" + weekday + "|", thisMinute());
        String message = frmWeekEvents.buildTimedNotifications(frm, false, false);
        assertTrue(message.contains("Call the dentist"), message);

        frmMsg msg = notice(message);
        assertEquals("You have events", msg.getTitle());
        assertEquals(message, msg.messageArea.getText());
        assertTrue(msg.okButton.isVisible() && !msg.yesButton.isVisible() && !msg.noButton.isVisible());
        assertNull(msg.soundPlayer);
        EventQueue.invokeAndWait(msg.okButton::doClick);
        assertFalse(msg.isDisplayable());
    }

    @Test
    void customSoundPlaysTheChosenFileOrTheDefaultAndRepeatsUntilOk() throws Exception {
        Path chosen = Path.of(System.getProperty("user.home"), "chosen.wav");
        Files.copy(SoundPlayer.class.getResourceAsStream("/sounds/notify.wav"), chosen);
        // without an audio device no line opens: the notice says so and nothing repeats
        boolean audio = AudioSystem.isLineSupported(new DataLine.Info(SourceDataLine.class,
                AudioSystem.getAudioFileFormat(chosen.toFile()).getFormat()));
        ConfigStore settings = new ConfigStore(AppSupport.configurationPath);
        settings.setItem("CustomSnd", "True");
        settings.setItem("WavFile", chosen.toString());

        frmMsg msg = notice("\"Call the dentist\"");
        SoundPlayer first = msg.soundPlayer;
        assertNotNull(first);
        if (audio) {
            for (int i = 0; i < 1000 && msg.soundPlayer == first; i++) {
                Thread.sleep(10);
            }
            assertTrue(msg.soundPlayer != first, "played again 5 s after the first play");
            EventQueue.invokeAndWait(msg.okButton::doClick);
            Timer last = msg.timer;
            msg.soundPlayer.join(5000);
            assertSame(last, msg.timer, "no repeat after OK");
        } else {
            first.join(5000);
            assertTrue(msg.messageArea.getText().contains("Can not play sound"));
            assertNull(msg.timer);
            EventQueue.invokeAndWait(msg.okButton::doClick);
        }
        assertFalse(msg.messageArea.getText().contains("Sound file not found!"));
        assertEquals(0, openCount(chosen.toRealPath()), "the played file is closed");

        // a chosen file that is gone: the notice says so and the default sound plays
        settings.setItem("WavFile", chosen.resolveSibling("gone.wav").toString());
        msg = notice("\"Call the dentist\"");
        msg.soundPlayer.join(5000);
        assertTrue(msg.messageArea.getText().contains("Sound file not found!"));
        assertEquals(audio, msg.timer != null);
        EventQueue.invokeAndWait(msg.okButton::doClick);
    }

    @Test
    void openingTheMainWindowListsTheEventsMissedTodayWithoutSound() throws Exception {
        assertNotNull(missed);
        String text = missed.messageArea.getText();
        assertTrue(text.startsWith("You had"), text);
        assertTrue(text.contains("\"Early swim\" today at 12:00 AM"), text);
        assertTrue(missed.okButton.isVisible() && !missed.yesButton.isVisible());
        // CustomSnd was "True" when the window opened
        assertNull(missed.soundPlayer);
        EventQueue.invokeAndWait(missed.okButton::doClick);
    }

    @Test
    void exitWithTimedEventsStillDueAsksFirstAndNoKeepsRunning() throws Exception {
        assumeTrue(hhmm().compareTo("23:58") < 0, "no timed event is still due so late: exit would end the run");
        // several notices are listed by time, not in the order they were entered
        add("Late film|week||||" + weekday + "|", "11:59 PM");
        add("Evening walk|week||||" + weekday + "|", "11:58 PM");
        // more than ten due are all listed
        for (int i = 1; i <= 10; i++) {
            add("Late call " + i + "|week||||" + weekday + "|", "11:59 PM");
        }
        EventQueue.invokeAndWait(() -> frm.exitButtonActionPerformed(null));
        frmMsg ask = find(m -> m.yesNo);
        String text = ask.messageArea.getText();
        boolean buttons = ask.yesButton.isVisible() && ask.noButton.isVisible() && !ask.okButton.isVisible();
        Timer closing = ask.timer;
        EventQueue.invokeAndWait(ask.noButton::doClick);

        assertTrue(text.startsWith("You have notifications for:"), text);
        assertTrue(text.endsWith(AppSupport.lineSeparator + AppSupport.lineSeparator + "Close application anyway?"), text);
        int walk = text.indexOf("\"Evening walk\" today at 11:58 PM");
        assertTrue(walk > 0 && walk < text.indexOf("\"Late film\" today at 11:59 PM"), text);
        assertTrue(text.contains("\"Late call 10\" today at 11:59 PM"), text);
        assertTrue(buttons);
        // the close that would follow in 5 s without an answer is called off
        assertNotNull(closing);
        assertThrows(IllegalStateException.class, () -> closing.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1));
        assertFalse(ask.isDisplayable());
        assertTrue(frm.isDisplayable());
    }

    @Test
    void yesClosesTheProgramAndSoDoesNoAnswerAfterFiveSeconds() throws Exception {
        String classPath = new File(RemindersTest.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                + File.pathSeparator + new File(frmMsg.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (String answer : new String[] {"yes", "none"}) {
            Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", classPath, RemindersTest.class.getName(), answer).redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = out.readLine()) != null && !line.startsWith("asked ")) {
            }
            assertNotNull(line, answer);
            long asked = System.currentTimeMillis();
            assertEquals(0, process.waitFor(), answer);
            long seconds = (System.currentTimeMillis() - asked) / 1000;
            assertTrue(answer.equals("yes") ? seconds < 4 : seconds >= 4, answer + " closed after " + seconds + " s");
            String log = Files.readString(Path.of(line.substring(6), "vluke.log"));
            assertTrue(log.contains("Application Closed"), answer);
        }
    }

    /**
     * Asks as the main window does on exit, then answers Yes or nothing; either ends this process.
     */
    public static void main(String[] args) throws Exception {
        frmMsg[] ask = new frmMsg[1];
        try {
            EventQueue.invokeAndWait(() -> {
                ask[0] = new frmMsg(null, true);
                ask[0].setModalityType(Dialog.ModalityType.MODELESS);
                ask[0].setMessage("You have a notification for:" + AppSupport.lineSeparator + "Close application anyway?");
                ask[0].setYesNo(true);
                ask[0].setVisible(true);
            });
            opened(ask[0]);
            System.out.println("asked " + AppSupport.getAppDirectory());
            if (args[0].equals("yes")) {
                EventQueue.invokeLater(ask[0].yesButton::doClick);
            }
            Thread.sleep(10000);
        } finally {
            System.exit(1);
        }
    }

    @Test
    void itsOwnMainOpensTheMessageWindow() throws Exception {
        frmMsg.main(new String[0]);
        frmMsg msg = find(m -> m.getOwner() != frm);
        assertEquals("You have events", msg.getTitle());
        assertTrue(msg.okButton.isVisible() && !msg.yesButton.isVisible());
        // OK closes it without ending the program (only closing its window does)
        EventQueue.invokeAndWait(msg.okButton::doClick);
        assertFalse(msg.isDisplayable());
    }

    @Test
    void theKindsThatFallDueToday() throws Exception {
        int day = today.get(Calendar.DAY_OF_MONTH);
        String now = thisMinute();
        String[] due = {
            "Due once|once only|" + date(0) + "||",
            "Due daily|day|||||",
            "Due weekly|week||||" + weekday + "|",
            "Due monthly|month||" + day + "|||",
            "Due yearly|year|" + (today.get(Calendar.MONTH) + 1) + "|" + day + "|||",
            "Due every 2 days|2,3,4,etc. days|" + date(-4) + "||2",
            "Due every 2 weeks|2,3,4,etc. weeks|" + date(-14) + "|" + weekday + "|2",
            "Due every 12 months|2,3,4,etc. months|" + (today.get(Calendar.MONTH) + 1) + "|" + day + "|" + (today.get(Calendar.YEAR) - 1) + "||12",
            "Due within its period|day for a period|" + date(-2) + "||3",
            "Due in this week of every month|1-4 week day of month|13|" + ((day - 1) / 7 + 1) + "||" + weekday + "|"};
        String[] notDue = {
            "Not due once tomorrow|once only|" + date(1) + "||",
            "Not due on another weekday|week||||" + (today.get(Calendar.DAY_OF_WEEK) % 7 + 1) + "|",
            "Not due every 3 days|2,3,4,etc. days|" + date(-4) + "||3",
            "Not due after its period|day for a period|" + date(-3) + "||3",
            "Not due before its period|day for a period|" + date(1) + "||3"};
        for (String fields : due) {
            add(fields, now);
        }
        for (String fields : notDue) {
            add(fields, now);
        }
        add("Not due at another time|day|||||", now.equals("11:59 PM") ? "11:58 PM" : "11:59 PM");

        String message = frmWeekEvents.buildTimedNotifications(frm, false, false);
        for (String fields : due) {
            assertTrue(message.contains(fields.substring(0, fields.indexOf('|'))), fields + " in " + message);
        }
        assertFalse(message.contains("Not due"), message);
    }

    @Test
    void aLastWeekDayIsDueOnlyOnItsWeekdayInTheWeekBeforeItsDay() throws Exception {
        assumeTrue(today.get(Calendar.DAY_OF_YEAR) < today.getActualMaximum(Calendar.DAY_OF_YEAR), "tomorrow is next year");
        String now = thisMinute();
        add("Due before tomorrow|a last week day|" + date(1).replaceAll("\\d+$", "|") + weekday + "|", now);
        add("Never due on its own day|a last week day|" + date(0).replaceAll("\\d+$", "|") + weekday + "|", now);
        String message = frmWeekEvents.buildTimedNotifications(frm, false, false);
        assertTrue(message.contains("Due before tomorrow"), message);
        assertFalse(message.contains("Never due"), message);
    }

    // Description|Occurs|Month1|Date1|Year1|DayNum|Period, then the reminder time
    static void add(String fields, String time) {
        XmlDataStore.insertNode("Recurring", "Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time",
                (fields + "|" + time).replace('|', '\u0001'));
    }

    // Month1|Date1|Year1 of the day so many days from today
    static String date(int days) {
        Calendar date = (Calendar) today.clone();
        date.add(Calendar.DATE, days);
        return (date.get(Calendar.MONTH) + 1) + "|" + date.get(Calendar.DAY_OF_MONTH) + "|" + date.get(Calendar.YEAR);
    }

    static String hhmm() {
        return new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());
    }

    // the current minute as events store it, a few seconds away from its end
    static String thisMinute() throws InterruptedException {
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(500);
        }
        return new SimpleDateFormat("h:mm a").format(System.currentTimeMillis());
    }

    // opens the notice as the main window's timer does
    static frmMsg notice(String message) throws Exception {
        frmMsg msg = new frmMsg(AppSupport.getOwner(), true);
        msg.setModalityType(Dialog.ModalityType.MODELESS);
        msg.setLocationRelativeTo(AppSupport.getOwner());
        msg.setMessage(message);
        msg.setVisible(true);
        opened(msg);
        return msg;
    }

    // waits until the window has opened: it then shows OK or Yes and No
    static void opened(frmMsg msg) throws Exception {
        for (int i = 0; i < 500 && msg.okButton.isVisible() == msg.yesButton.isVisible(); i++) {
            Thread.sleep(10);
        }
        EventQueue.invokeAndWait(() -> { });
    }

    // how many of this process's open files are this file (Linux lists them in /proc/self/fd)
    static long openCount(Path file) throws Exception {
        File[] fds = new File("/proc/self/fd").listFiles();
        long count = 0;
        for (int i = 0; fds != null && i < fds.length; i++) {
            try {
                count += Files.readSymbolicLink(fds[i].toPath()).equals(file) ? 1 : 0;
            } catch (Exception e) {
                // closed while listed
            }
        }
        return count;
    }

    static frmMsg find(Predicate<frmMsg> which) throws Exception {
        for (int i = 0; i < 500; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof frmMsg && window.isShowing() && which.test((frmMsg) window)) {
                    opened((frmMsg) window);
                    return (frmMsg) window;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }
}
