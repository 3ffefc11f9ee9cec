/*
 * Tests the contacts editor as the shared main window opens it, by clicking its buttons and
 * setting its fields. Each test then checks the list and the XmlDataStore rows it leaves behind.
 * Every UI step runs on the Swing event thread through edt. Any message dialog a step raises is
 * answered by an answer thread that must be started before that step. Before each test, the editor
 * is disposed, all Contact nodes are removed and first-name sorting is switched off, so tests do
 * not depend on each other's data.
 */
package obvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The contacts editor as the main window opens it (Edit > Contacts..., a click in the week).
 */
class ContactsTest {
    static { TestHome.init(); }

    /**
     * A single main window, opened once and shared by every test.
     */
    static frmWeekEvents main;

    @BeforeAll
    static void openMainWindow() throws Exception {
        main = TestHome.openMainWindow();
    }

    @BeforeEach
    void noContacts() throws Exception {
        edt(() -> {
            // Disposes any editor left open by the previous test and drops the reference.
            if (main.editContactsForm != null)
                main.editContactsForm.dispose();
            main.editContactsForm = null;
            String[][] all = XmlDataStore.selectAllNodes("Contact", "ID");
            // selectAllNodes gives null when there are no contacts, and column 0 of each row is
            // the ID asked for.
            for (int i = 0; all != null && i < all.length; i++)
                XmlDataStore.removeNode("Contact", all[i][0], false);
            // sortsByFirstNameWhenSet turns first-name sorting on, so it is reset here.
            new ConfigStore(AppSupport.configurationPath).setItem("SortFname", "");
        });
    }

    @Test
    void addWithBirthdaySaveListsSorted() throws Exception {
        frmEditContacts f = open();
        edt(() -> {
            assertTrue(click(f, "Add a New Contact"));
            f.nameField.setText("Jane Doe");
            f.addressArea.setText("1 Main St");
            f.phoneArea.setText("555-0100");
            f.additionalArea.setText("cousin");
            f.monthCombo.setSelectedItem("Mar");
            f.dayCombo.setSelectedItem(5);
            assertTrue(click(f, "Save Your Changes"));
        });
        add(f, "Adam Young", "N/A", 0);
        add(f, "Bob Adams", "N/A", 0);
        // The list shows "Last First" sorted by last name, so the three saved contacts come out as
        // Adams, Doe, Young.
        assertEquals(List.of("Adams Bob", "Doe Jane", "Young Adam"), listed(f));
        String[][] row = XmlDataStore.selectNodes("Contact", "Name", "Jane Doe", "Address,Contact,Connection,Birthday");
        // Phone text is stored under Contact, the additional text under Connection, and the
        // birthday as month abbreviation plus day: Mar and 5 give "Mar5".
        assertEquals(List.of("1 Main St", "555-0100", "cousin", "Mar5"), List.of(row[0]));
    }

    @Test
    void selectAnotherAndBackShowsFields() throws Exception {
        frmEditContacts f = open();
        add(f, "Jane Doe", "Mar", 5);
        add(f, "Bob Adams", "N/A", 0);
        edt(() -> {
            // The sorted list is Adams Bob at index 0 and Doe Jane at index 1; selecting an entry
            // loads that contact's fields.
            f.contactList.setSelectedIndex(1);
            assertEquals("Jane Doe", f.nameField.getText());
            assertEquals("Mar", f.monthCombo.getSelectedItem());
            assertEquals(5, f.dayCombo.getSelectedItem());
            f.contactList.setSelectedIndex(0);
            assertEquals("Bob Adams", f.nameField.getText());
            assertEquals("N/A", f.monthCombo.getSelectedItem());
        });
    }

