package obvira;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.SystemTray;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The main window's own jobs and the dialogs it opens, driven as the user drives them: names,
 * the date box, exit backups, restore, options, subscription, log, about, print and tray.
 */
class MainWindowJobsTest {
    static { TestHome.init(); }

    static final String DIR = AppSupport.getAppDirectory() + AppSupport.fileSeparator;
    static frmWeekEvents main;

    @BeforeAll
    static void openMainWindow() throws Exception {
        main = TestHome.openMainWindow();
    }

    @BeforeEach
    void onDefault() throws Exception {
        edt(() -> main.nameCombo.setSelectedItem("Default"));
    }

    @Test
    void addNewNameGetsItsOwnSeededFileAndIsSelected() throws Exception {
        List<String> said = answer("OK");
        later(item("Add New Name"));
        frmNameDialog d = await(frmNameDialog.class);
        edt(() -> { d.nameField.setText("Work:Home"); click(d, "OK"); });
        assertEquals("Sorry, no \\ / : * ? \" < > | allowed", said.get(0));
        assertTrue(d.isShowing());
        edt(() -> click(d, "OK"));
        edt(() -> { });
        assertEquals("Work", main.nameCombo.getSelectedItem());
        assertTrue(names().contains("Work"));
        // its own samples: the sample contact's birthday is today, Default's lunch is not there
        assertTrue(week().contains("Bo Gus"));
        assertFalse(week().contains("Lunch"));
    }

    @Test
    void nameWithAFileNameCharacterIsCutBeforeItAndRefused() throws Exception {
        frmNameDialog d = new frmNameDialog(main, true);
        main.pendingName = "";
        for (char c : "\\/:*?\"<>|".toCharArray()) {
            List<String> said = answer("OK");
            edt(() -> { d.nameField.setText("ab" + c + "cd"); frmNameDialog.okButtonActionPerformed(d, null); });
            assertEquals(1, said.size());
            assertEquals("ab", d.nameField.getText());
        }
        answer("OK");
        edt(() -> { d.nameField.setText("a:b/c"); frmNameDialog.okButtonActionPerformed(d, null); });
        assertEquals("a", d.nameField.getText());
        assertEquals("", main.pendingName);
        edt(() -> { d.nameField.setText("Plain name"); frmNameDialog.okButtonActionPerformed(d, null); });
        assertEquals("Plain name", main.pendingName);
    }

    @Test
    void changeSelectedNameRenamesNameFileAndBackups() throws Exception {
        addName("MyTrip");
        File other = backup("MyTrip", 1);
        addName("Trip");
        File old = backup("Trip", 1);
        later(item("Change Selected Name"));
        frmNameDialog d = await(frmNameDialog.class);
        assertEquals("Trip", d.nameField.getText());
        edt(() -> { d.nameField.setText("Journey"); click(d, "OK"); });
        edt(() -> { });
        assertEquals("Journey", main.nameCombo.getSelectedItem());
        assertFalse(names().contains("Trip"));
        assertFalse(new File(DIR + "TripEvents.xml").exists());
        assertTrue(new File(DIR + "JourneyEvents.xml").exists() && !old.exists());
        assertTrue(new File(old.getPath().replace("Trip", "Journey")).exists());
        // another name that ends in the old one keeps its backups
        assertTrue(other.exists());
    }

    @Test
    void removeSelectedNameAndItsDataWhenAsked() throws Exception {
        addName("Keep");
        List<String> said = answer("Yes", "No");
        edt(() -> item("Remove Selected Name").doClick());
        assertEquals("Do you want to remove Keep?", said.get(0));
        assertFalse(names().contains("Keep"));
        assertTrue(new File(DIR + "KeepEvents.xml").exists());
        assertEquals("Default", main.nameCombo.getSelectedItem());
        addName("BeGone");
        File other = backup("BeGone", 1);
        addName("Gone");
        File old = backup("Gone", 1);
        answer("Yes", "Yes");
        edt(() -> item("Remove Selected Name").doClick());
        assertFalse(names().contains("Gone"));
        assertFalse(new File(DIR + "GoneEvents.xml").exists());
        assertFalse(old.exists());
        // another name that ends in the removed one keeps its backups
        assertTrue(other.exists());
        assertTrue(week().contains("Lunch"));
    }

