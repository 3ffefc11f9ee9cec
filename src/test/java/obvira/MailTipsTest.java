/*
 * Drives the main window's mail and tips windows through their buttons, as a user would, and
 * checks the files behind the mail list. Message files written into the work folder must show up
 * in the list. Update writes the edited text back, New followed by Update saves into a separate
 * send folder, and Delete removes the file once a confirmation is answered from a side thread.
 * Each opening first sets the subscription flag, and every mail window still open is disposed
 * after each test, so the next lookup finds a fresh one.
 */
package obvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MailTipsTest {
    static { TestHome.init(); }

    /**
     * Opened once for all tests and shared by them.
     */
    static frmWeekEvents main;
    /**
     * Tests put their m*.txt files here for the mail list to show.
     */
    static File wrk;

    @BeforeAll
    static void openMainWindow() throws Exception {
        main = TestHome.openMainWindow();
        wrk = new File(AppSupport.getAppDirectory(), "wrk");
    }

    @AfterEach
    void closeDialogs() throws Exception {
        // Also closes a mail window that a failed assertion left open before Cancel was clicked.
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof frmVem && w.isDisplayable()) {
                    w.dispose();
                }
            }
        });
    }

    // View > Mail as the main window opens it (modal, so from a later event), with or without a subscription
    static frmVem openMail(boolean subscribed) throws Exception {
        // Set before opening, so the window opens in the subscribed or unsubscribed state the test
        // asks for.
        AppSupport.setEnabled(subscribed);
        // The mail window is modal, so invokeAndWait would block here until it closed; the click
        // is queued instead and this thread polls for the window.
        EventQueue.invokeLater(() -> main.mailActionPerformed(null));
        for (int i = 0; i < 5000; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof frmVem && w.isShowing()) {
                    // This empty task waits for the events queued ahead of it, so the window's
                    // opening is handled before the test touches it.
                    EventQueue.invokeAndWait(() -> { });
                    return (frmVem) w;
                }
            }
            Thread.sleep(1);
        }
        throw new AssertionError("mail window did not open");
    }

    static void write(File file, String text) throws Exception {
        // Both write and read use the platform's default charset, so plain ASCII text comes back
        // unchanged.
        Files.write(file.toPath(), text.getBytes());
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    void listsTheMailAndShowsAndUpdatesTheSelectedOne() throws Exception {
        write(new File(wrk, "m1.txt"), "first message");
        write(new File(wrk, "m2.txt"), "second message");
        frmVem vem = openMail(true);
        EventQueue.invokeAndWait(() -> {
            String listed = "";
            for (int i = 0; i < vem.mailList.getModel().getSize(); i++) {
                listed += vem.mailList.getModel().getElementAt(i) + " ";
            }
            // The two names must appear next to each other and in this order.
            assertTrue(listed.contains("m1.txt m2.txt"), listed);
            assertFalse(listed.contains("users.txt"));
            // Selecting a name loads that file into the text area on the event thread, which the
            // next line reads at once.
            vem.mailList.setSelectedValue("m2.txt", false);
            assertEquals("second message", vem.mailArea.getText().trim());
            vem.mailArea.setText("second message, edited");
            vem.updateButton.doClick();
        });
        assertEquals("second message, edited", read(new File(wrk, "m2.txt")));
    }

    @Test
    void deleteRemovesTheSelectedMailAfterAsking() throws Exception {
        File mail = new File(wrk, "m3.txt");
        write(mail, "to be deleted");
        frmVem vem = openMail(true);
        boolean[] asked = {false};
        // The delete click shows a modal question and blocks the event thread, so this thread
        // finds the option pane and answers Yes.
        Thread answer = new Thread(() -> {
            for (int i = 0; i < 5000; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        EventQueue.invokeLater(() -> pane.setValue(JOptionPane.YES_OPTION));
                        asked[0] = true;
                        return;
                    }
                }
                try { Thread.sleep(1); } catch (InterruptedException e) { return; }
            }
        });
        answer.start();
        EventQueue.invokeAndWait(() -> {
            vem.mailList.setSelectedValue("m3.txt", false);
            vem.deleteButton.doClick();
        });
        // The answering thread gives up after 5000 polls; in that case asked stays false and the
        // next assertion fails.
        answer.join();
        assertTrue(asked[0]);
        assertFalse(mail.exists());
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < vem.mailList.getModel().getSize(); i++) {
                assertFalse(vem.mailList.getModel().getElementAt(i).equals("m3.txt"));
            }
            assertEquals("", vem.mailArea.getText());
        });
    }

    @Test
    void newClearsAndUpdateSavesANewMessageIntoSnd() throws Exception {
        write(new File(wrk, "m4.txt"), "old message");
        // The count check below expects New then Update to leave exactly one file in this folder.
        File snd = new File(AppSupport.getAppDirectory(), "snd");
        frmVem vem = openMail(true);
        EventQueue.invokeAndWait(() -> {
            vem.mailList.setSelectedValue("m4.txt", false);
            vem.newButton.doClick();
            assertEquals("", vem.mailArea.getText());
            // New clears the selection, so Update stores the text as a new message and leaves
            // m4.txt unchanged.
            assertEquals(-1, vem.mailList.getSelectedIndex());
            vem.mailArea.setText("a new message");
            vem.updateButton.doClick();
        });
        File[] sent = snd.listFiles();
        assertEquals(1, sent.length);
        assertEquals("a new message", read(sent[0]));
        assertEquals("old message", read(new File(wrk, "m4.txt")));
    }

    @Test
    void cancelCloses() throws Exception {
        frmVem vem = openMail(true);
        EventQueue.invokeAndWait(vem.cancelButton::doClick);
        assertFalse(vem.isDisplayable());
    }

    @Test
    void withoutSubscriptionNewAndUpdateStayDisabled() throws Exception {
        frmVem vem = openMail(false);
        EventQueue.invokeAndWait(() -> {
            // Without a subscription the login data ends in this flag.
            assertTrue(vem.loginData.endsWith(",l=f"));
            vem.mailArea.setText("text");
            assertFalse(vem.newButton.isEnabled());
            assertFalse(vem.updateButton.isEnabled());
        });
    }

    @Test
    void tipsShowsTheTips() throws Exception {
        // The tips window is not modal here, so this call returns and the next task can check and
        // dispose it.
        EventQueue.invokeAndWait(() -> main.tipsActionPerformed(null));
        EventQueue.invokeAndWait(() -> {
            assertTrue(main.tipsForm.isShowing());
            assertTrue(main.tipsForm.tipsArea.getText().contains("Play *.wav file on notification"));
            assertFalse(main.tipsForm.tipsArea.isEditable());
            main.tipsForm.dispose();
        });
    }
}