    @Test
    void editCancelAndSave() throws Exception {
        frmEditContacts f = open();
        add(f, "Jane Doe", "Mar", 5);
        edt(() -> {
            click(f, "Edit This Contact");
            f.nameField.setText("Jane Roe");
            // Cancel drops the unsaved edit and shows the stored name again.
            click(f, "Cancel");
            assertEquals("Jane Doe", f.nameField.getText());
            click(f, "Edit This Contact");
            f.nameField.setText("Jane Roe");
            f.dayCombo.setSelectedItem(6);
            click(f, "Save Your Changes");
        });
        // After the rename the entry is listed under the new last name.
        assertEquals(List.of("Roe Jane"), listed(f));
        assertEquals("Mar6", XmlDataStore.selectNodes("Contact", "Name", "Jane Roe", "Birthday")[0][0]);
    }

    @Test
    void cancelAtTheSavePromptKeepsTheContactAndItsEdits() throws Exception {
        frmEditContacts f = open();
        add(f, "Jane Doe", "N/A", 0);
        add(f, "Bob Adams", "N/A", 0);
        edt(() -> {
            f.contactList.setSelectedIndex(1);
            click(f, "Edit This Contact");
            f.nameField.setText("Jane Roe");
        });
        // The answer thread is started before the selection change because the save prompt is
        // modal and would block the edt step.
        AtomicReference<String> asked = answer("Cancel");
        edt(() -> f.contactList.setSelectedIndex(0));
        assertEquals("Save Contact Changes?", asked.get());
        edt(() -> {
            // Cancel at the prompt keeps the selection on the edited contact and keeps the unsaved
            // text in the field.
            assertEquals("Doe Jane", f.contactList.getSelectedValue());
            assertEquals("Jane Roe", f.nameField.getText());
            assertTrue(click(f, "Save Your Changes"));
        });
        assertEquals(List.of("Adams Bob", "Roe Jane"), listed(f));
    }

    @Test
    void removeAsksFirst() throws Exception {
        frmEditContacts f = open();
        add(f, "Jane Doe", "N/A", 0);
        add(f, "Bob Adams", "N/A", 0);
        // Removal asks first; the prompt names the contact selected after the last add, and "Yes"
        // confirms it.
        AtomicReference<String> asked = answer("Yes");
        edt(() -> click(f, "Remove This Contact"));
        assertEquals("Delete Bob Adams?", asked.get());
        assertEquals(List.of("Doe Jane"), listed(f));
        // selectNodes gives null when no row matches.
        assertNull(XmlDataStore.selectNodes("Contact", "Name", "Bob Adams", "ID"));
    }

    @Test
    void searchSelectsFirstMatch() throws Exception {
        frmEditContacts f = open();
        add(f, "Jane Doe", "N/A", 0);
        add(f, "Adam Young", "N/A", 0);
        add(f, "Bob Adams", "N/A", 0);
        edt(() -> {
            // The list is Adams Bob, Doe Jane, Young Adam, and index 2 (Young Adam) is selected.
            f.contactList.setSelectedIndex(2);
            // "AM" matches both "Adams" and "Adam" only if case is ignored. The result, Bob Adams,
            // is the first match in list order, not the selected entry that also matches.
            f.searchField.setText("AM");
            f.searchField.postActionEvent();
            assertEquals("Bob Adams", f.nameField.getText());
        });
    }

