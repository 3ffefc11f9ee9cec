package obvira;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The web jobs against the stand-in of stubs/, started on a free port: event planners,
 * synchronisation, remove from web, mail, the update notice, the integrity value and the wish list
 * registry's upload and download. Each test works in a data folder of its own (useFolder).
 */
class WebStandInTest {
    static { TestHome.init(); }

    static final String EVENT_FIELDS = "ID,Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time,Modified,Revision";
    static final String CONTACT_FIELDS = "ID,Name,Address,Contact,Connection,Birthday,Modified,Revision";
    static final List<String> messages = new CopyOnWriteArrayList<>();
    static volatile Calendar chosenDate;  // what the date dialog is answered with: null is Cancel
    static volatile Path chosenFile;      // the file a file chooser is answered with
    static Process standIn;
    static Path web;                      // the stand-in's data folder
    static frmWeekEvents frm;
    static String folder = "start";

    @BeforeAll
    static void start() throws Exception {
        web = Files.createTempDirectory("web");
        Path classes = Path.of(AppSupport.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        standIn = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + Files.createTempDirectory("standInHome"), "-cp", classes.toString(),
                "stubs/WebStandIn.java", "0", web.toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        System.setProperty("obvira.baseUrl", new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine());
        Thread answering = new Thread(WebStandInTest::answerDialogs);
        answering.setDaemon(true);
        answering.start();
        frm = TestHome.openMainWindow();
    }

    @AfterAll
    static void stop() {
        standIn.destroy();
    }

    @BeforeEach
    void clearMessages() {
        messages.clear();
    }

    /** Answers every dialog: the date and file dialogs with chosenDate and chosenFile; a message is noted and closed. */
    static void answerDialogs() {
        Set<Window> seen = Collections.newSetFromMap(new WeakHashMap<>());
        while (true) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog && seen.add(window)) {
                    SwingUtilities.invokeLater(() -> answer((JDialog) window));
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void answer(JDialog dialog) {
        Component pane = find(dialog, c -> c instanceof JOptionPane);
        Component chooser = find(dialog, c -> c instanceof JFileChooser);
        if (dialog instanceof frmCal) {
            if (chosenDate != null) {
                ((frmCal) dialog).dateChooser.setCalendar(chosenDate);
            }
            String button = chosenDate != null ? "OK" : "Cancel";
            ((AbstractButton) find(dialog, c -> c instanceof AbstractButton && button.equals(((AbstractButton) c).getText()))).doClick();
        } else if (chooser != null) {
            ((JFileChooser) chooser).setSelectedFile(chosenFile.toFile());
            ((JFileChooser) chooser).approveSelection();
        } else if (pane != null) {
            messages.add(String.valueOf(((JOptionPane) pane).getMessage()));
            dialog.dispose();
        }
    }

    static Component find(Container parent, Predicate<Component> match) {
        for (Component child : parent.getComponents()) {
            Component found = match.test(child) ? child : child instanceof Container ? find((Container) child, match) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean shown(String part) {
        return messages.stream().anyMatch(message -> message.contains(part));
    }

    /** Moves the program's data folder aside and puts folder `name` (a new one the first time) in its place. */
    static Path useFolder(String name) throws Exception {
        Path app = Path.of(AppSupport.getAppDirectory());
        Files.move(app, app.resolveSibling("ObviRa-" + folder));
        if (Files.exists(app.resolveSibling("ObviRa-" + name))) {
            Files.move(app.resolveSibling("ObviRa-" + name), app);
        } else {
            Files.createDirectories(app.resolve("wrk"));
        }
        folder = name;
        XmlDataStore.openDocument(AppSupport.getActiveProfile());
        return app;
    }

    /** A timed synchronisation as the sync user with that password (what frmNag stores). */
    static void sync(String user, String password) {
        frm.settings.setItem("SyncUser", user);
        AppSupport.accessSecurityConfig(password, "Not Version");
        new SyncWorker(true).run();
    }

    /** What XmlDataStore does after a change with a subscription: the record, or its deletion marker, goes to the web at once. */
    static void push(String table, String id, boolean delete) {
        String[][] record = XmlDataStore.selectNodes(table, "ID", id, table.equals("Contact") ? CONTACT_FIELDS : EVENT_FIELDS);
        if (delete) {
            record[0][2] = "***deleted***";
            record[0][record[0].length - 1] = "";
            XmlDataStore.removeNode(table, id, true);
        }
        new SyncWorker(false).upsertRecords(record, table, true);
    }

    static String description(String table, String id) {
        String[][] record = XmlDataStore.selectNodes(table, "ID", id, table.equals("Contact") ? "Name" : "Description");
        return record == null ? null : record[0][0];
    }

    /** The week view's text from the heading of that day to the next day's. */
    static String weekDay(Calendar day) throws Exception {
        String text = frm.weekPane.getDocument().getText(0, frm.weekPane.getDocument().getLength());
        SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DATE, 1);
        int end = text.indexOf(format.format(next.getTime()));
        return text.substring(text.indexOf(format.format(day.getTime())), end < 0 ? text.length() : end);
    }

    static int count(String path) throws Exception {
        Path folder = web.resolve(path);
        return Files.isDirectory(folder) ? folder.toFile().list().length : 0;
    }

    @Test
    void plannerDownloadsTheTasksOfTheChosenDateIntoANewNameAndCancelDownloadsNothing() throws Exception {
        Path app = useFolder("planner");
        Calendar wedding = Calendar.getInstance();
        wedding.add(Calendar.DATE, 3);
        chosenDate = wedding;
        SwingUtilities.invokeAndWait(() -> frm.weddingActionPerformed(null));
        assertEquals("Wedding", frm.nameCombo.getSelectedItem());
        assertTrue(weekDay(wedding).contains("Wedding day"));
        wedding.add(Calendar.DATE, -1);
        assertTrue(weekDay(wedding).contains("Rehearsal and rehearsal dinner"));
        chosenDate = null;
        SwingUtilities.invokeAndWait(() -> frm.movingActionPerformed(null));
        assertFalse(Files.exists(app.resolve("MovingEvents.xml")));
        assertEquals("Wedding", frm.nameCombo.getSelectedItem());
        SwingUtilities.invokeAndWait(() -> frm.nameCombo.setSelectedItem("Default"));
    }

    @Test
    void aPlannerTaskWhoseLastFieldIsEmptyIsStoredWhole() throws Exception {
        Path plan = Files.createTempDirectory("planner").resolve("WeddingEvents.xml");
        Files.writeString(plan, "<?xml version=\"1.0\" encoding=\"utf-8\"?><Vluke></Vluke>");
        PlannerXmlDocument doc = new PlannerXmlDocument(plan.toString());
        doc.insertNode("Recurring", "1", "Description,Occurs,Month1,Date1,Year1,Period", "Book the hall\u0001once only\u00013\u00015\u00012030\u0001");
        assertArrayEquals(new String[]{"Book the hall", ""}, doc.selectNodes(plan.toString(), "Recurring", "Description,Period")[0]);
        assertTrue(messages.isEmpty(), messages.toString());
    }

    @Test
    void syncCarriesAddedChangedAndDeletedEventsAndContactsToASecondDataFolder() throws Exception {
        useFolder("first");
        XmlDataStore.insertNode("Recurring", "Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time", "Dentist\u0001once only\u00013\u00015\u00012030\u0001\u00011\u0001");
        XmlDataStore.insertNode("Contact", "Name,Address,Contact,Connection,Birthday", "Ann Example\u00011 Main St\nEastfield\u0001555-0100\u0001friend\u0001Mar5");
        XmlDataStore.insertNode("Contact", "Name,Address,Contact,Connection,Birthday", "Bob Example\u0001\u0001\u0001\u0001");
        sync("pat", "secret");
        push("Contact", "2", true);
        useFolder("second");
        sync("pat", "secret");
        assertEquals("Dentist", description("Recurring", "31"));
        assertEquals("Ann Example", description("Contact", "1"));
        assertEquals("1 Main St\nEastfield", XmlDataStore.selectNodes("Contact", "ID", "1", "Address")[0][0]);
        assertNull(description("Contact", "2"));
        useFolder("first");
        XmlDataStore.updateNode("Recurring", "31", "Description", "Dentist at 3");
        push("Recurring", "31", false);
        XmlDataStore.updateNode("Contact", "1", "Name", "Ann Sample");
        push("Contact", "1", false);
        push("Recurring", "2", true);
        push("Contact", "0", true);
        useFolder("second");
        sync("pat", "secret");
        assertEquals("Dentist at 3", description("Recurring", "31"));
        assertEquals("Ann Sample", description("Contact", "1"));
        assertNull(description("Recurring", "2"));
        assertNull(description("Contact", "0"));
        assertTrue(messages.isEmpty(), messages.toString());
    }

    @Test
    void aRecordFromTheWebReplacesTheLocalOneOnlyWhenItsRevisionIsNewer() throws Exception {
        useFolder("rules");
        sync("lee", "pw");
        String[][] weekly = XmlDataStore.selectNodes("Recurring", "Occurs", "week", "ID");
        XmlDataStore.updateNode("Recurring", weekly[0][0], "Description,Modified,Revision", "older here\u0001\u00011");
        XmlDataStore.updateNode("Recurring", weekly[1][0], "Description,Modified,Revision", "newer here\u0001\u0001999");
        frm.synchronizeActionPerformed(null);
        sync("lee", "pw");
        assertEquals("Garbage Day", description("Recurring", weekly[0][0]));
        assertEquals("newer here", description("Recurring", weekly[1][0]));
    }

    @Test
    void aPulledEventWithNoRevisionIsTakenWithoutAnError() throws Exception {
        useFolder("norevision");
        sync("una", "pw");
        Files.writeString(web.resolve("users/una/recurring/40"), "ID=40\nDescription=Picnic\nOccurs=once only\nMonth1=6\nDate1=1\nYear1=2030\nPeriod=1\n");
        frm.settings.setItem("CurSyncRevision", "-1"); // what accepting a subscription stores: everything is pulled
        sync("una", "pw");
        assertTrue(messages.isEmpty(), messages.toString());
        assertEquals("Picnic", description("Recurring", "40"));
    }

    @Test
    void aRowTheWebHoldsIsSentAsAnUpdateWhenTheSyncFileWasLost() throws Exception {
        Path app = useFolder("lost");
        sync("ida", "pw");
        sync("ida", "pw"); // pulls back what went up: CurSyncRevision passes every row
        Files.delete(app.resolve("Synchronize.xml"));
        XmlDataStore.updateNode("Recurring", "4", "Description,Modified,Revision", "Garbage Day Tue\u0001\u0001999");
        sync("ida", "pw");
        assertTrue(Files.readString(web.resolve("users/ida/recurring/4")).contains("Description=Garbage Day Tue"));
    }

    @Test
    void aWrongPasswordIsRefusedAndForgotten() throws Exception {
        useFolder("refused");
        sync("sam", "right");
        sync("sam", "wrong");
        assertTrue(shown("name / password"), messages.toString());
        assertEquals("", AppSupport.accessSecurityConfig("Not Password", "Not Version")[1]);
    }

    @Test
    void removeFromWebEmptiesTheTableAndSynchronizeSendsItAgain() throws Exception {
        useFolder("remove");
        sync("rae", "pw");
        assertEquals(1, count("users/rae/contact"));
        frm.removeContactsActionPerformed(null);
        assertEquals(0, count("users/rae/contact"));
        assertTrue(count("users/rae/recurring") > 30);
        frm.removeEventsActionPerformed(null);
        assertEquals(0, count("users/rae/recurring"));
        assertTrue(shown("Click Synchronize to re-insert them"), messages.toString());
        frm.synchronizeActionPerformed(null);
        new SyncWorker(true).run();
        assertEquals(1, count("users/rae/contact"));
        assertTrue(count("users/rae/recurring") > 30);
    }

    @Test
    void mailWaitingOnTheWebIsDownloadedIntoWrkAndRemovedThere() throws Exception {
        Path app = useFolder("mail");
        Path waiting = Files.createDirectories(web.resolve("users/mo/mail")).resolve("hello.txt");
        Files.writeString(waiting, "Hello Mo");
        sync("mo", "pw");
        assertEquals("Hello Mo", Files.readString(app.resolve("wrk/hello.txt")));
        assertFalse(Files.exists(waiting));
        assertTrue(shown("You have new mail"));
    }

    @Test
    void aNewerVersionShowsItsNoticeAsALinkTodayAndTheIntegrityValueIsRefused() throws Exception {
        Files.writeString(web.resolve("version.txt"), "99.0.0.0");
        frmWeekEvents.checkForUpdate();
        frm.showWeek(0);
        assertTrue(weekDay(Calendar.getInstance()).contains("Version 99.0.0.0 is available"));
        assertTrue(frm.weekPane.getText().contains("about:" + AppSupport.getStatus()));
        Files.writeString(web.resolve("version.txt"), AppSupport.getVersion());
        frmWeekEvents.checkForUpdate();
        frm.showWeek(0);
        assertFalse(frm.weekPane.getText().contains("is available"));
        assertEquals("", frmWeekEvents.fetchLatestVersion());
    }

    /** Opens Tools > Wish List Registry as the sync user `user`. */
    static frmWishRegistry openRegistry(String user) throws Exception {
        frm.settings.setItem("SyncUser", user);
        SwingUtilities.invokeAndWait(() -> frm.wishListActionPerformed(null));
        frmWishRegistry form = frm.wishRegistryForm;
        while (form.dataStore == null) {
            Thread.sleep(10);
        }
        Thread.sleep(1100); // the page and registry go up when Registry.xml changed after the window opened
        return form;
    }

    static void upload(frmWishRegistry form) throws Exception {
        SwingUtilities.invokeAndWait(() -> form.uploadButtonActionPerformed(null));
        for (Thread upload : Thread.getAllStackTraces().keySet()) {
            if (upload instanceof RegistrySyncThread) {
                upload.join();
            }
        }
    }

    @Test
    void registryUploadSendsPageRegistryAndPictureAndDownloadBringsItBackWithABackup() throws Exception {
        Path app = useFolder("registry");
        frmWishRegistry form = openRegistry("wren");
        chosenFile = Files.createTempFile("picture", ".gif");
        Files.copy(getClass().getResourceAsStream("/images/notepad.gif"), chosenFile, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        SwingUtilities.invokeAndWait(() -> form.browseButtonActionPerformed(null));
        upload(form);
        assertEquals(List.of("wren.gif", "wren.php", "wren.xml"), List.of(web.resolve("registry").toFile().list()).stream().sorted().toList());
        form.dataStore.saveSingleAttribute("Heading", "Text", "Changed here");
        SwingUtilities.invokeAndWait(() -> form.downloadButtonActionPerformed(null));
        // the registry comes back as it went up, in the XML version WishRegistry gives it on loading
        assertEquals(Files.readString(web.resolve("registry/wren.xml")).replace("version=\"1.0\"", "version=\"1.1\""), Files.readString(app.resolve("Registry.xml")));
        assertTrue(Files.readString(app.resolve("RegistryBac.xml")).contains("Changed here"));
        SwingUtilities.invokeAndWait(() -> form.downloadButtonActionPerformed(null));
        assertTrue(Files.readString(app.resolve("Registry.xml")).contains("Changed here"));
        SwingUtilities.invokeAndWait(form::dispose);
    }

    @Test
    void aRegistryUploadThatFailedIsShownAndSentAgain() throws Exception {
        useFolder("registryRetry");
        frmWishRegistry form = openRegistry("robin");
        form.dataStore.saveSingleAttribute("Heading", "Text", "Robin's list");
        String baseUrl = System.getProperty("obvira.baseUrl");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("obvira.baseUrl", "http://localhost:" + closed.getLocalPort() + "/app/");
        }
        upload(form);
        System.setProperty("obvira.baseUrl", baseUrl);
        assertTrue(shown("Could not upload file"));
        upload(form);
        assertTrue(Files.readString(web.resolve("registry/robin.xml")).contains("Robin's list"));
        SwingUtilities.invokeAndWait(form::dispose);
    }
}
