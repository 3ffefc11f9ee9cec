/*
 * Asks for a name in a modal dialog and hands it to the application owner. The caller presets
 * eventName, which formWindowOpened copies into the text field and selects, so typing replaces it.
 * On OK, the text is cut back before any of the characters \ / : * ? " < > |. If anything was cut,
 * the user is told, the field shows the shortened text and the dialog stays open. Otherwise, the
 * name goes to the owner's setPendingName and the dialog closes.
 */
package obvira;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * This dialog lets the user enter or edit a name.
 * It has a text field and two buttons.
 * The text field contains the previously set name, and the buttons are "ok" and "cancel".
 */
public class frmNameDialog extends JDialog {

    /**
     * Defaults to empty, so the field opens blank when setEventName was not called.
     */
    String eventName = "";

    public frmNameDialog(Frame parent, boolean modal) {
        super(parent, true);
        initComponents();
    }

    public static void main(String args[]) {
        EventQueue.invokeLater(new NameDialogRunner());
    }

    public final void setEventName(String name) {
        eventName = name;
    }

    static void formWindowOpened(frmNameDialog dialog, WindowEvent event) {
        dialog.nameField.setText(dialog.eventName);
        // Selecting the whole text lets the first keystroke replace the preset name.
        dialog.nameField.selectAll();
    }

    static void cancelButtonActionPerformed(frmNameDialog dialog, ActionEvent event) {
        dialog.dispose();
    }

    // Cuts the name at the first character not allowed in file names; accepts it only if none was found.
    static void okButtonActionPerformed(frmNameDialog dialog, ActionEvent event) {
        // Each check cuts at its own character, and later checks see the already shortened text,
        // so the result is the prefix before the earliest forbidden character. For a:b/c, the
        // slash check leaves a:b and the colon check then leaves a.
        String text = dialog.nameField.getText();
        // A flag only: it becomes 1 once any cut happened and never counts how many.
        int invalid = 0;
        if (text.indexOf("\\") >= 0) {
            text = text.substring(0, text.indexOf("\\"));
            invalid = 1;
        }
        if (text.indexOf("/") >= 0) {
            text = text.substring(0, text.indexOf("/"));
            invalid = 1;
        }
        if (text.indexOf(":") >= 0) {
            text = text.substring(0, text.indexOf(":"));
            invalid = 1;
        }
        if (text.indexOf("*") >= 0) {
            text = text.substring(0, text.indexOf("*"));
            invalid = 1;
        }
        if (text.indexOf("?") >= 0) {
            text = text.substring(0, text.indexOf("?"));
            invalid = 1;
        }
        if (text.indexOf("\"") >= 0) {
            text = text.substring(0, text.indexOf("\""));
            invalid = 1;
        }
        if (text.indexOf("<") >= 0) {
            text = text.substring(0, text.indexOf("<"));
            invalid = 1;
        }
        if (text.indexOf(">") >= 0) {
            text = text.substring(0, text.indexOf(">"));
            invalid = 1;
        }
        if (text.indexOf("|") >= 0) {
            text = text.substring(0, text.indexOf("|"));
            invalid = 1;
        }
        if (invalid == 1) {
            JOptionPane.showMessageDialog(null, "Sorry, no \\ / : * ? \" < > | allowed");
            AppSupport.appendLog("Sorry, no \\ / : * ? \" < > | allowed", false);
            // The shortened text replaces the field content, so pressing OK again with it passes
            // every check and is accepted.
            dialog.nameField.setText(text);
            // The caret is moved to the end so that further typing continues after the kept
            // prefix.
            dialog.nameField.setCaretPosition(dialog.nameField.getText().length());
        }
        if (invalid == 0) {
            // An empty name passes every check and is accepted too. The field is read again here,
            // which equals text because nothing was cut.
            AppSupport.getOwner().setPendingName(dialog.nameField.getText());
            dialog.dispose();
            return;
        }
        // Reached only after a cut; focus goes back to the field and the dialog stays open for
        // further editing.
        dialog.nameField.requestFocusInWindow();
    }

    // Variables declaration

    private JButton cancelButton;
    private JButton okButton;
    private JLabel label;
    JTextField nameField;

    // End of variables declaration

    /**
     * Builds the dialog's label, text field, buttons and layout.
     */
    private void initComponents() {
        cancelButton = new JButton();
        okButton = new JButton();
        label = new JLabel();
        nameField = new JTextField();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setFont(new Font("Arial", 0, 11)); // NOI18N
        addWindowListener(new NameDialogOpenedListener(this));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new NameDialogCancelButtonListener(this));

        okButton.setText("OK");
        okButton.addActionListener(new NameDialogOkButtonListener(this));

        // The backslash is escaped, so the label reads Enter\Edit Name.
        label.setText("Enter\\Edit Name");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(nameField, javax.swing.GroupLayout.DEFAULT_SIZE,
                142, Short.MAX_VALUE)
                .addComponent(label)
                .addGroup(layout.createSequentialGroup()
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cancelButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(okButton)
                .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE)));
        pack();
    }
}
