package obvira;

import com.toedter.calendar.JDateChooser;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Calendar;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * This class describes a modal dialog for choosing a date.
 */
public class frmCal extends JDialog {
    /**
     * The chooser is created in the field initializer, so it already exists when initComponents
     * adds it to the layout.
     */
    JDateChooser dateChooser = new JDateChooser();
    /**
     * These are the calling forms. The OK handler gives the edit form priority when both are set.
     */
    frmEditEvents editEventsForm;
    frmWeekEvents weekEventsForm;
    Calendar calendar;

    /**
     * Parameterized constructor
     * @param frame The owner frame
     * @param modal Ignored; the dialog is always modal
     */
    public frmCal(Frame frame, boolean modal) {
        // Passing true makes every instance modal. setVisible therefore blocks, so the setters
        // below must be called before the dialog is shown.
        super(frame, true);
        initComponents(); // GUI components are initialized by this method
    }
    /**
     * Launches the frmCal
     * @param args The command line arguments
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new CalLauncher());
    }

    public final void setEditEvents(frmEditEvents form) {
        editEventsForm = form;
    }

    public final void setWeekEvents(frmWeekEvents form) {
        weekEventsForm = form;
    }

    public final void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    // Called when the dialog opens: needs a calling form and shows the preset (or current) date.
    static void formWindowOpened(frmCal cal, WindowEvent event) {
        // With both forms unset there is nobody to receive the date, so the dialog is disposed
        // after the message.
        if (cal.editEventsForm == null && cal.weekEventsForm == null) {
            JOptionPane.showMessageDialog(cal, "You need to set the calling form property");
            cal.dispose();
        }
        // Without a preset date the chooser starts at the current date and time.
        if (cal.calendar == null) {
            cal.calendar = Calendar.getInstance();
        }
        cal.dateChooser.setCalendar(cal.calendar);
    }

    // Passes the chosen date to the calling form and closes the dialog.
    static void okButtonActionPerformed(frmCal cal, ActionEvent event) {
        // When both forms are set, only the edit form receives the date.
        if (cal.editEventsForm != null) {
            cal.editEventsForm.setSelectedDate(cal.dateChooser.getCalendar());
        } else if (cal.weekEventsForm != null) {
            cal.weekEventsForm.setSelectedDate(cal.dateChooser.getCalendar());
        }
        cal.dispose();
    }

    // Closes the dialog without passing a date.
    static void cancelButtonActionPerformed(frmCal cal, ActionEvent event) {
        cal.dispose();
    }

    // Variables declaration
    private JButton cancelButton;
    private JButton okButton;
    // End of variables declaration

    /**
     * Builds the dialog's components and layout.
     */
    private void initComponents() {
        cancelButton = new JButton();
        okButton = new JButton();

        // Closing the window gives the same result as Cancel: no date is passed back.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setFont(new Font("Arial", 0, 11)); // NOI18N
        addWindowListener(new CalWindowOpenedListener(this));

        // The format shows the full weekday name, the abbreviated month, the day without padding
        // and a four-digit year.
        dateChooser.setDateFormatString("EEEE MMM d, yyyy");

        okButton.setText("OK");
        okButton.addActionListener(new CalOkButtonListener(this));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new CalCancelButtonListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cancelButton))
                .addComponent(dateChooser, javax.swing.GroupLayout.DEFAULT_SIZE,
                186, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(dateChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cancelButton)
                .addComponent(okButton))
                .addContainerGap()
        ));
        pack();
    }

}
