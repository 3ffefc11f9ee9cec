/*
 * Drives the wish registry dialog through Swing the way a user would, and checks what it saves,
 * reloads, copies and writes to the data folder. A daemon thread started once per class answers
 * every pop-up. It records each JOptionPane message in `said` and answers it Yes, and it answers
 * each file chooser with `picked`, or Cancel when `cancelChooser` is set. Each test starts with
 * Registry.xml deleted and `said` cleared. All form access goes through `on`, which runs the work
 * on the event thread and waits, so each assertion sees settled state.
 */
package obvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WishRegistryTest {
    static { TestHome.init(); }

    /**
     * Ends with the separator so data files can be named by plain concatenation.
     */
    static final String DATA = AppSupport.getAppDirectory() + AppSupport.fileSeparator;
    /**
     * A copy-on-write list because the answerer thread appends while the test thread reads and
     * clears it.
     */
    static final List<String> said = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test thread sets it and the event thread reads it inside the queued
     * chooser task; the same holds for cancelChooser.
     */
    static volatile File picked;
    static volatile boolean cancelChooser;

    /** Answers every message or question with OK / Yes, and the file chooser with `picked` (Cancel when cancelChooser). */
    @BeforeAll
    static void answerDialogs() {
        // The picture and preview assertions expect files named after this sync user, sam.gif and
        // sam.html.
        new ConfigStore(AppSupport.configurationPath).setItem("SyncUser", "sam");
        Thread answerer = new Thread(() -> {
            // An identity set so each pane is answered once, even though its window stays showing
            // for a few 20 ms polls until the queued answer runs.
            Set<Component> answered = Collections.newSetFromMap(new IdentityHashMap<>());
            while (true) {
                for (Window w : Window.getWindows()) {
                    Component pane = w instanceof JDialog && w.isShowing()
                            ? find(w, c -> c instanceof JOptionPane || c instanceof JFileChooser) : null;
                    // add returns false for a pane already answered, which stops a second answer
                    // from being queued.
                    if (pane != null && answered.add(pane)) {
                        if (pane instanceof JOptionPane) {
                            said.add(((JOptionPane) pane).getMessage().toString());
                            // Setting the value closes a dialog built by JOptionPane and becomes
                            // the answer its caller gets back.
                            EventQueue.invokeLater(() -> ((JOptionPane) pane).setValue(JOptionPane.YES_OPTION));
                        } else {
                            // The file is selected even before Cancel, so the cancel case shows
                            // that a highlighted file is still not taken.
                            EventQueue.invokeLater(() -> {
                                ((JFileChooser) pane).setSelectedFile(picked);
                                if (cancelChooser) {
                                    ((JFileChooser) pane).cancelSelection();
                                } else {
                                    ((JFileChooser) pane).approveSelection();
                                }
                            });
                        }
                    }
                }
                // An interrupt ends the loop; being a daemon, the thread never keeps the JVM alive
                // after the tests.
                try { Thread.sleep(20); } catch (InterruptedException e) { return; }
            }
        });
        answerer.setDaemon(true);
        answerer.start();
    }

    @BeforeEach
    void newRegistry() {
        // Every test starts with no saved registry; deleting a missing file just returns false.
        new File(DATA + "Registry.xml").delete();
        said.clear();
    }

    static Component find(Container in, Predicate<Component> match) {
        for (Component c : in.getComponents()) {
            // Depth-first, returning the first match in component order; a matching container is
            // returned without searching inside it.
            Component found = match.test(c) ? c : c instanceof Container ? find((Container) c, match) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void on(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /** Opens the form as the main window's Tools > Wish List Registry does. */
    static frmWishRegistry open() throws Exception {
        // A one-element array lets the lambda hand the new form back to this method.
        frmWishRegistry[] form = new frmWishRegistry[1];
        on(() -> {
            form[0] = new frmWishRegistry(new JFrame(), true);
            // Made modeless so setVisible returns instead of blocking the event thread until the
            // dialog closes.
            form[0].setModalityType(Dialog.ModalityType.MODELESS);
            form[0].setVisible(true);
        });
        // An empty task queued behind the showing lets events posted while opening run before the
        // test reads the form.
        on(() -> { });
        return form[0];
    }

    static void click(frmWishRegistry f, String text) throws Exception {
        // Finds the button by its exact text; doClick(0) presses it with no visible press delay.
        on(() -> ((JButton) find(f, c -> c instanceof JButton && text.equals(((JButton) c).getText()))).doClick(0));
    }

    static void add(frmWishRegistry f, String heading, String store, String description, String link, String quantity) throws Exception {
        // The heading is chosen before Add so the new item is filed under it.
        on(() -> f.headingCombo.setSelectedItem(heading));
        click(f, "Add a New Item");
        on(() -> {
            f.storeCombo.setSelectedItem(store);
            f.descriptionField.setText(description);
            f.hrefField.setText(link);
            f.quantityField.setText(quantity);
        });
        click(f, "Save Your Changes");
    }

    /**
     * Selecting the heading refills itemsCombo, so its entries are read in the same event-thread
     * task, e.g. "1 - Kite".
     */
    static List<String> items(frmWishRegistry f, String heading) throws Exception {
        List<String> items = new ArrayList<>();
        on(() -> {
            f.headingCombo.setSelectedItem(heading);
            for (int i = 0; i < f.itemsCombo.getItemCount(); i++) {
                items.add(f.itemsCombo.getItemAt(i).toString());
            }
        });
        return items;
    }

    static frmWishRegistry openWithHeader() throws Exception {
        frmWishRegistry f = open();
        on(() -> {
            f.accessCodeField.setText("open-sesame");
            f.headingField.setText("Alex & Sam's Wish List");
            f.subHeadingField.setText("Thank you!");
        });
        return f;
    }

    @Test
    void itemsAreAddedEditedRepeatedRemovedAndShownAgain() throws Exception {
        frmWishRegistry f = openWithHeader();
        add(f, "Kitchen", "Super Store", "Kettle", "http://shop.example/kettle", "1");
        add(f, "Kitchen", "IKEA", "Toaster", "", "2");
        add(f, "Toys", "Toys r Us", "Kite", "", "");
        add(f, "Books", "Chapters", "Atlas", "", "1");

        on(() -> { f.headingCombo.setSelectedItem("Kitchen"); f.itemsCombo.setSelectedIndex(0); });
        click(f, "Edit This Item");
        on(() -> f.descriptionField.setText("Red kettle"));
        click(f, "Save Your Changes");

        on(() -> { f.headingCombo.setSelectedItem("Toys"); f.itemsCombo.setSelectedIndex(0); });
        click(f, "Repeat This Item");
        on(() -> f.quantityField.setText("3"));
        click(f, "Save Your Changes");

        on(() -> { f.headingCombo.setSelectedItem("Kitchen"); f.itemsCombo.setSelectedIndex(1); });
        click(f, "Remove This Item");
        assertTrue(said.contains("Remove Toaster?"));

        on(() -> { f.headingCombo.setSelectedItem("Books"); f.itemsCombo.setSelectedIndex(0); });
        click(f, "Edit This Item");
        on(() -> f.descriptionField.setText("Atlas of the World"));
        click(f, "Cancel");
        // Cancel puts the stored description back in the field.
        assertEquals("Atlas", f.descriptionField.getText());
        on(f::dispose);

        frmWishRegistry again = open();
        assertEquals("open-sesame", again.accessCodeField.getText());
        assertEquals("Alex & Sam's Wish List", again.headingField.getText());
        assertEquals("Thank you!", again.subHeadingField.getText());
        assertEquals(List.of("1 - Red kettle"), items(again, "Kitchen"));
        // The repeat is a second entry with its own number; it keeps Toys r Us as its store but
        // has its own quantity, 3.
        assertEquals(List.of("1 - Kite", "2 - Kite"), items(again, "Toys"));
        assertEquals(List.of("1 - Atlas"), items(again, "Books"));
        // The last items call left Books selected, so index 0 is Atlas with quantity 1.
        on(() -> again.itemsCombo.setSelectedIndex(0));
        assertEquals("1", again.quantityField.getText());
        on(() -> { again.headingCombo.setSelectedItem("Toys"); again.itemsCombo.setSelectedIndex(1); });
        assertEquals("Toys r Us", again.storeCombo.getSelectedItem());
        assertEquals("3", again.quantityField.getText());
        on(() -> { again.headingCombo.setSelectedItem("Books"); again.itemsCombo.setSelectedIndex(0); });
        click(again, "Edit This Item");
        on(() -> again.descriptionField.setText("Atlas of the World"));
        click(again, "Save Your Changes");
        assertEquals(List.of("1 - Atlas of the World"), items(again, "Books"));
        on(again::dispose);
    }

    @Test
    void anItemNeedsAnAccessCodeAndADescription() throws Exception {
        frmWishRegistry f = open();
        add(f, "Kitchen", "IKEA", "", "", "1");
        // The whole list equals one message, so the empty description stops the save before any
        // access-code check.
        assertEquals(List.of("Please enter a description of the item"), said);
        on(() -> f.descriptionField.setText("Kettle"));
        click(f, "Save Your Changes");
        assertTrue(said.contains("You need an Access Code with no spaces, to prevent mischief by malicious surfers"));
        on(f::dispose);
        // With no access code the item was refused too, so nothing was stored under Kitchen.
        assertNull(new WishRegistry().selectIdAndDescriptions("Kitchen"));
    }

    @Test
    void browsedPictureOfAtMost100KbIsCopiedForThePageAndCancelCopiesNone() throws Exception {
        File folder = Files.createTempDirectory("pictures").toFile();
        File big = new File(folder, "big.gif");
        File small = new File(folder, "small.gif");
        // 102401 bytes is one over 100 × 1024 and must be refused; 102400 sits exactly at the
        // limit and must be copied.
        Files.write(big.toPath(), new byte[102401]);
        Files.write(small.toPath(), new byte[102400]);
        frmWishRegistry f = open();

        // a file highlighted in the chooser, then Cancel
        picked = small;
        cancelChooser = true;
        click(f, "Browse to Picture");
        // The chooser is answered while the click is still running, so the flag can be reset as
        // soon as click returns.
        cancelChooser = false;
        assertEquals(List.of(), said);
        assertFalse(new File(DATA + "sam.gif").exists());

        picked = big;
        click(f, "Browse to Picture");
        assertEquals(List.of("Picture size to large, please edit or select another"), said);
        assertFalse(new File(DATA + "sam.gif").exists());

        picked = small;
        click(f, "Browse to Picture");
        assertTrue(said.contains("Picture has been copied successfully"));
        // The copy keeps every byte and is named after the sync user, while the field shows the
        // picked file's own name.
        assertEquals(102400, new File(DATA + "sam.gif").length());
        assertEquals("small.gif", f.pictureField.getText());
        on(f::dispose);
    }

    @Test
    void previewWritesThePageWithEveryItem() throws Exception {
        frmWishRegistry f = openWithHeader();
        add(f, "Kitchen", "Super Store", "Kettle", "http://shop.example/kettle", "1");
        // An item with no description, link or quantity is accepted under GiftCards, and the page
        // still shows a Gift Cards entry for it.
        add(f, "GiftCards", "the Bay", "", "", "");
        add(f, "Toys", "Toys r Us", "Kite", "", "2");
        click(f, "Preview your Web Page");
        on(f::dispose);

        String page = new String(Files.readAllBytes(new File(DATA + "sam.html").toPath()), StandardCharsets.UTF_8);
        // The heading's ampersand and apostrophe must come out HTML-escaped.
        assertTrue(page.contains("<h1 style=\"text-align:center\">Alex &amp; Sam&#39;s Wish List</h1>"));
        for (String part : new String[] {"<h2>Kitchen</h2>", "<a href=\"http://shop.example/kettle\">Kettle</a>",
                "superstore.gif", "<h2>GiftCards</h2>", "Gift Cards", "<h2>Toys</h2>", "Kite</td><td align=\"center\">2</td>"}) {
            assertTrue(page.contains(part), part);
        }
    }

    @Test
    void itemsWithAnEmptyOrNoDescriptionKeepTheirIdsAndLeaveTheFormUsable() throws Exception {
        // A hand-written registry holds one Kitchen item with an empty Description and one Toys
        // item with no Description attribute at all.
        Files.writeString(new File(DATA + "Registry.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Vluke>"
                + "<Kitchen Description=\"\" HRef=\"\" ID=\"1\" Quantity=\"1\" Store=\"IKEA\"/>"
                + "<Kitchen Description=\"Toaster\" HRef=\"\" ID=\"2\" Quantity=\"1\" Store=\"IKEA\"/>"
                + "<Toys HRef=\"\" ID=\"1\" Quantity=\"1\" Store=\"Toys r Us\"/></Vluke>");
        frmWishRegistry f = openWithHeader();
        // The empty description still lists with its ID, the missing one is not listed, and the
        // form must still reach ready.
        assertEquals(List.of("1 - ", "2 - Toaster"), items(f, "Kitchen"));
        assertEquals(List.of(), items(f, "Toys"));
        assertTrue(f.ready);
        click(f, "Preview your Web Page");
        on(f::dispose);
        String page = new String(Files.readAllBytes(new File(DATA + "sam.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(page.contains("<h2>Kitchen</h2>") && page.contains("Toaster</td>"));
    }
}
