/*
 * Collects sync account details in a modal dialog: a security code, a sync user, a sync password
 * and a sync file chosen from a combo box, below a read-only information text. The caller fills
 * the fields and the combo through the setters before showing the dialog; formWindowOpened then
 * selects the entry that matches selectedFile. On OK, access$200 writes the values to the
 * configuration store and the security configuration and marks the owner's nag as accepted, but
 * only if a security code was entered. Cancel disposes the dialog without saving.
 */
package obvira;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * This class is responsible for displaying the dialog for setting up the sync account.
 * It contains Security Code, Sync Events Name, Sync User and Sync Password fields.
 * It also contains a read-only text area for information.
 * It has two buttons 'ok' and 'cancel'
 */
public class frmNag extends JDialog {

    /**
     * Name of the combo entry to preselect. It must be non-null before the dialog opens, because
     * formWindowOpened calls equals on it.
     */
    String selectedFile;

    public frmNag(Frame parent, boolean modal) {
        // The modal argument is ignored; the dialog is always created modal.
        super(parent, true);
        initComponents();
    }

    public static void main(String args[]) {
        EventQueue.invokeLater(new NagRunner());
    }

    /**
     * Fills the information area, which initComponents makes read-only for the user.
     */
    public final void setInfo(String name) {
        infoArea.setText(name);
    }

    /**
     * The setters write straight into components that initComponents has already created, so they
     * can be called any time after construction.
     */
    public final void setSecurityCode(String p) {
        securityCodeField.setText(p);
    }

    public final void setSyncPassword(String p) {
        syncPasswordField.setText(p);
    }

    public final void setSyncUser(String p) {
        syncUserField.setText(p);
    }

    /**
     * Names are appended after any entries already present, so calling this twice lists each name
     * twice; a null array throws NullPointerException at fnames.length.
     */
    public final void setFileNames(String[] fnames) {
        int i;

        for (i = 0; i < fnames.length; ++i) {
            fileCombo.addItem(fnames[i]);
        }
    }

    public final void setSelectedFile(String fname) {
        selectedFile = fname;
    }

    // Selects the combo entry equal to selectedFile, or nothing if there is none.
    static void formWindowOpened(frmNag nag, WindowEvent event) {
        int itemCount = nag.fileCombo.getItemCount();
        int i;
        // The empty loop stops at the first entry whose text equals selectedFile. With entries a,
        // b, c and selectedFile b, it stops at i = 1 and selects b. With selectedFile x, it runs
        // to i = 3, equal to itemCount, so the selection is cleared below.
        for (i = 0; i < itemCount && !nag.selectedFile.equals(nag.fileCombo.getItemAt(i).toString()); i++) {
        }
        if (i < itemCount) {
            nag.fileCombo.setSelectedIndex(i);
            return;
        }
        // Index -1 leaves no entry selected, which access$200 later stores as an empty SyncFile.
        nag.fileCombo.setSelectedIndex(-1);
    }

    static void cancelButtonActionPerformed(frmNag nag, ActionEvent event) {
        nag.dispose();
    }

    // Saves the sync settings when a security code was entered, then closes the dialog.
    static void access$200(frmNag nag, ActionEvent event) {
        // With an empty security code nothing is saved and the dialog just closes, leaving earlier
        // settings as they were.
        if (nag.securityCodeField.getText().length() > 0) {
            ConfigStore settings = new ConfigStore(AppSupport.configurationPath);
            settings.setItem("SecurityCode", nag.securityCodeField.getText());
            // getPassword returns a char array, which is turned into a String for
            // accessSecurityConfig together with the fixed "Not Version" argument.
            char[] password = nag.syncPasswordField.getPassword();
            AppSupport.accessSecurityConfig(new String(password), "Not Version");
            settings.setItem("SyncUser", nag.syncUserField.getText());
            // When nothing is selected, SyncFile is overwritten with an empty string rather than
            // kept.
            if (nag.fileCombo.getSelectedItem() == null) {
                settings.setItem("SyncFile", "");
            } else {
                settings.setItem("SyncFile", nag.fileCombo.getSelectedItem().toString());
            }
            // Reached only after every setting is written. getOwner is dereferenced, so an owner
            // must have been set.
            AppSupport.getOwner().setNagAccepted(true);
        }
        nag.dispose();
    }

    // Variables declaration
    JComboBox fileCombo;
    private JButton cancelButton;
    private JButton okButton;
    private JLabel eventsNameLabel;
    private JLabel securityCodeLabel;
    private JLabel syncPasswordLabel;
    private JLabel syncUserLabel;
    private JScrollPane scrollPane;
    /**
     * These component fields are package-private so the static handlers can read them.
     */
    JTextField securityCodeField;
    private JTextArea infoArea;
    JPasswordField syncPasswordField;
    JTextField syncUserField;
    // End of variables declaration

    /**
     * Initializes the frmNag to display
     * the fields required for syncing and
     * the information text
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        infoArea = new JTextArea();
        securityCodeField = new JTextField();
        // The field is a raw JComboBox, so entries are compared and stored through toString.
        fileCombo = new JComboBox<String>();
        eventsNameLabel = new JLabel();
        securityCodeLabel = new JLabel();
        syncPasswordLabel = new JLabel();
        syncUserField = new JTextField();
        syncUserLabel = new JLabel();
        syncPasswordField = new JPasswordField();
        cancelButton = new JButton();
        okButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Subscription");
        setFont(new Font("Arial", 0, 11)); // NOI18N
        addWindowListener(new NagOpenedListener(this));

        infoArea.setColumns(20);
        infoArea.setEditable(false);
        infoArea.setFont(new Font("Arial", 0, 11)); // NOI18N
        infoArea.setLineWrap(true);
        infoArea.setRows(5);
        infoArea.setWrapStyleWord(true);
        scrollPane.setViewportView(infoArea);

        securityCodeField.setFont(new Font("Arial", 0, 11)); // NOI18N
        fileCombo.setFont(new Font("Arial", 0, 11)); // NOI18N
        eventsNameLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        eventsNameLabel.setText("Sync Events Name");
        securityCodeLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        securityCodeLabel.setText("Security Code");
        syncPasswordLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        syncPasswordLabel.setText("Sync Password");
        syncUserField.setFont(new Font("Arial", 0, 11)); // NOI18N
        syncUserLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        syncUserLabel.setText("Sync User");
        syncPasswordField.setFont(new Font("Arial", 0, 11)); // NOI18N

        cancelButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new NagCancelButtonListener(this));

        okButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        okButton.setText("OK");
        okButton.addActionListener(new NagSecondActionListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(securityCodeLabel)
                .addComponent(securityCodeField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(eventsNameLabel)
                .addComponent(fileCombo, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(syncUserLabel)
                .addComponent(syncUserField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(syncPasswordLabel)
                .addComponent(syncPasswordField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 41, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(cancelButton)
                .addComponent(okButton))
                .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                .addContainerGap(10, Short.MAX_VALUE))
        );
        // linkSize gives OK and Cancel the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{cancelButton, okButton});
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE,
                133, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(securityCodeLabel)
                .addComponent(syncUserLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(securityCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(syncUserField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(eventsNameLabel)
                .addComponent(syncPasswordLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(fileCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(syncPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(okButton)
                .addGap(18, 18, 18)
                .addComponent(cancelButton)
                .addGap(12, 12, 12))))
        );
        pack();
    }
}