    @Test
    void printDrawsTheLinesOnOnePage() throws Exception {
        // A white page of 612 by 792 pixels, the same size as the default PageFormat paper in
        // points.
        BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 612, 792);
        g.setColor(Color.BLACK);
        PageFormat pf = new PageFormat();
        // The second string starts with a line separator, so it prints as an empty line followed
        // by "Birthday:".
        LinePrinter printer = new LinePrinter(new String[] {"Jane Doe", AppSupport.lineSeparator + "Birthday:"});
        assertEquals(Printable.PAGE_EXISTS, printer.print(g, pf, 0));
        assertEquals(Printable.NO_SUCH_PAGE, printer.print(g, pf, 1));
        // Three 17-pixel bands, 20 pixels apart, are checked from the top of the imageable area,
        // starting 20 pixels in from its left edge.
        int x = (int) pf.getImageableX() + 20, y = (int) pf.getImageableY();
        assertTrue(inked(page, x, y + 5, y + 22), "first line");
        assertFalse(inked(page, x, y + 25, y + 42), "empty second line");
        assertTrue(inked(page, x, y + 45, y + 62), "third line");
    }

    @Test
    void birthdayInWeekAndClickOpensEditorOnIt() throws Exception {
        frmEditContacts f = open();
        Calendar today = Calendar.getInstance();
        // Gives Jane a birthday of today, so today's events must show it.
        add(f, "Jane Doe", new SimpleDateFormat("MMM").format(today.getTime()), today.get(Calendar.DAY_OF_MONTH));
        add(f, "Bob Adams", "N/A", 0);
        String html = new DayEventsBuilder().getDayEvents(today.getTime());
        assertTrue(html.contains("Jane Doe's birthday"), html);
        assertTrue(main.weekPane.getText().contains("Jane Doe's birthday"));
        // Takes the last "about:" link before the birthday text and cuts it at the closing single
        // quote, giving the href that the week pane would fire.
        String href = html.substring(html.lastIndexOf("about:", html.indexOf("Jane Doe's birthday")));
        String link = href.substring(0, href.indexOf('\''));
        edt(() -> {
            // Hiding the editor first shows that the link click is what makes it visible again.
            main.editContactsForm.setVisible(false);
            main.weekPaneHyperlinkUpdate(new HyperlinkEvent(main.weekPane, HyperlinkEvent.EventType.ACTIVATED, null, link));
            assertTrue(main.editContactsForm.isVisible());
            assertEquals("Doe Jane", main.editContactsForm.contactList.getSelectedValue());
            assertEquals("Jane Doe", main.editContactsForm.nameField.getText());
        });
    }

    @Test
    void emptyNameRefusedAndClosingAsks() throws Exception {
        frmEditContacts f = open();
        edt(() -> click(f, "Add a New Contact"));
        edt(() -> f.addressArea.setText("1 Main St"));
        // An empty name is refused with a message, and "OK" dismisses it.
        AtomicReference<String> refused = answer("OK");
        edt(() -> click(f, "Save Your Changes"));
        assertEquals("Please enter a Name", refused.get());
        // Closing the window with unsaved changes asks to save; "No" closes it without saving.
        AtomicReference<String> asked = answer("No");
        edt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
        assertEquals("Save Contact Changes?", asked.get());
        assertFalse(f.isVisible());
        // Nothing was stored, so selectAllNodes gives null.
        assertNull(XmlDataStore.selectAllNodes("Contact", "ID"));
    }

    @Test
    void emptyStoreOpensAndClickOnNameDoesNotThrow() throws Exception {
        // open() is not called here; the link click alone must create and show the editor, even
        // though the store is empty and the name is unknown.
        edt(() -> main.weekPaneHyperlinkUpdate(new HyperlinkEvent(main.weekPane, HyperlinkEvent.EventType.ACTIVATED, null, "about:Jane Doe")));
        assertTrue(main.editContactsForm.isVisible());
        assertEquals("", main.editContactsForm.nameField.getText());
    }

    @Test
    void sortsByFirstNameWhenSet() throws Exception {
        frmEditContacts f = open();
        add(f, "Jane Doe", "N/A", 0);
        // The lower-case "bob" shows how case is handled in sorting.
        add(f, "bob Adams", "N/A", 0);
        add(f, "Adam Young", "N/A", 0);
        assertEquals(List.of("Adams bob", "Doe Jane", "Young Adam"), listed(f));
        new ConfigStore(AppSupport.configurationPath).setItem("SortFname", "True");
        // The editor is closed and dropped, so the one opened next is created after the setting
        // changed.
        edt(() -> { main.editContactsForm.dispose(); main.editContactsForm = null; });
        frmEditContacts g = open();
        // "bob Adams" lands between "Adam Young" and "Jane Doe", so the first-name sort ignores
        // case.
        assertEquals(List.of("Adam Young", "bob Adams", "Jane Doe"), listed(g));
        // selectByName finds the contact by its stored name when entries are shown in first-name
        // order.
        edt(() -> g.selectByName("bob Adams"));
        assertEquals("bob Adams", g.nameField.getText());
    }

    @Test
    void birthdayKeyIsShortMonthAndDay() throws Exception {
        frmEditContacts f = open();
        add(f, "Jane Doe", "Dec", 25);
        assertEquals("Dec25", XmlDataStore.selectNodes("Contact", "Name", "Jane Doe", "Birthday")[0][0]);
        Calendar day = Calendar.getInstance();
        day.set(2031, Calendar.DECEMBER, 25);
        // The key has no year, so a Dec 25 in any year shows the birthday.
        assertTrue(new DayEventsBuilder().getDayEvents(day.getTime()).contains("Jane Doe's birthday"));
        // "Dec2" is a prefix of "Dec25", yet Dec 2 shows no birthday, so the key must match in
        // full.
        day.set(2031, Calendar.DECEMBER, 2);
        assertFalse(new DayEventsBuilder().getDayEvents(day.getTime()).contains("birthday"));
    }

    // Edit > Contacts... as the user chooses it
    static frmEditContacts open() throws Exception {
        // Calls the Edit > Contacts handler directly with a null event.
        edt(() -> main.contactsActionPerformed(null));
        return main.editContactsForm;
    }

    /**
     * Month "N/A" and day 0 give a contact with no birthday.
     */
    static void add(frmEditContacts f, String name, String month, int day) throws Exception {
        edt(() -> {
            assertTrue(click(f, "Add a New Contact"));
            f.nameField.setText(name);
            f.monthCombo.setSelectedItem(month);
            f.dayCombo.setSelectedItem(day);
            assertTrue(click(f, "Save Your Changes"));
        });
    }

    static List<String> listed(frmEditContacts f) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < f.contactList.getModel().getSize(); i++)
            names.add(String.valueOf(f.contactList.getModel().getElementAt(i)));
        return names;
    }

    /**
     * Reports whether any pixel in a 40-pixel-wide band from x, between top (inclusive) and bottom
     * (exclusive), is not white. The mask ignores the alpha bits.
     */
    static boolean inked(BufferedImage page, int x, int top, int bottom) {
        for (int y = top; y < bottom; y++)
            for (int i = x; i < x + 40; i++)
                if ((page.getRGB(i, y) & 0xffffff) != 0xffffff)
                    return true;
        return false;
    }

    /**
     * Searches depth-first through nested containers and clicks the first button whose text
     * matches exactly. It returns false when no button matches, so callers can assert that it was
     * found.
     */
    static boolean click(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                ((AbstractButton) k).doClick();
                return true;
            }
            if (k instanceof Container && click((Container) k, text))
                return true;
        }
        return false;
    }

    // Answers the next message dialog with the given button from another thread; yields its message.
    static AtomicReference<String> answer(String button) {
        AtomicReference<String> message = new AtomicReference<>();
        Thread t = new Thread(() -> {
            // Polls every 20 ms, up to 500 times (about 10 seconds), and stops once a message has
            // been recorded.
            for (int n = 0; n < 500 && message.get() == null; n++) {
                try { Thread.sleep(20); } catch (InterruptedException e) { return; }
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        message.set(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
                        // The click is queued on the event thread, where the modal dialog's own
                        // event loop handles it.
                        SwingUtilities.invokeLater(() -> click(w, button));
                    }
            }
        });
        // As a daemon, a thread that never finds a dialog does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return message;
    }

    /**
     * Like Runnable, but a step may throw checked exceptions.
     */
    interface Step { void run() throws Exception; }

    // Runs the step on the event thread; a dialog left unanswered fails the test instead of hanging it.
    static void edt(Step step) throws Exception {
        FutureTask<Void> task = new FutureTask<>(() -> { step.run(); return null; });
        SwingUtilities.invokeLater(task);
        try {
            // If the step throws, get raises ExecutionException and the cause is rethrown below.
            // If the 30 seconds run out, get's TimeoutException ends the test.
            task.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
            // Assertion failures are Errors and are rethrown as such, so JUnit reports them as
            // test failures.
            throw (Error) e.getCause();
        }
    }
}
