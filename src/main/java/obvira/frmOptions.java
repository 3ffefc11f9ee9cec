/*
 * Edits the application's startup and notification settings in a modal dialog backed by a
 * ConfigStore at AppSupport.configurationPath. When the window opens, formWindowOpened fills the
 * user combo box and the checkboxes from stored keys and records their starting values in
 * originalUser, originalWavFile and initialOptionStates. okButtonActionPerformed compares the
 * controls against those values, writes only the differences and then disposes the dialog. The
 * custom-sound checkbox enables or disables the wav path field and its browse button, and that
 * button puts a file chooser's selection into the field. Cancel disposes the dialog without
 * writing anything.
 */
package obvira;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Options dialog: reads its values from ConfigStore when opened, and on OK writes back only
 * what the user changed.
 */
public class frmOptions extends JDialog {
    JComboBox userComboBox;
    JCheckBox sortByFirstNameCheckBox;
    JCheckBox missedEventsCheckBox;
    JCheckBox customSoundCheckBox;
    JCheckBox removeOldCheckBox;
    JCheckBox minimizeToTrayCheckBox;
    JButton playCustomButton;
    private JButton cancelButton;
    private JButton okButton;
    private JLabel startupLabel;
    JTextField wavFileField;
    /**
     * Combo box text selected when the dialog opened; OK writes a named choice only when it
     * differs from this.
     */
    String originalUser = "";
    /**
     * WavFile value read at open, kept so OK does not write back an unchanged path.
     */
    String originalWavFile = "";
    /**
     * Checkbox states at open, by index: 0 RemoveOld, 1 MissedEvents, 2 SortFname, 3 CustomSnd, 4
     * TrayIcon. OK compares each slot with its checkbox to decide whether to write.
     */
    boolean[] initialOptionStates = new boolean[5];