    @Test
    void switchingNamesShowsThatNamesWeek() throws Exception {
        addName("Other");
        edt(() -> main.nameCombo.setSelectedItem("Default"));
        assertTrue(week().contains("Lunch"));
        edt(() -> main.nameCombo.setSelectedItem("Other"));
        assertFalse(week().contains("Lunch"));
        assertTrue(week().contains("Bo Gus"));
    }

    @Test
    void choosingADateShowsTheWeekFromThatDate() throws Exception {
        JDateChooser chooser = find(main.getContentPane(), JDateChooser.class, c -> true);
        // a day picked in the calendar keeps the time of day the box holds
        Calendar picked = chooser.getCalendar();
        picked.add(Calendar.DATE, 10);
        edt(() -> chooser.setDate(picked.getTime()));
        assertWeekFrom(picked);
        // a typed date is at midnight
        Calendar typed = Calendar.getInstance();
        typed.set(typed.get(Calendar.YEAR), typed.get(Calendar.MONTH), typed.get(Calendar.DATE) - 10, 0, 0, 0);
        edt(() -> chooser.setDate(typed.getTime()));
        assertWeekFrom(typed);
    }

    @Test
    void exitBacksUpEachNameRemembersTheLastNameAndNextStartSelectsIt() throws Exception {
        assumeTrue(LocalTime.now().isBefore(LocalTime.of(23, 58)), "no time is left today for a due event");
        addName("Leave");
        // a timed event still due today makes Exit ask first instead of ending the run
        XmlDataStore.insertNode("Recurring", "Description,Occurs,Time", "Late call\u0001day\u000111:59 PM");
        edt(() -> main.nameCombo.setSelectedItem("Default"));
        String asked = exitAnsweringNo(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
        assertTrue(asked.contains("\"Late call\" today at 11:59 PM") && asked.endsWith("Close application anyway?"), asked);
        assertEquals("Default", settings().getItem("LastUser"));
        String day = new SimpleDateFormat("E").format(new Date());
        for (int i = 0; i < main.nameCombo.getItemCount(); i++) {
            String name = DIR + main.nameCombo.getItemAt(i) + "Events.xml";
            assertArrayEquals(Files.readAllBytes(Paths.get(name)), Files.readAllBytes(Paths.get(name + " " + day + ".bak")), name);
        }
        edt(() -> main.nameCombo.setSelectedItem("Leave"));
        exitAnsweringNo(() -> item("Exit").doClick());
        assertEquals("Leave", settings().getItem("LastUser"));
        // unchanged since its backup: no second one
        assertEquals(1, new File(DIR).list((f, n) -> n.startsWith("LeaveEvents.xml ") && n.endsWith(".bak")).length);
        exitAnsweringNo(() -> click(main.getContentPane(), "Exit"));

        frmWeekEvents next = TestHome.openMainWindow();
        assertEquals("Leave", next.nameCombo.getSelectedItem());
        settings().setItem("PreferredUser", "Default");
        frmWeekEvents preferred = TestHome.openMainWindow();
        settings().setItem("PreferredUser", "");
        assertEquals("Default", preferred.nameCombo.getSelectedItem());
        edt(() -> { next.dispose(); preferred.dispose(); AppSupport.setOwner(main); });
    }

    @Test
    void restoreListsThisNamesBackupsAndPutsTheChosenOneBack() throws Exception {
        backup("Default", 2);
        addName("AtHome");
        backup("AtHome", 2);
        addName("Home");
        File old = backup("Home", 1);
        Files.write(Paths.get(DIR + "HomeEvents.xml"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Vluke>"
                + "<Recurring ID=\"0\" Description=\"Only this\" Occurs=\"day\" /></Vluke>").getBytes());
        edt(main::reloadEvents);
        assertFalse(week().contains("Bo Gus"));
        later(item("Restore from Backup"));
        frmRestore r = await(frmRestore.class);
        ListModel<?> rows = r.backupList.getModel();
        List<String> said = answer("Yes");
        edt(() -> { r.backupList.setSelectedIndex(0); click(r, "OK"); });
        edt(() -> { });
        String listed = new SimpleDateFormat("yyyy-MMM-dd HH:mm").format(new Date(old.lastModified())) + " - " + old.getName();
        assertEquals(listed, rows.getElementAt(0));
        // no blank rows, nor the backups of a name ending in this one
        assertEquals(1, rows.getSize());
        assertTrue(said.get(0).startsWith("Do you want to replace all the data associated with the name Home"));
        assertArrayEquals(Files.readAllBytes(old.toPath()), Files.readAllBytes(Paths.get(DIR + "HomeEvents.xml")));
        assertTrue(week().contains("Bo Gus"));
    }

    @Test
    void optionsOkStoresWhatChangedAndCancelStoresNothing() throws Exception {
        frmOptions o = options();
        assertEquals("name I closed with", o.userComboBox.getItemAt(0));
        edt(() -> {
            o.userComboBox.setSelectedItem("Default");
            for (JCheckBox box : boxes(o))
                box.doClick();
            o.wavFileField.setText("ring.wav");
            click(o, "OK");
        });
        // another instance reads them back from the file at once
        List<String> on = List.of("Default", "True", "True", "True", "True", "True", "ring.wav");
        assertEquals(on, stored());
        frmOptions shown = options();
        assertEquals("Default", shown.userComboBox.getSelectedItem());
        assertEquals("ring.wav", shown.wavFileField.getText());
        edt(() -> {
            shown.userComboBox.setSelectedIndex(0);
            for (JCheckBox box : boxes(shown)) {
                assertTrue(box.isSelected());
                box.doClick();
            }
            click(shown, "Cancel");
        });
        assertEquals(on, stored());
        frmOptions off = options();
        edt(() -> {
            off.userComboBox.setSelectedIndex(0);
            for (JCheckBox box : boxes(off))
                box.doClick();
            click(off, "OK");
        });
        assertEquals(List.of("", "", "", "", "", "", ""), stored());
        assertEquals(0, settings().getItems("RemoveOld").length);
    }

    @Test
    void browsingForTheSoundFileTakesItOnOpenOnly() throws Exception {
        File ring = new File(DIR + "ring.wav");
        ring.createNewFile();
        frmOptions o = options();
        String before = o.wavFileField.getText();
        edt(() -> { if (!o.customSoundCheckBox.isSelected()) o.customSoundCheckBox.doClick(); });
        try {
            for (String button : new String[] {"Cancel", "Open"}) {
                SwingUtilities.invokeLater(o.playCustomButton::doClick);
                JFileChooser chooser = null;
                for (int n = 0; chooser == null && n < 500; n++, Thread.sleep(20))
                    for (Window w : Window.getWindows())
                        chooser = chooser == null && w.isShowing() ? find(w, JFileChooser.class, c -> true) : chooser;
                JFileChooser highlighted = chooser;
                edt(() -> { highlighted.setSelectedFile(ring); click(highlighted, button); });
                edt(() -> { });
                assertEquals(button.equals("Open") ? ring.getPath() : before, o.wavFileField.getText(), button);
            }
        } finally {
            // as Cancel does; it takes the chooser along if one is left open
            edt(o::dispose);
        }
    }

    @Test
    void removeOldOptionRemovesPastEventsWhenANameIsChosen() throws Exception {
        addName("Past");
        XmlDataStore.insertNode("Recurring", "Description,Occurs,Month1,Date1,Year1", "Long gone\u0001once only\u00011\u00012\u00012001");
        settings().setItem("RemoveOld", "True");
        edt(() -> main.nameCombo.setSelectedItem("Default"));
        edt(() -> main.nameCombo.setSelectedItem("Past"));
        settings().removeItem("RemoveOld");
        assertNull(XmlDataStore.selectNodes("Recurring", "Description", "Long gone", "ID"));
        assertEquals(Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), settings().getItem("PastRemoveOld"));
    }

