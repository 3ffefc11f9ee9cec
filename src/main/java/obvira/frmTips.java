/*
 * Shows the program's usage tips in a modal dialog with one scrolling, read-only, word-wrapped
 * text area. initComponents builds the area and registers TipsOpenAdapter as the window listener.
 * tipsWindowOpened then appends the fixed tips to tipsArea and moves the caret back to the start,
 * so the tips are read from the top.
 */
package obvira;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * This class displays short tips on using the program
 */
public class frmTips extends JDialog {

    public frmTips(Frame p, boolean modal) {
        // The dialog is always modal; the modal argument is not used.
        super(p, true);
        initComponents();
    }

    public static void main(String args[]) {
        // Queues the launcher on the Swing event thread, where Swing components are meant to be
        // created.
        EventQueue.invokeLater(new TipsFrameLauncher());
    }

    // Fills the text area with the tips, one paragraph each.
    void tipsWindowOpened(WindowEvent event) {
        // Tips are shown in the order of this array.
        String[] tips = {
            "Each name in the Name box keeps its own events. Add, rename or remove names in the Edit menu.",
            "Edit - Events... (Ctrl+E) or the Events... button adds and changes events. Click an event in the week to open it in the editor.",
            "Give an event a time to be reminded of it at that time. With the Options item for missed events, reminders missed while the program was closed are shown when it starts.",
            "Edit - Contacts... (Ctrl+N) keeps names, addresses and birthdays. Birthdays show in the week; click a name there to open the contact.",
            "View - Month (Ctrl+M) shows this month and the next with the days that have events marked.",
            "Play your own sound on a reminder: in Tools - Options... check \"Play *.wav file on notification\", press Play Custom and choose a .wav file. Without a file, or if the file is gone, the default notify.wav plays. The sound repeats every five seconds until the reminder is closed.",
            "Tools - Remove Old Past Events removes the \"once only\" and \"day for a period\" events older than today. An item in Options does this once a day by itself.",
            "Tools - Restore from Backup... puts back the events of the selected name from one of its backup files.",
            "Pick a date in the date box to show its week; File - Print prints the week shown.",
            "With Options you can minimize the program to the system tray.",
            "With a subscription, Tools - Synchronize keeps your events and contacts on the web and brings down your mail (View - Mail); the Event Planners make the tasks of a wedding, move, vacation or childbirth from its date.",
            "Help - View Log shows what the program did and any errors."
        };
        for (int i = 0; i < tips.length; i++) {
            tipsArea.append(tips[i]);
            // Two separators after each tip leave a blank line between paragraphs, and also one
            // after the last tip.
            tipsArea.append(AppSupport.lineSeparator + AppSupport.lineSeparator);
        }
        // The appends leave the caret at the end of the text; putting it back at 0 scrolls the
        // view to the first tip.
        tipsArea.setCaretPosition(0);
    }

    // Variables declaration
    private JScrollPane scrollPane;
    /**
     * Package-visible, so tipsWindowOpened and code in the package can reach the text area.
     */
    JTextArea tipsArea;
    // End of variables declaration

    /**
     * Builds the dialog's read-only text area and layout.
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        tipsArea = new JTextArea();
        // Closing the dialog disposes it rather than only hiding it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Tips");
        setFont(new Font("Arial", 0, 11)); // NOI18N
        // The tips are loaded by the window listener when the dialog opens, not here.
        addWindowListener(new TipsOpenAdapter(this));

        tipsArea.setColumns(20);
        tipsArea.setEditable(false);
        tipsArea.setFont(new Font("Arial", 0, 11)); // NOI18N
        // Line wrap together with word wrap breaks long tips at word boundaries instead of
        // widening the area.
        tipsArea.setLineWrap(true);
        tipsArea.setRows(5);
        tipsArea.setWrapStyleWord(true);
        scrollPane.setViewportView(tipsArea);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane starts 450 pixels wide with container gaps on both sides, and can grow
        // up to Short.MAX_VALUE when the dialog is resized.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE,
                450, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE,
                350, Short.MAX_VALUE)
                .addContainerGap())
        );
        // pack sizes the dialog from the layout's preferred sizes, about 450 by 350 plus the gaps.
        pack();
    }
}
