/*
 * Shows a modal, always-on-top message dialog in one of two modes. Callers set the text, the mode
 * and the sound flag before showing it, and formWindowOpened applies them once. In OK mode only OK
 * is visible, and a SoundPlayer is started when the CustomSnd setting is "True" and sound is not
 * disabled. In yes/no mode, Yes and No are visible and a Timer runs a SoundRepeatTask once after
 * five seconds. The stopped flag is set by closing, OK and markStopped, and Yes ends the whole
 * application.
 */
package obvira;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Timer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * This class displays upcoming events in a dialog
 */
public class frmMsg extends JDialog {

    String message = "";
    /**
     * When true, Yes and No replace OK. formWindowOpened reads it only once, so it must be set
     * before the dialog is shown.
     */
    boolean yesNo = false;
    boolean soundDisabled = false;
    /**
     * Created only in yes/no mode; it stays null in OK mode.
     */
    Timer timer = null;
    SoundPlayer soundPlayer = null;
    /**
     * Volatile so a write made on the event thread is seen by other threads, such as the Timer's
     * thread.
     */
    volatile boolean stopped = false;
    /**
     *
     * @param frame The owner frame
     * @param modal Ignored; the dialog is always modal
     */
    public frmMsg(Frame frame, boolean modal) {
        super(frame, true);
        initComponents();
    }

    /**
     * Launches the frmMsg
     * @param args The command line arguments
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new MsgFrameLauncher());
    }

    /**
     * Sets the text shown in the dialog
     * @param message The text to be displayed
     */
    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setYesNo(boolean yesNo) {
        this.yesNo = yesNo;
    }

    /**
     * Disables the custom sound played when the dialog opens.
     */
    public final void disableSound(boolean disableSound) {
        this.soundDisabled = disableSound;
    }

    // Stops the timer and drops the sound player.
    static void formWindowClosing(frmMsg msg, WindowEvent event) {
        // stopped is set before the timer is cancelled, so the flag already reads true if the task
        // runs in between.
        msg.stopped = true;
        if (msg.timer != null) {
            // Timer.cancel drops the task if it has not started yet; a task already running is
            // allowed to finish.
            msg.timer.cancel();
        }
        if (msg.soundPlayer != null) {
            msg.soundPlayer = null;
        }
    }

    // Shows either the OK button or the Yes/No buttons; Yes/No mode starts a 5 second timer,
    // OK mode may play the custom sound.
    static void formWindowOpened(frmMsg msg, WindowEvent event) {
        msg.messageArea.setText(msg.message);
        msg.okButton.setVisible(!msg.yesNo);
        msg.yesButton.setVisible(msg.yesNo);
        msg.noButton.setVisible(msg.yesNo);
        if (msg.yesNo) {
            msg.getRootPane().setDefaultButton(msg.yesButton);
            msg.yesButton.requestFocus();
            // Each opening in yes/no mode creates a new Timer with a single task that runs once,
            // 5000 ms later, on the timer's own thread. The early return means no SoundPlayer is
            // started in this mode.
            msg.timer = new Timer();
            msg.timer.schedule(new SoundRepeatTask(msg), 5000L);
            return;
        }
        msg.getRootPane().setDefaultButton(msg.okButton);
        msg.okButton.requestFocus();
        // The configuration is read each time the dialog opens. The comparison is case-sensitive,
        // so only exactly "True" enables the sound.
        ConfigStore settings = new ConfigStore(AppSupport.configurationPath);
        if (!msg.soundDisabled && settings.getItem("CustomSnd").equals("True")) {
            msg.soundPlayer = new SoundPlayer(msg);
            msg.soundPlayer.start();
        }
    }

    static void okButtonActionPerformed(frmMsg msg, ActionEvent event) {
        msg.stopped = true;
        msg.dispose();
    }

    static void noButtonActionPerformed(frmMsg msg, ActionEvent event) {
        // No is visible only in yes/no mode, the one branch that creates timer, so timer is set by
        // the time it can be clicked. Unlike OK, this does not set stopped.
        msg.timer.cancel();
        msg.dispose();
    }

    // Closes the dialog and exits the application.
    static void yesButtonActionPerformed(frmMsg msg, ActionEvent event) {
        msg.dispose();
        // The owner is cleared and the closing logged before System.exit(0), which ends the JVM,
        // so nothing after this call runs.
        AppSupport.setOwner(null);
        AppSupport.appendLog("Application Closed", true);
        System.exit(0);
    }

    /**
     * flag is ignored; the method always sets stopped and always returns true.
     */
    static boolean markStopped(frmMsg msg, boolean flag) {
        msg.stopped = true;
        return true;
    }

    // Variables declaration
    JButton noButton;
    JButton okButton;
    JButton yesButton;
    private JScrollPane scrollPane;
    JTextArea messageArea;
    // End of variables declaration

    /**
     * Initialize the frmMsg to display the upcoming Events
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        messageArea = new JTextArea();
        okButton = new JButton();
        noButton = new JButton();
        yesButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("You have events");
        setAlwaysOnTop(true);
        setFont(new Font("Arial", 0, 11)); // NOI18N
        setResizable(false);
        addWindowListener(new MsgWindowListener(this));

        messageArea.setColumns(20);
        messageArea.setFont(new Font("Arial", 0, 11)); // NOI18N
        messageArea.setLineWrap(true);
        messageArea.setRows(5);
        messageArea.setWrapStyleWord(true);
        scrollPane.setViewportView(messageArea);

        okButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        okButton.setText("OK");
        okButton.addActionListener(new MsgOkButtonListener(this));

        noButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        noButton.setText("No");
        noButton.addActionListener(new MsgNoButtonListener(this));

        yesButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        yesButton.setText("Yes");
        yesButton.addActionListener(new MsgYesButtonListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE,
                250, Short.MAX_VALUE)
                .addContainerGap())
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(yesButton, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(noButton, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .addGap(22, 22, 22))))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(noButton)
                .addComponent(yesButton)
                .addComponent(okButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE)));
        pack();
    }
}