    @Test
    void subscriptionStoresTheSyncSettingsAndAWrongCodeKeepsTheWebItemsOff() throws Exception {
        addName("Sync");
        later(item("Subscription"));
        frmNag nag = await(frmNag.class);
        edt(() -> {
            nag.securityCodeField.setText("12345678");
            nag.syncUserField.setText("sam");
            nag.syncPasswordField.setText("secret");
            nag.fileCombo.setSelectedItem("Sync");
            click(nag, "OK");
        });
        edt(() -> { });
        ConfigStore s = settings();
        assertEquals(List.of("12345678", "sam", "Sync"), List.of(s.getItem("SecurityCode"), s.getItem("SyncUser"), s.getItem("SyncFile")));
        assertEquals("secret", AppSupport.accessSecurityConfig("Not Password", "Not Version")[1]);
        assertFalse(AppSupport.isEnabled());
        JMenuItem tools = item("Tools");
        edt(() -> tools.dispatchEvent(new MouseEvent(tools, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        for (String web : List.of("Synchronize", "Wedding", "Wish List Registry", "Remove Events")) {
            assertFalse(item(web).isEnabled(), web);
            assertEquals("Subscription Required", item(web).getToolTipText());
        }
    }

    @Test
    void viewLogShowsTheLog() throws Exception {
        AppSupport.appendLog("A line for the log window", true);
        later(item("View Log"));
        frmLog log = await(frmLog.class);
        assertTrue(log.logArea.getText().contains("A line for the log window"));
        edt(log::dispose);
    }

    @Test
    void aboutShowsTheVersion() throws Exception {
        List<String> said = answer("OK");
        edt(() -> item("About").doClick());
        assertTrue(said.get(0).startsWith("Name : ObviRa " + AppSupport.getVersion()), said.get(0));
    }

    @Test
    void printPrintsTheWeek() throws Exception {
        later(item("Print"));
        // with a printer the print dialog opens, without one the notice that there is none
        JDialog d = await(JDialog.class);
        JOptionPane notice = find(d, JOptionPane.class, p -> true);
        assertTrue(notice == null || "No print service found.".equals(notice.getMessage()));
        edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        edt(() -> { });
    }

    @Test
    void minimizingGoesToTheTrayWhenSetAndRestoreBringsItBack() throws Exception {
        settings().setItem("TrayIcon", "True");
        edt(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_STATE_CHANGED, Frame.NORMAL, Frame.ICONIFIED)));
        if (!SystemTray.isSupported()) {
            // a desktop without a tray: the option is dropped and the window stays
            assertEquals("", settings().getItem("TrayIcon"));
            assertTrue(main.isVisible());
            return;
        }
        assertFalse(main.isVisible());
        MenuItem restore = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu().getItem(0);
        edt(() -> restore.dispatchEvent(new ActionEvent(restore, ActionEvent.ACTION_PERFORMED, "Restore")));
        settings().setItem("TrayIcon", "");
        assertTrue(main.isVisible());
        assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
    }

    // Edit > Add New Name... as the user does it
    static void addName(String name) throws Exception {
        later(item("Add New Name"));
        frmNameDialog d = await(frmNameDialog.class);
        edt(() -> { d.nameField.setText(name); click(d, "OK"); });
        edt(() -> { });
        assertEquals(name, main.nameCombo.getSelectedItem());
    }

    // a backup as an exit days ago left it: the events file under that weekday's name, with that time
    static File backup(String name, int daysAgo) throws Exception {
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DATE, -daysAgo);
        File copy = new File(DIR + name + "Events.xml " + new SimpleDateFormat("E").format(then.getTime()) + ".bak");
        Files.copy(Paths.get(DIR + name + "Events.xml"), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        copy.setLastModified(then.getTimeInMillis());
        return copy;
    }

    // Exit with a timed event still due today: frmMsg asks first; No must come before its 5 s end the run
    static String exitAnsweringNo(Step exit) throws Exception {
        edt(exit);
        frmMsg msg = await(frmMsg.class);
        while (msg.timer == null)
            edt(() -> { });
        String asked = msg.messageArea.getText();
        edt(() -> click(msg, "No"));
        return asked;
    }

    static frmOptions options() throws Exception {
        later(item("Options"));
        return await(frmOptions.class);
    }

    static List<JCheckBox> boxes(frmOptions o) {
        return List.of(o.minimizeToTrayCheckBox, o.removeOldCheckBox, o.missedEventsCheckBox, o.sortByFirstNameCheckBox, o.customSoundCheckBox);
    }

    static List<String> stored() {
        ConfigStore s = settings();
        return List.of(s.getItem("PreferredUser"), s.getItem("TrayIcon"), s.getItem("RemoveOld"), s.getItem("MissedEvents"),
                s.getItem("SortFname"), s.getItem("CustomSnd"), s.getItem("WavFile"));
    }

    static void assertWeekFrom(Calendar first) {
        String week = week().replaceAll("\\s+", " ");
        Calendar day = (Calendar) first.clone();
        day.add(Calendar.DATE, -1);
        for (int i = -1; i < 8; i++, day.add(Calendar.DATE, 1))
            assertEquals(i >= 0 && i < 7, week.contains(new SimpleDateFormat("EEE MMM d, yyyy").format(day.getTime())), "day " + i);
    }

    static ConfigStore settings() { return new ConfigStore(AppSupport.configurationPath); }

    static List<String> names() { return List.of(settings().getItems("Names")); }

    static String week() { return main.weekPane.getText(); }

    static JMenuItem item(String text) { return item(main.getJMenuBar(), text); }

    static JMenuItem item(MenuElement e, String text) {
        if (e instanceof JMenuItem && ((JMenuItem) e).getText().startsWith(text))
            return (JMenuItem) e;
        JMenuItem found = null;
        for (int i = 0; found == null && i < e.getSubElements().length; i++)
            found = item(e.getSubElements()[i], text);
        return found;
    }

    // a modal dialog blocks the event thread's caller: open it later and drive it from here
    static void later(JMenuItem item) { SwingUtilities.invokeLater(item::doClick); }

    // waits for a window of this kind to show and for its opening to be handled
    static <T extends Window> T await(Class<T> kind) throws Exception {
        for (int n = 0; n < 500; n++, Thread.sleep(20))
            for (Window w : Window.getWindows())
                if (kind.isInstance(w) && w.isShowing()) {
                    edt(() -> { });
                    edt(() -> { });
                    return kind.cast(w);
                }
        throw new AssertionError(kind.getSimpleName() + " did not open");
    }

    static <T> T find(Container c, Class<T> kind, Predicate<T> ok) {
        T found = null;
        for (int i = 0; found == null && i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            found = kind.isInstance(k) && ok.test(kind.cast(k)) ? kind.cast(k) : k instanceof Container ? find((Container) k, kind, ok) : null;
        }
        return found;
    }

    static void click(Container c, String text) {
        find(c, AbstractButton.class, b -> text.equals(b.getText())).doClick();
    }

    // Answers the next message dialogs with these buttons in turn from another thread; yields their messages.
    static List<String> answer(String... buttons) {
        List<String> said = new CopyOnWriteArrayList<>();
        Thread t = new Thread(() -> {
            Window last = null;
            for (int n = 0; n < 500 && said.size() < buttons.length; n++) {
                try { Thread.sleep(20); } catch (InterruptedException e) { return; }
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w != last && w.isShowing() ? find(w, JOptionPane.class, p -> true) : null;
                    if (pane != null) {
                        said.add(String.valueOf(pane.getMessage()));
                        String button = buttons[said.size() - 1];
                        SwingUtilities.invokeLater(() -> click(w, button));
                        last = w;
                        break;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return said;
    }

    interface Step { void run() throws Exception; }

    static void edt(Step step) throws Exception {
        Throwable[] failed = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try { step.run(); } catch (Throwable e) { failed[0] = e; }
        });
        if (failed[0] instanceof Exception) throw (Exception) failed[0];
        if (failed[0] != null) throw (Error) failed[0];
    }
}