    public frmOptions(Frame frame, boolean modal) {
        // Created modal, so showing the dialog blocks its caller until OK, Cancel or closing
        // disposes it.
        super(frame, true);
        this.startupLabel = new JLabel();
        this.userComboBox = new JComboBox();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.removeOldCheckBox = new JCheckBox();
        this.missedEventsCheckBox = new JCheckBox();
        this.sortByFirstNameCheckBox = new JCheckBox();
        this.customSoundCheckBox = new JCheckBox();
        this.wavFileField = new JTextField();
        this.playCustomButton = new JButton();
        this.minimizeToTrayCheckBox = new JCheckBox();
        // Closing the window discards changes just like Cancel.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("Options");
        // Style 0 is Font.PLAIN.
        this.setFont(new Font("Arial", 0, 11));
        this.addWindowListener(new OptionsOpenedListener(this));
        this.startupLabel.setText("Always start Vlukenizer with ");
        this.okButton.setText("OK");
        this.okButton.addActionListener(new OptionsOkButtonListener(this));
        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(new OptionsCancelButtonListener(this));
        this.removeOldCheckBox.setText("Remove old past events automatically");
        this.missedEventsCheckBox.setText("Notify me of missed events when application starts");
        this.sortByFirstNameCheckBox.setText("Sort the list in contacts by the first part of name");
        this.customSoundCheckBox.setText("Play *.wav file on notification (see item in Help - Tips)");
        this.customSoundCheckBox.addActionListener(new OptionsCustomSoundListener(this));
        this.playCustomButton.setText("Play Custom");
        this.playCustomButton.addActionListener(new OptionsPlayCustomButtonListener(this));
        this.minimizeToTrayCheckBox.setText("Minimize Vlukenizer to System Tray area ");
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        
        // In these layout calls -2 is GroupLayout.PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 is
        // Short.MAX_VALUE. So the combo box is held at 158 pixels wide and the wav field at 230,
        // while gaps with a 32767 maximum absorb any extra width when the dialog is resized.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(254, 32767)
                        .addComponent(this.okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.cancelButton).addContainerGap())
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.startupLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.userComboBox, -2, 158, -2)
                        .addContainerGap(73, 32767))
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(this.missedEventsCheckBox)
                                                        .addComponent(this.removeOldCheckBox))
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 97, -2))
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(this.sortByFirstNameCheckBox)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 109, -2))
                                                                .addComponent(this.customSoundCheckBox)
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addGap(39, 39, 39)
                                                                        .addComponent(this.wavFileField, -2, 230, -2)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(this.playCustomButton))
                                                                        .addGroup(layout.createSequentialGroup()
                                                                                .addComponent(this.minimizeToTrayCheckBox)
                                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 147, -2)))
                                                                                .addContainerGap(-1, 32767)));
        // Rows run top to bottom: startup user, tray, remove-old, missed-events, sort and
        // custom-sound checkboxes, the wav row, then a stretchable gap (preferred 77) that keeps
        // OK and Cancel at the bottom.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.startupLabel)
                                .addComponent(this.userComboBox, -2, -1, -2))
                                .addGap(18, 18, 18)
                                .addComponent(this.minimizeToTrayCheckBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(this.removeOldCheckBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(this.missedEventsCheckBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(this.sortByFirstNameCheckBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(this.customSoundCheckBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.wavFileField, -2, -1, -2)
                                        .addComponent(this.playCustomButton))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 77, 32767)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(this.cancelButton)
                                                .addComponent(this.okButton))
                                                .addContainerGap()));
        // Sizes the dialog from the layout's preferred sizes; no explicit size is set.
        this.pack();
    }
    
    public static void main(String[] args) {
        // Queues an OptionsRunner on the event dispatch thread, where Swing components are meant
        // to be created and shown.
        EventQueue.invokeLater(new OptionsRunner());
    }

    /**
     * Fills the controls from ConfigStore and records the starting values that OK compares against,
     * so it must run before OK can be pressed.
     */
    void formWindowOpened(WindowEvent event) {
        // A fresh ConfigStore is opened here and again on OK, so each reads the stored values as
        // they stand at that moment.
        ConfigStore settings = new ConfigStore(AppSupport.configurationPath);
        // A null or empty result leaves only the fixed first entry in the combo box.
        String[] names = settings.getItems("Names");
        // Added first so it sits at index 0, the index OK treats as clearing PreferredUser.
        this.userComboBox.addItem("name I closed with");
        if (names != null && names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                this.userComboBox.addItem(names[i]);
            }
        }
        String preferredUser = settings.getItem("PreferredUser");
        int itemCount = this.userComboBox.getItemCount();
        // True here in every case, because of the entry added above.
        if (itemCount > 0) {
            // select the preferred user, or the first entry when it is not listed
            int i;
            // Stops at the first entry that matches ignoring case. For example, a stored "bob"
            // with names Alice and Bob stops at i = 2. When nothing matches, i ends equal to
            // itemCount.
            for (i = 0; i < itemCount && !preferredUser.equalsIgnoreCase(this.userComboBox.getItemAt(i).toString()); i++) {
            }
            if (i == itemCount) {
                i = 0;
            }
            this.userComboBox.setSelectedIndex(i);
            this.originalUser = this.userComboBox.getSelectedItem().toString();
        }
        // These keys count as on only when the stored text is exactly "True", compared
        // case-sensitively, so "true" or any other value leaves the box unchecked.
        if (settings.getItem("TrayIcon").equals("True")) {
            this.minimizeToTrayCheckBox.setSelected(true);
        } else {
            this.minimizeToTrayCheckBox.setSelected(false);
        }
        this.initialOptionStates[4] = this.minimizeToTrayCheckBox.isSelected();
        // RemoveOld is on for any non-empty value, unlike the other keys; to match this, OK
        // removes the key rather than blanking it.
        if (settings.getItem("RemoveOld").isEmpty()) {
            this.removeOldCheckBox.setSelected(false);
        } else {
            this.removeOldCheckBox.setSelected(true);
        }
        this.initialOptionStates[0] = this.removeOldCheckBox.isSelected();
        if (settings.getItem("MissedEvents").equals("True")) {
            this.missedEventsCheckBox.setSelected(true);
        } else {
            this.missedEventsCheckBox.setSelected(false);
        }
        this.initialOptionStates[1] = this.missedEventsCheckBox.isSelected();
        if (settings.getItem("SortFname").equals("True")) {
            this.sortByFirstNameCheckBox.setSelected(true);
        } else {
            this.sortByFirstNameCheckBox.setSelected(false);
        }
        this.initialOptionStates[2] = this.sortByFirstNameCheckBox.isSelected();
        if (settings.getItem("CustomSnd").equals("True")) {
            this.customSoundCheckBox.setSelected(true);
        } else {
            this.customSoundCheckBox.setSelected(false);
        }
        this.initialOptionStates[3] = this.customSoundCheckBox.isSelected();
        // The wav field and browse button are usable only while custom sound is checked;
        // customSoundCheckBoxActionPerformed keeps them in step after this.
        this.playCustomButton.setEnabled(this.customSoundCheckBox.isSelected());
        this.wavFileField.setEnabled(this.customSoundCheckBox.isSelected());
        this.originalWavFile = settings.getItem("WavFile");
        if (this.originalWavFile.length() > 0) {
            // A stored path is shown as it is, and the early return keeps the placeholder from
            // overwriting it.
            this.wavFileField.setText(this.originalWavFile);
            return;
        }
        // Placeholder shown when no path is stored; OK recognizes this exact text and does not
        // save it as WavFile.
        this.wavFileField.setText("play default notify.wav");
    }

    void okButtonActionPerformed(ActionEvent event) {
        ConfigStore settings = new ConfigStore(AppSupport.configurationPath);
        // Index 0 writes an empty PreferredUser even if it was already the choice. A named entry
        // is written only if it differs from originalUser. A selection index of -1 writes nothing.
        if (this.userComboBox.getSelectedIndex() > 0 && !this.userComboBox.getSelectedItem().toString().equals(this.originalUser)) {
            settings.setItem("PreferredUser", this.userComboBox.getSelectedItem().toString());
        } else if (this.userComboBox.getSelectedIndex() == 0) {
            settings.setItem("PreferredUser", "");
        }
        // only options whose state changed are written back
        if (this.initialOptionStates[4] != this.minimizeToTrayCheckBox.isSelected()) {
            if (this.minimizeToTrayCheckBox.isSelected()) {
                settings.setItem("TrayIcon", "True");
            } else {
                // Off is stored as an empty value, which formWindowOpened reads as unchecked.
                settings.setItem("TrayIcon", "");
            }
        }
        if (this.initialOptionStates[0] != this.removeOldCheckBox.isSelected()) {
            if (this.removeOldCheckBox.isSelected()) {
                settings.setItem("RemoveOld", "True");
            } else {
                // Removing the key keeps it empty, which formWindowOpened reads as off.
                settings.removeItem("RemoveOld");
            }
        }
        if (this.initialOptionStates[1] != this.missedEventsCheckBox.isSelected()) {
            if (this.missedEventsCheckBox.isSelected()) {
                settings.setItem("MissedEvents", "True");
            } else {
                settings.setItem("MissedEvents", "");
            }
        }
        if (this.initialOptionStates[2] != this.sortByFirstNameCheckBox.isSelected()) {
            if (this.sortByFirstNameCheckBox.isSelected()) {
                settings.setItem("SortFname", "True");
            } else {
                settings.setItem("SortFname", "");
            }
        }
        if (this.initialOptionStates[3] != this.customSoundCheckBox.isSelected()) {
            if (this.customSoundCheckBox.isSelected()) {
                settings.setItem("CustomSnd", "True");
            } else {
                settings.setItem("CustomSnd", "");
                // Turning custom sound off also blanks the stored path.
                settings.setItem("WavFile", "");
            }
        }
        // This runs after the CustomSnd block, so a new path typed or browsed into the field is
        // stored even if custom sound was just unchecked. For example, opening with no stored path
        // shows the placeholder; choosing a file changes the text, so it is written.
        if (!this.wavFileField.getText().equals("play default notify.wav") && !this.originalWavFile.equals(this.wavFileField.getText())) {
            settings.setItem("WavFile", this.wavFileField.getText());
        }
        // Disposed only after every write has been made.
        this.dispose();
    }

    void cancelButtonActionPerformed(ActionEvent event) {
        // Nothing is written; the values loaded at open are discarded.
        this.dispose();
    }

    void customSoundCheckBoxActionPerformed(ActionEvent event) {
        // Keeps the wav field and browse button usable only while the checkbox is selected.
        this.playCustomButton.setEnabled(this.customSoundCheckBox.isSelected());
        this.wavFileField.setEnabled(this.customSoundCheckBox.isSelected());
    }

    void playCustomButtonActionPerformed(ActionEvent event) {
        // Browses for a file rather than playing one; the chosen path replaces the field text,
        // which OK can then save.
        JFileChooser chooser = new JFileChooser();
        String text = this.wavFileField.getText();
        File file = new File(text);
        if (file.exists()) {
            // JFileChooser starts in the parent folder when given a file that is not a directory;
            // text that names no existing file leaves the chooser at its default directory.
            chooser.setCurrentDirectory(file);
        }
        chooser.setDialogTitle("Select Sound File");
        int result = chooser.showOpenDialog(this);
        try {
            // Cancelling or closing the chooser leaves the field text unchanged.
            if (result == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
                this.wavFileField.setText(chooser.getSelectedFile().getPath());
            }
        } catch (Exception e) {
            // Errors are shown to the user and also logged, and the field keeps its previous text.
            JOptionPane.showMessageDialog(this,
                    "An error occured browsing for sound file " + e.getLocalizedMessage());
            AppSupport.appendLog("An error occured browsing for sound file " + e.toString(), true);
        }
    }
}
