/*
 * Shows a modal dialog for browsing and editing text mail files kept under the application
 * directory. When it opens, the file names in the wrk folder fill the list. Picking one loads it
 * into the text area and stores it in mailFile, which Update and Delete both act on. Update writes
 * the area's text back to mailFile; after New has cleared it, Update writes to a fresh
 * time-stamped file in snd instead. Delete removes the file and its list row together, and Cancel
 * or closing disposes the dialog without saving. New and Update depend on the flag in loginData,
 * so it must be set before the window opens.
 */
package obvira;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;

/**
 * Lists the mail files that synchronisation downloaded into the wrk folder and shows the selected
 * one. A message can be deleted, or edited and saved; a new message is saved into the snd folder.
 */
public class frmVem extends JDialog {
    /**
     * "p=password,s=user,l=t" or ",l=f"; set by the caller before the dialog is shown. With l=f
     * (no subscription) New and Update stay disabled.
     */
    String loginData = "";
    // The selected message, or null for a new one.
    File mailFile = null;

    public frmVem(Frame frame, boolean modal) {
        super(frame, true);
        initComponents();
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new VemFrameLauncher());
    }

    // Lists the files in wrk except users.txt, and enables New by the subscription flag.
    void formWindowOpened(WindowEvent event) {
        // This is read only when the window opens, so changing loginData afterwards does not
        // change New.
        newButton.setEnabled(loginData.endsWith("l=t"));
        // Sets Update from any text already in the area before the first edit arrives.
        updateControls(mailArea.getDocument().getLength());
        // File.list returns null when wrk is missing or unreadable; the list then keeps its
        // default model and shows nothing.
        String[] fileNames = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + "wrk").list();
        if (fileNames != null) {
            // File.list guarantees no order, so sorting by name gives a stable listing.
            Arrays.sort(fileNames);
            DefaultListModel model = new DefaultListModel<>();
            for (int i = 0; i < fileNames.length; i++) {
                // users.txt lives in the same folder but is not a message, so it never reaches the
                // list.
                if (!fileNames[i].equals("users.txt")) {
                    model.addElement(fileNames[i]);
                }
            }
            // cmdDelete casts the model back to DefaultListModel, which holds because this line
            // installed it.
            mailList.setModel(model);
        }
    }

    // Closing the window is the same as Cancel: unsaved text is dropped.
    void formWindowClosing(WindowEvent event) {
        dispose();
    }

    void mailListValueChanged(ListSelectionEvent event) {
        // New clears the selection, which also lands here with no index.
        if (event.getValueIsAdjusting() || mailList.getSelectedIndex() < 0) {
            return;
        }
        // mailFile is set before the read, so a file that fails to open still stays the target of
        // Update and Delete.
        mailFile = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + "wrk" + AppSupport.fileSeparator + mailList.getSelectedValue());
        try {
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(mailFile));
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets the platform separator back, so a file whose last line had no
                // break gains one on the next save; for example, "Hi" becomes "Hi" plus a
                // separator.
                text.append(line).append(AppSupport.lineSeparator);
            }
            reader.close();
            mailArea.setText(text.toString());
            // Shows the start of the message; without this the caret and view would sit at the end
            // of the inserted text.
            mailArea.setCaretPosition(0);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Open Mail: " + e.getLocalizedMessage());
            AppSupport.appendLog("Open Mail: " + e.toString(), true);
        }
    }

    // Update is usable only with a subscription and some text to save.
    void updateControls(int length) {
        // The length is the document's character count, so an empty area keeps Update off even
        // with l=t.
        updateButton.setEnabled(loginData.endsWith("l=t") && length > 0);
    }

    void cmdNew(ActionEvent event) {
        // Clearing mailFile is what makes the next Update create a file in snd instead of
        // overwriting the last selection.
        mailFile = null;
        mailList.clearSelection();
        mailArea.setText("");
        mailArea.requestFocus();
    }

    /**
     * Writes the text over the selected message, or into a new file in snd named by the time.
     */
    void cmdUpdate(ActionEvent event) {
        if (mailFile == null) {
            // The name is the current time as a 14-digit stamp, from year to second, plus .txt.
            // Because mailFile now keeps this file, further Updates rewrite it rather than making
            // new ones. The file goes to snd, so it does not appear in the wrk list.
            mailFile = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + "snd" + AppSupport.fileSeparator
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".txt");
        }
        try {
            // FileWriter truncates an existing file, so the area's text replaces the whole
            // message.
            BufferedWriter writer = new BufferedWriter(new FileWriter(mailFile));
            writer.write(mailArea.getText());
            writer.close();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Save Mail: " + e.getLocalizedMessage());
            AppSupport.appendLog("Save Mail: " + e.toString(), true);
        }
    }

    // Deletes the selected message after asking; with none selected nothing happens.
    void cmdDelete(ActionEvent event) {
        if (mailList.getSelectedIndex() < 0) {
            return;
        }
        int answer = JOptionPane.showConfirmDialog(this, "Delete the message " + mailList.getSelectedValue() + "?");
        // The dialog also offers No and Cancel, and can be closed; none of these touch the file.
        if (answer == JOptionPane.YES_OPTION) {
            // mailFile still points at the selected row's file, set when that row was chosen.
            if (!mailFile.delete()) {
                JOptionPane.showMessageDialog(this, "Delete Mail failed: " + mailFile.getName());
                AppSupport.appendLog("Delete Mail failed: " + mailFile.getName(), true);
                // The row stays when deletion fails, so the list keeps matching the folder.
                return;
            }
            ((DefaultListModel) mailList.getModel()).remove(mailList.getSelectedIndex());
            // Dropping mailFile makes a following Update save a new message in snd rather than
            // recreate the deleted file.
            mailFile = null;
            mailArea.setText("");
        }
    }

    void cmdCancel(ActionEvent event) {
        dispose();
    }

    // Variables declaration
    JButton cancelButton;
    JButton deleteButton;
    JButton newButton;
    JButton updateButton;
    private JScrollPane listScrollPane;
    private JScrollPane textScrollPane;
    JList mailList;
    JTextArea mailArea;
    // End of variables declaration

    /**
     * Builds the message list, the text area and the buttons New, Update, Delete and Cancel.
     */
    private void initComponents() {
        listScrollPane = new JScrollPane();
        mailList = new JList();
        textScrollPane = new JScrollPane();
        mailArea = new JTextArea();
        newButton = new JButton();
        updateButton = new JButton();
        deleteButton = new JButton();
        cancelButton = new JButton();

        // Closing does nothing by default, which leaves it to the window listener added below.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Mail");
        setFont(new Font("Arial", 0, 11)); // NOI18N
        addWindowListener(new VemWindowAdapter(this));

        mailList.setFont(new Font("Arial", 0, 11)); // NOI18N
        // Single selection matches mailFile, which holds one message at a time.
        mailList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mailList.addListSelectionListener(new VemSelectionListener(this));
        listScrollPane.setViewportView(mailList);

        mailArea.setColumns(20);
        mailArea.setFont(new Font("Arial", 0, 11)); // NOI18N
        // Wrapping at word boundaries keeps long lines inside the text area's width, so no
        // horizontal scrolling is needed.
        mailArea.setLineWrap(true);
        mailArea.setRows(5);
        mailArea.setWrapStyleWord(true);
        mailArea.getDocument().addDocumentListener(new VemDocumentListener(this));
        textScrollPane.setViewportView(mailArea);

        newButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        newButton.setText("New");
        newButton.addActionListener(new VemNewButtonListener(this));

        updateButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        updateButton.setText("Update");
        updateButton.addActionListener(new VemUpdateButtonListener(this));

        deleteButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new VemDeleteButtonListener(this));

        cancelButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new VemCancelButtonListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The list keeps a fixed 150-pixel width while the text area takes any extra width. The
        // buttons sit in one row aligned to the right edge of the text column.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(listScrollPane, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(textScrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(newButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(updateButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)))
                .addContainerGap())
        );
        // The list spans the full height; the text area grows above the button row, which stays at
        // its preferred height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(listScrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(textScrollPane, GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(newButton)
                .addComponent(updateButton)
                .addComponent(deleteButton)
                .addComponent(cancelButton))))
                .addContainerGap())
        );
        // Sizes the dialog from the preferred sizes above: about 150 plus 400 pixels wide, plus
        // gaps.
        pack();
    }
}
