/*
 * Shows the tail of the application's log file in a modal, resizable text dialog. initComponents
 * builds a wrapping text area in a scroll pane and registers a window listener. When the dialog
 * opens, the static formWindowOpened finds the log in the application directory and appends the
 * lines near its end to that area. Open or read errors are shown in a message box and also
 * appended to the log.
 */
package obvira;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * This class is responsible for displaying the end of the "vluke.log" file
 */
public class frmLog extends JDialog {

    public frmLog(Frame p, boolean modal) {
        // The modal argument is ignored and the dialog is always modal, so setVisible(true) blocks
        // the caller until the dialog closes.
        super(p, true);
        initComponents();
    }

    public static void main(String args[]) {
        EventQueue.invokeLater(new LogLauncher());
    }

    // Appends roughly the last 10000 characters of vluke.log (or vluke.log2) to the text area.
    static void formWindowOpened(frmLog log, WindowEvent event) {
        try {
            // vluke.log is tried first and vluke.log2 only when it is missing. If neither exists,
            // the area stays empty and no message appears.
            File file = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + "vluke.log");
            if (!file.exists()) {
                file = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + "vluke.log2");
            }
            if (file.exists()) {
                // start is the running count after which lines are kept. A 25000-byte file gives
                // 15000; a file under 10000 bytes gives a negative start, so every line is shown.
                long start = file.length() - 10000L;
                long read = 0L;
                FileReader reader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // read adds line lengths without their terminators, so it trails the file
                    // position and the shown tail usually runs somewhat past 10000 characters.
                    // Each line is appended whole once the total passes start.
                    if ((read += line.length()) > start) {
                        log.logArea.append(line);
                        log.logArea.append(AppSupport.lineSeparator);
                    }
                }
                bufferedReader.close();
            }
        } catch (Exception e) {
            // Any exception ends the read, but lines already appended stay in the area.
            JOptionPane.showMessageDialog(log, "Open Log: " + e.getLocalizedMessage());
            AppSupport.appendLog("Open Log: " + e.toString(), true);
        }
    }

    // Variables declaration
    private JScrollPane scrollPane;
    JTextArea logArea;
    // End of variables declaration

    /**
     * Builds the dialog's text area and layout.
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        logArea = new JTextArea();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Vluke.log");
        setFont(new Font("Arial", 0, 11)); // NOI18N
        addWindowListener(new LogWindowOpenedListener(this));

        logArea.setColumns(20);
        logArea.setFont(new Font("Arial", 0, 11)); // NOI18N
        logArea.setLineWrap(true);
        logArea.setRows(5);
        logArea.setWrapStyleWord(true);
        scrollPane.setViewportView(logArea);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE,
                620, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE,
                458, Short.MAX_VALUE)
                .addContainerGap())
        );
        pack();
    }
}
