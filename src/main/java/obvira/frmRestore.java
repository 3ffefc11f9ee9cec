/*
 * Lets the user pick one backup of a profile's events file and copy it over that profile's current
 * events file. The caller sets profileName before showing the dialog. When the window opens,
 * formWindowOpened lists the matching backup files in the application directory, each prefixed
 * with its modification time. Selecting an entry copies its text into the read-only field; OK
 * takes the file name from that text, asks for confirmation, overwrites the profile's Events.xml
 * with the backup's bytes and asks the owner to reload events.
 */
package obvira;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;

public class frmRestore extends JDialog {
    private JButton cancelButton;
    private JButton okButton;
    private JScrollPane listScrollPane;
    JList backupList;
    /**
     * Not editable by the user; list selection fills it, and OK parses its text.
     */
    JTextField selectedFileField;
    String profileName = "";
    /**
     * Set while listing to the last match, then reset on OK to the file actually restored.
     */
    File selectedBackupFile = null;

    public frmRestore(Frame frame, boolean modal) {
        // Always modal, so showing the dialog blocks until it is disposed.
        super(frame, true);
        this.listScrollPane = new JScrollPane();
        this.backupList = new JList();
        this.selectedFileField = new JTextField();
        this.cancelButton = new JButton();
        this.okButton = new JButton();
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("Select Restore File");
        this.setFont(new Font("Arial", 0, 11));
        this.addWindowListener(new RestoreOpenAdapter(this));
        // Seven visible rows, matching the seven entry slots filled when the window opens.
        this.backupList.setVisibleRowCount(7);
        this.backupList.addListSelectionListener(new RestoreSelectionListener(this));
        this.listScrollPane.setViewportView(this.backupList);
        this.selectedFileField.setEditable(false);
        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(new RestoreCancelButtonListener(this));
        this.okButton.setText("OK");
        this.okButton.addActionListener(new RestoreOkButtonListener(this));
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(this.listScrollPane, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                                .addComponent(this.selectedFileField, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(this.okButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.cancelButton)))
                                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.selectedFileField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.listScrollPane, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.cancelButton)
                                .addComponent(this.okButton))
                                .addContainerGap()));
        this.pack();
    }

    public static void main(String[] args) {
        // Queues a RestoreFrameLauncher on the event dispatch thread.
        EventQueue.invokeLater(new RestoreFrameLauncher());
    }
  

    /**
     * Must be called before the dialog is shown. With an empty name the filter below matches no
     * profile's backups.
     */
    public final void setProfileName(String inProfileName) {
        this.profileName = inProfileName;
    }

    void formWindowOpened(WindowEvent event) {
        // An empty name is reported and logged, and the listing still runs.
        if (this.profileName.length() == 0) {
            JOptionPane.showMessageDialog(this, "The programmer forgot the name!");
            AppSupport.appendLog("Hey programmer Sam you forgot the name!", false);
        }
        File dataDirectory = new File(AppSupport.getAppDirectory());
        // File.list returns null if the path is not a readable directory; the list then keeps its
        // existing model.
        String[] fileNames = dataDirectory.list();
        if (fileNames != null) {
            DefaultListModel model = new DefaultListModel<>();
            Date date = new Date();
            // MMM gives an abbreviated month name. The pattern has no " - " in it, so the first "
            // - " in an entry is the separator that OK splits on.
            DateFormat format = new SimpleDateFormat("yyyy-MMM-dd HH:mm");
            // One slot per matching backup, filled in the order list() returns the names; unused
            // slots stay empty and are skipped below.
            String[] entries = {"", "", "", "", "", "", ""};
            int count = 0;
            // list the backup files of this profile, prefixed with their modification time
            for (int i = 0; i < fileNames.length; i++) {
                // Matches file names containing ".bak" that begin with the profile name followed by
                // "Events", so another profile whose name ends in this one is not offered.
                if (fileNames[i].contains(".bak") && fileNames[i].startsWith(this.profileName + "Events")) {
                    this.selectedBackupFile = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + fileNames[i]);
                    // A single Date object is reused for every file; lastModified gives
                    // milliseconds since the epoch, or 0 if the time cannot be read.
                    date.setTime(this.selectedBackupFile.lastModified());
                    entries[count] = format.format(date) + " - " + fileNames[i];
                    count++;
                }
            }
            // Copies only the filled slots into the model, keeping the directory listing order.
            for (int i = 0; i < 7; i++) {
                if (entries[i].length() > 0) {
                    model.addElement(entries[i]);
                }
            }
            // Replacing the list's default empty model makes the backups visible.
            this.backupList.setModel(model);
        }
    }

    void backupListValueChanged(ListSelectionEvent event) {
        // Skips intermediate events while a selection is still changing, such as during a mouse
        // drag.
        if (!event.getValueIsAdjusting()) {
            ListModel model = this.backupList.getModel();
            // Index -1 (nothing selected) clears the field, after which OK only closes the dialog.
            this.selectedFileField.setText(this.backupList.getSelectedIndex() < 0 ? "" : model.getElementAt(this.backupList.getSelectedIndex()).toString());
        }
    }

    void cancelButtonActionPerformed(ActionEvent event) {
        this.dispose();
    }

    void okButtonActionPerformed(ActionEvent event) {
        if (this.selectedFileField.getText() != null && this.selectedFileField.getText().length() > 0) {
            // Takes the text after the first " - ". For example, "<time> - HomeEvents.xml.bak"
            // yields "HomeEvents.xml.bak".
            String backupFileName = this.selectedFileField.getText().substring(this.selectedFileField.getText().indexOf(" - ") + 3);
            int answer = JOptionPane.showConfirmDialog(this,
                    "Do you want to replace all the data associated with the name " + this.profileName
                    + " and replace it with the data in file " + backupFileName + "?");
            // No, Cancel and closing the prompt leave the data unchanged.
            if (answer == JOptionPane.YES_OPTION) {
                // Logs the full entry text, time included, before the copy is attempted.
                AppSupport.appendLog("all the data associated with the name " + this.profileName
                        + " was replaced with the data in file " + this.selectedFileField.getText(), false);
                try {
                    // The profile's live events file; FileOutputStream truncates it before the
                    // backup bytes are written in.
                    File eventsFile = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + this.profileName + "Events.xml");
                    this.selectedBackupFile = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + backupFileName);
                    try (InputStream input = new FileInputStream(this.selectedBackupFile);
                            OutputStream output = new FileOutputStream(eventsFile)) {
                        // Copies in 1 KB chunks; read returns -1 at end of file, which ends the
                        // loop.
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = input.read(buffer)) > 0) {
                            output.write(buffer, 0, read);
                        }
                    }
                    // Runs after try-with-resources has closed both streams, so the reload sees
                    // the fully written file.
                    AppSupport.getOwner().reloadEvents();
                } catch (Exception e) {
                    // Any failure, such as a missing backup or an unwritable target, is shown and
                    // logged; the dialog still closes.
                    JOptionPane.showMessageDialog(this, "Replace Data: " + e.getLocalizedMessage());
                    AppSupport.appendLog("Replace Data: " + e.toString(), true);
                }
            }
        }
        // Reached for every outcome: empty field, declined prompt, success or failure.
        this.dispose();
    }
}
