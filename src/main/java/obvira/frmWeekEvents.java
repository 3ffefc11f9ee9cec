package obvira;

import com.toedter.calendar.JDateChooser;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Timer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.event.HyperlinkEvent;

public class frmWeekEvents extends JFrame {

    public frmWeekEvents() {
    	eventsButton = new JButton();
        weekScrollPane = new JScrollPane();
        weekPane = new JEditorPane();
        nameCombo = new JComboBox();
        dateChooser = new JDateChooser();
        exitButton = new JButton();
        nameLabel = new JLabel();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        printItem = new JMenuItem();
        fileSeparator = new JPopupMenu.Separator();
        fileExitItem = new JMenuItem();
        editMenu = new JMenu();
        addNameItem = new JMenuItem();
        changeNameItem = new JMenuItem();
        removeNameItem = new JMenuItem();
        editSeparator = new JSeparator();
        contactsItem = new JMenuItem();
        editEventsItem = new JMenuItem();
        viewMenu = new JMenu();
        monthItem = new JMenuItem();
        mailItem = new JMenuItem();
        toolsMenu = new JMenu();
        eventPlannersMenu = new JMenu();
        weddingItem = new JMenuItem();
        movingItem = new JMenuItem();
        vacationItem = new JMenuItem();
        childbirthItem = new JMenuItem();
        wishListItem = new JMenuItem();
        synchronizeItem = new JMenuItem();
        toolsSeparator = new JSeparator();
        removeOldItem = new JMenuItem();
        removeFromWebMenu = new JMenu();
        removeContactsItem = new JMenuItem();
        removeEventsItem = new JMenuItem();
        restoreBackupItem = new JMenuItem();
        restoreSeparator = new JPopupMenu.Separator();
        optionsItem = new JMenuItem();
        subscriptionItem = new JMenuItem();
        helpMenu = new JMenu();
        tipsItem = new JMenuItem();
        viewLogItem = new JMenuItem();
        helpSeparator = new JSeparator();
        aboutItem = new JMenuItem();

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle("ObviRa");
        setFont(new Font("Arial", 0, 11));
        setIconImage(Toolkit.getDefaultToolkit().getImage(frmWeekEvents.class.getResource("/images/notepad.gif")));
        addWindowListener(new WeekEventsWindowAdapter(this));
        addWindowStateListener(new WeekEventsWindowStateListener(this));

        eventsButton.setFont(new Font("Arial", 0, 11)); 
        eventsButton.setText("Events...");
        eventsButton.setPreferredSize(new Dimension(80, 23));
        eventsButton.addActionListener(new WeekEventsEventsButtonListener(this));

        weekScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        weekScrollPane.setAutoscrolls(true);
        weekScrollPane.setHorizontalScrollBar(null);
        weekScrollPane.setMaximumSize(new Dimension(186, 32767));

        weekPane.setContentType("text/html");
        weekPane.setEditable(false);
        weekPane.addHyperlinkListener(new WeekEventsHyperlinkListener(this));
        weekScrollPane.setViewportView(weekPane);

        nameCombo.setFont(new Font("Arial", 0, 11));
        nameCombo.addActionListener(new WeekEventsNameComboListener(this));

        dateChooser.setDateFormatString("EEEE MMM d, yyyy");
        dateChooser.addPropertyChangeListener(new WeekEventsPropertyListener(this));

        exitButton.setFont(new Font("Arial", 0, 11));
        exitButton.setMnemonic('x');
        exitButton.setText("Exit");
        exitButton.setPreferredSize(new Dimension(80, 23));
        exitButton.addActionListener(new WeekEventsExitButtonListener(this));

        nameLabel.setFont(new Font("Arial", 0, 11));
        nameLabel.setText("Name:");

        fileMenu.setMnemonic('F');
        fileMenu.setText("File");

        printItem.setMnemonic('P');
        printItem.setText("Print");
        printItem.addActionListener(new WeekEventsPrintListener(this));
        fileMenu.add(printItem);
        fileMenu.add(fileSeparator);

        fileExitItem.setMnemonic('x');
        fileExitItem.setText("Exit");
        fileExitItem.addActionListener(new WeekEventsFileExitListener(this));
        fileMenu.add(fileExitItem);

        menuBar.add(fileMenu);

        editMenu.setMnemonic('E');
        editMenu.setText("Edit");

        addNameItem.setMnemonic('A');
        addNameItem.setText("Add New Name...");
        addNameItem.addActionListener(new WeekEventsAddNameListener(this));
        editMenu.add(addNameItem);

        changeNameItem.setMnemonic('C');
        changeNameItem.setText("Change Selected Name...");
        changeNameItem.addActionListener(new WeekEventsChangeNameListener(this));
        editMenu.add(changeNameItem);

        removeNameItem.setMnemonic('R');
        removeNameItem.setText("Remove Selected Name");
        removeNameItem.addActionListener(new WeekEventsRemoveNameListener(this));
        editMenu.add(removeNameItem);
        editMenu.add(editSeparator);

        contactsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        contactsItem.setMnemonic('n');
        contactsItem.setText("Contacts...");
        contactsItem.addActionListener(new WeekEventsContactsListener(this));
        editMenu.add(contactsItem);

        editEventsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
        editEventsItem.setMnemonic('E');
        editEventsItem.setText("Events...");
        editEventsItem.addActionListener(new WeekEventsEditEventsListener(this));
        editMenu.add(editEventsItem);

        menuBar.add(editMenu);

        viewMenu.setMnemonic('V');
        viewMenu.setText("View");

        monthItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
        monthItem.setMnemonic('M');
        monthItem.setText("Month");
        monthItem.addActionListener(new WeekEventsMonthListener(this));
        viewMenu.add(monthItem);

        mailItem.setText("Mail");
        mailItem.addActionListener(new WeekEventsMailListener(this));
        viewMenu.add(mailItem);

        menuBar.add(viewMenu);

        toolsMenu.setMnemonic('T');
        toolsMenu.setText("Tools");
        toolsMenu.addMouseListener(new WeekEventsMouseListener(this));

        eventPlannersMenu.setMnemonic('E');
        eventPlannersMenu.setText("Event Planners");

        weddingItem.setMnemonic('W');
        weddingItem.setText("Wedding");
        weddingItem.addActionListener(new WeekEventsWeddingListener(this));
        eventPlannersMenu.add(weddingItem);

        movingItem.setMnemonic('M');
        movingItem.setText("Moving");
        movingItem.addActionListener(new WeekEventsMovingListener(this));
        eventPlannersMenu.add(movingItem);

        vacationItem.setMnemonic('V');
        vacationItem.setText("Vacation");
        vacationItem.addActionListener(new WeekEventsVacationListener(this));
        eventPlannersMenu.add(vacationItem);

        childbirthItem.setMnemonic('C');
        childbirthItem.setText("Childbirth");
        childbirthItem.addActionListener(new WeekEventsChildbirthListener(this));
        eventPlannersMenu.add(childbirthItem);

        toolsMenu.add(eventPlannersMenu);

        wishListItem.setMnemonic('W');
        wishListItem.setText("Wish List Registry...");
        wishListItem.addActionListener(new WeekEventsWishListListener(this));
        toolsMenu.add(wishListItem);

        synchronizeItem.setMnemonic('y');
        synchronizeItem.setText("Synchronize");
        synchronizeItem.addActionListener(new WeekEventsSynchronizeListener(this));
        toolsMenu.add(synchronizeItem);
        toolsMenu.add(toolsSeparator);

        removeOldItem.setMnemonic('R');
        removeOldItem.setText("Remove Old Past Events");
        removeOldItem.addActionListener(new WeekEventsRemoveOldListener(this));
        toolsMenu.add(removeOldItem);

        removeFromWebMenu.setMnemonic('m');
        removeFromWebMenu.setText("Remove from Web");

        removeContactsItem.setText("Remove Contacts");
        removeContactsItem.addActionListener(new WeekEventsRemoveContactsListener(this));
        removeFromWebMenu.add(removeContactsItem);

        removeEventsItem.setText("Remove Events");
        removeEventsItem.addActionListener(new WeekEventsRemoveEventsListener(this));
        removeFromWebMenu.add(removeEventsItem);

        toolsMenu.add(removeFromWebMenu);

        restoreBackupItem.setMnemonic('B');
        restoreBackupItem.setText("Restore from Backup...");
        restoreBackupItem.addActionListener(new WeekEventsRestoreBackupListener(this));
        toolsMenu.add(restoreBackupItem);
        toolsMenu.add(restoreSeparator);

        optionsItem.setMnemonic('O');
        optionsItem.setText("Options...");
        optionsItem.addActionListener(new WeekEventsOptionsListener(this));
        toolsMenu.add(optionsItem);

        subscriptionItem.setMnemonic('S');
        subscriptionItem.setText("Subscription...");
        subscriptionItem.addActionListener(new WeekEventsSubscriptionListener(this));
        toolsMenu.add(subscriptionItem);

        menuBar.add(toolsMenu);

        helpMenu.setMnemonic('H');
        helpMenu.setText("Help");

        tipsItem.setMnemonic('T');
        tipsItem.setText("Tips");
        tipsItem.addActionListener(new WeekEventsTipsListener(this));
        helpMenu.add(tipsItem);

        viewLogItem.setMnemonic('V');
        viewLogItem.setText("View Log");
        viewLogItem.addActionListener(new WeekEventsViewLogListener(this));
        helpMenu.add(viewLogItem);
        helpMenu.add(helpSeparator);

        aboutItem.setMnemonic('A');
        aboutItem.setText("About Maplebrook Vlukenizer");
        aboutItem.addActionListener(new WeekEventsAboutListener(this));
        helpMenu.add(aboutItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(weekScrollPane, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .addComponent(dateChooser, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(exitButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 49, Short.MAX_VALUE)
                        .addComponent(eventsButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(nameLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nameCombo, 0, 175, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nameLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dateChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(weekScrollPane, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(eventsButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(exitButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }

    public static void main(String args[]) 
    {
		EventQueue.invokeLater(new WeekEventsLauncher());
    } 

    /**
     * shows the events for the week beginning "days" from today
     * @param days the offset to the current date
     */
    public final void showWeek(int days) 
    {
    	DayEventsBuilder builder = new DayEventsBuilder();
        try 
        {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, days);
            ignoreComboEvents = true;
            dateChooser.setDate(date.getTime());
            ignoreComboEvents = false;
            
            String html = builder.getDayEvents(date.getTime());
            html += "</ol>";
            for (int i = 0; i < 6; i++)
            {
				date.add(Calendar.DATE, 1);
	            html += builder.getDayEvents(date.getTime());
	            html += "</ol>";
            }
            weekPane.setText("<html><head><title>Week Events</title><style type=\"text/css\">body {background-color:#FFFFFF; font-family:arial; font-size:11pt; color:#000000;}ol {padding:0; margin-top:0}</style></head><body><div>" + html + "</div></body></html>");
            weekPane.setCaretPosition(0);
        } 
        catch (Exception e) 
        {
        	JOptionPane.showMessageDialog(this, "Do List: " + e.getLocalizedMessage());
        	AppSupport.appendLog("Do List: " + e.toString(), true);
        }
    }

    public final void reloadEvents()
    {
    	AppSupport.setActiveProfile(AppSupport.getAppDirectory() + AppSupport.fileSeparator + nameCombo.getSelectedItem().toString() + "Events.xml");
    	XmlDataStore.openDocument(AppSupport.getActiveProfile());
    	showWeek(0);
    }
    
    public final void setPendingName(String name)
    { pendingName = name; }

    public final void clearQuickMonth(frmQuikMonth form)
    { quickMonthForm = null; }

    public final void setNagAccepted(boolean setNagAccepted)
    { nagAccepted = true; }
    
    public final void onSyncComplete()
    { 
    	showWeek(getWeekOffset());
   		syncTask = null;
    	setControlsEnabled(true);
    	AppSupport.appendLog("Synchronization complete", false);
    	if (!AppSupport.isReady() && (editEventsForm != null || editContactsForm != null))
    	{
        	boolean wasEventsVisible = editEventsForm != null && editEventsForm.isVisible();
    		boolean wasContactsVisible = editContactsForm != null && editContactsForm.isVisible();
    		if (!closeEditors())
    			JOptionPane.showMessageDialog(this, "Synchronization has occurred and a change has been made to your data. For you to see the change the edit form(s) needs to close.");
    		else
    		{
        		if (wasEventsVisible) showEditForm("", true);
        		if (wasContactsVisible) showEditForm("", false);
    		}
    	}
    	checkRemoveOld();
    }
    
    public final void setSelectedDate(Calendar dateTime)
    { this.selectedDate = dateTime; }
    
    /**
     * close the "edit" forms if they are not busy
     * @return true if they are closed, false if not able to close
     */
    final boolean closeEditors()
    {    
    	if (quickMonthForm != null) 
    	{ quickMonthForm.dispose(); quickMonthForm = null; }
        if (editEventsForm != null)
		{
        	if (!editEventsForm.canClose())
        	{
        		selectName(lastName, false);
        		return false;
        	}
			editEventsForm = null;
		}
        if (editContactsForm != null)
		{
        	if (!editContactsForm.confirmDiscard())
        	{
        		selectName(lastName, false);
        		return false;
        	}
        	editContactsForm = null;
		}
    	return true;
    }

    /**
     * backs up the event files, releases the lock and closes other windows, then exits the app
     */
    final void exitApplication()
    {    			
        // keep the stored registration version in step with this build
    	SimpleDateFormat dateFormat = new SimpleDateFormat("E"); 
        String fileVersion = "";
    	if (checkLicense)
    	{
        	String[] values = AppSupport.accessSecurityConfig("Not Password", "Not Version");
        	String version = "VlukeJav" + AppSupport.getVersion();
        	if (!values[2].equals(registeredVersion + version)) 
       			AppSupport.accessSecurityConfig("Not Password", registeredVersion + version);
    	}

		try
		{
			// make backups of all event files
			int count = nameCombo.getItemCount();
			for (int i = 0; i < count; i++)
			{
				boolean done = false;
				Calendar date = Calendar.getInstance();
				fileVersion = dateFormat.format(date.getTime());
		        File source = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + nameCombo.getItemAt(i).toString() + "Events.xml");
		        File target = null;
	            for (int j = 0; j < 8; j++)
	            {
	    			target = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + nameCombo.getItemAt(i).toString() + "Events.xml " + fileVersion + ".bak");
	    	        if (!target.exists())
	    	        {
	    				copyFile(source, target);
	    				done = true;
	    				break;
	    	        }
	    	        else
	    	        {
	    	            if (target.lastModified() >= source.lastModified()) 
	    	            {
	    	            	done = true;
	    	            	break;
	    	            }
	    	        }
	    			date.add(Calendar.DATE, 1);
					fileVersion = dateFormat.format(date.getTime());
	            }
	            if (!done)
	            {
	            	//fall back to overwriting the last backup checked
	    			copyFile(source, target);	
	            }
			}
		}
		catch (Exception e)
		{
        	JOptionPane.showMessageDialog(this, "An error occured backing up event file " + e.getLocalizedMessage());
        	AppSupport.appendLog("An error occured backing up to " + AppSupport.getActiveProfile() + " " + fileVersion + ".bak " + e.toString(), true);
		}
    	settings.setItem("LastUser", nameCombo.getSelectedItem().toString());
		
    	if (!closeEditors()) return;
        // ask before closing when timed events are still due today
        String message = buildNotifications(true, false);
        boolean exit = true;
        if (message.length() > 0)
        {
		   frmMsg dlg = new frmMsg(this, true);
	   	   dlg.setModalityType(Dialog.ModalityType.MODELESS);
   	       dlg.setLocationRelativeTo(this);
	       dlg.setMessage(message);
	       dlg.setYesNo(true);
	       dlg.setVisible(true);
	       exit = false;
        }
    	if (!exit) return;
		try
		{
			// delete lock file
			if (lockHandle != null && lockHandle.isValid()) 
			{ 
			    lockHandle.release();
			    lockChannel.close();
			    lockFile.delete();
			}
		}
		catch (Exception e)
		{
        	AppSupport.appendLog("An error occured deleting lock file " + e.toString(), true);
		}
    			
        timer.cancel();
        AppSupport.setOwner(null);
        AppSupport.appendLog("Application Closed", true);
        System.exit(0);
    }

    /**
     * selects a name in the combo box without triggering a reload
     * @param name the name to select
     * @param addIfMissing adds the pending name when the name is not listed, otherwise selects the first name
     */
    private void selectName(String name, boolean addIfMissing)
    {
    	int count = nameCombo.getItemCount();
    	if (count == 0) return;
    	int i;
    	for (i = 0; i < count && !name.equalsIgnoreCase(nameCombo.getItemAt(i).toString()); i++) {}
    	if (i == count)
    	{
    		if (!addIfMissing)
    			i = 0;
    		else
    		{
    			nameCombo.addItem(pendingName);
    			settings.addItem("Names", pendingName);
    		}
    	}
    	ignoreComboEvents = true;
    	nameCombo.setSelectedIndex(i);
    	ignoreComboEvents = false;
    }

    private void copyFile(File source, File target)
    {
    	try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target))
    	{
    		byte[] buffer = new byte[1024];
    		int read;
    		while ((read = in.read(buffer)) > 0)
    			out.write(buffer, 0, read);
    	}
    	catch (Exception e)
    	{
    		JOptionPane.showMessageDialog(this, "An error occured while copying file " + e.getLocalizedMessage());
    		AppSupport.appendLog("An error occured while copying file: " + target.toString() + " " + e.toString(), true);
    	}
    }

    /**
     * main controls and child forms
     */
	JComboBox nameCombo;
	JButton eventsButton;
    JEditorPane weekPane;
    frmEditEvents editEventsForm;
    frmEditContacts editContactsForm;
    frmQuikMonth quickMonthForm;
    frmTips tipsForm;
    frmWishRegistry wishRegistryForm;
	ConfigStore settings;
    
    /**
     * members for handling name selection
     */
    boolean ignoreComboEvents = false;
	String pendingName = "";
	String lastName = "";

    /**
     * periodic background timer
     */
	Timer timer;
	String selectedName;

	/**
     * members for file lock on application files
	 */
	FileChannel lockChannel = null;
	File lockFile = null;
	FileLock lockHandle = null;

	/**
     * members for handling nagging
	 */
    private boolean nagAccepted = false;

    /**
     * members for synchronization
     */
	boolean syncPending = false;
	int syncRevision = 0;
	SyncWorker syncTask;
	private javax.swing.JButton exitButton;

	private javax.swing.JScrollPane weekScrollPane;

	private Calendar selectedDate = null;

	private TrayIcon trayIcon = null;

	private javax.swing.JMenuBar menuBar;

	private com.toedter.calendar.JDateChooser dateChooser;

	private javax.swing.JMenu fileMenu;
	private javax.swing.JMenuItem printItem;
	private javax.swing.JPopupMenu.Separator fileSeparator;
	private javax.swing.JMenuItem fileExitItem;

	private javax.swing.JMenu editMenu;
	private javax.swing.JMenuItem addNameItem;
	private javax.swing.JMenuItem changeNameItem;
	private javax.swing.JMenuItem contactsItem;
	private javax.swing.JMenuItem editEventsItem;
	private javax.swing.JMenuItem removeNameItem;

	private javax.swing.JSeparator editSeparator;

	private javax.swing.JMenu helpMenu;
	private javax.swing.JMenuItem aboutItem;
	private javax.swing.JMenuItem tipsItem;
	private javax.swing.JMenuItem viewLogItem;

	private javax.swing.JSeparator helpSeparator;

	private javax.swing.JMenu toolsMenu;
	private javax.swing.JMenuItem optionsItem;

	JMenu eventPlannersMenu;
	JMenuItem childbirthItem;
	JMenuItem movingItem;
	JMenuItem vacationItem;
	JMenuItem weddingItem;

	JMenuItem synchronizeItem;
	
	JMenuItem wishListItem;

	private javax.swing.JSeparator toolsSeparator;
	private javax.swing.JMenu viewMenu;
	private javax.swing.JPopupMenu.Separator restoreSeparator;
	private javax.swing.JMenuItem removeOldItem;
	private javax.swing.JMenuItem restoreBackupItem;
	private javax.swing.JMenuItem subscriptionItem;
	private javax.swing.JMenuItem mailItem;
	private javax.swing.JMenuItem monthItem;
	private javax.swing.JLabel nameLabel;
	String registeredVersion = "";
	boolean checkLicense = true;

	javax.swing.JMenu removeFromWebMenu;

	javax.swing.JMenuItem removeContactsItem;
	javax.swing.JMenuItem removeEventsItem;

    /**
     * Shows a form for editing events or contacts
     * @param searchStr the key word(s) to locate (or the description of an Event to edit)
     * @param eventsOnly selects the Edit Events form, or if false shows whichever form has the search string
     */
    final void showEditForm(String searchStr, boolean eventsOnly) 
    {
    	String origSearchStr = searchStr;
        if (editEventsForm == null)
        {
        	editEventsForm = new frmEditEvents(this, true);
        	editEventsForm.setModalityType(Dialog.ModalityType.MODELESS);
        	editEventsForm.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        }
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int remainingWidth = screenSize.width - (this.getWidth() + editEventsForm.getWidth());
        int baseY = this.getY();
        if (remainingWidth < 0)
        	this.setLocation(0, baseY);
        if (remainingWidth < this.getX())
			this.setLocation(remainingWidth, baseY);

        if (searchStr.length() > 25)
        {
        	searchStr = searchStr.substring(0, 25);
			if (searchStr.lastIndexOf(" ") > 15) searchStr = searchStr.substring(0, searchStr.lastIndexOf(" ")) + "..."; else searchStr = searchStr.substring(0, 22) + "...";
        }
        if (!editEventsForm.selectEventByDescription(searchStr) && !eventsOnly)
        {
	        if (editContactsForm == null)
	        {
	        	editContactsForm = new frmEditContacts(this, true);
	        	editContactsForm.setModalityType(Dialog.ModalityType.MODELESS);
	        	editContactsForm.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	        }
	        if (this.getWidth() + this.getX() + editContactsForm.getWidth() > screenSize.width)
				editContactsForm.setLocation(editContactsForm.getWidth(), baseY);
	        else
				editContactsForm.setLocation(this.getWidth() + this.getX(), baseY + 30);
	        
	        if (origSearchStr.length() > 30 && origSearchStr.indexOf(" ") < 30 && origSearchStr.indexOf(" ") > 15)
	        {
	            origSearchStr = origSearchStr.substring(0, 30);
	            origSearchStr = origSearchStr.substring(0, origSearchStr.lastIndexOf(" ")) + "...";
	        }
	        editContactsForm.selectByName(origSearchStr);
	        editContactsForm.setVisible(true);
        }
        else
		{
			if (this.getWidth() + this.getX() + editEventsForm.getWidth() > screenSize.width)
				editEventsForm.setLocation(editEventsForm.getWidth(), baseY);
			else
				editEventsForm.setLocation(this.getWidth() + this.getX(), baseY);
			editEventsForm.setVisible(true);
		}
    }
    
    final void setControlsEnabled(boolean setEnabled)
    {
    	nameCombo.setEnabled(setEnabled);
    	removeNameItem.setEnabled(setEnabled);
    	addNameItem.setEnabled(setEnabled);
    	changeNameItem.setEnabled(setEnabled);
    }

    /**
     * download an event plan
     * @param eventType one of "Wedding," "Moving," "Vacation," or "Childbirth"
     * @param eventScript the server script that returns the plan
     */
    private void fetchPlannerEvents(String eventType, String eventScript) 
    {
	   Calendar date = Calendar.getInstance();
	   if (eventType.equals("Wedding"))
		   date.add(Calendar.YEAR, 1);
	   else if (eventType.equals("Moving"))
		   date.add(Calendar.MONTH, 3);
	   else if (eventType.equals("Vacation"))
		   date.add(Calendar.MONTH, 2);
	   else if (eventType.equals("Childbirth"))
		   date.add(Calendar.MONTH, 6);
	   else
	   {
		   JOptionPane.showMessageDialog(this, eventType + "?");
		   AppSupport.appendLog("EventPlanner called with unknown arg: " + eventType, false);
		   return;
	   }
       setCursor(new Cursor(Cursor.WAIT_CURSOR));
       setControlsEnabled(false);
       frmCal dlg = new frmCal(AppSupport.getOwner(), true);
       dlg.setWeekEvents(this);
       dlg.setCalendar(date);
       dlg.setLocationRelativeTo(null);
       selectedDate = null;
       dlg.setVisible(true);
       if (selectedDate == null)
       {
	       setCursor(Cursor.getDefaultCursor());
	       setControlsEnabled(true);
    	   return;
       }

       try
       {
		   SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		   String data = URLEncoder.encode(eventType.toLowerCase(), "UTF-8") + "=" + URLEncoder.encode(dateFormat.format(selectedDate.getTime()), "UTF-8");
		   URL url = new URL(AppSupport.getBaseUrl() + eventScript);
		   URLConnection connection = url.openConnection();
		   connection.setRequestProperty("user-agent", "VlukeJav^/" + AppSupport.getVersion());
		   connection.setDoOutput(true);
		   OutputStreamWriter output = new OutputStreamWriter(connection.getOutputStream());
		   output.write(data);
		   output.flush();
		   BufferedReader reply = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		   String completeResponse = "";
		   String line;
		   while ((line = reply.readLine()) != null)
		       completeResponse += line;
		   output.close();
		   reply.close();
		   String[] events = completeResponse.split(Character.toString((char)27));
		   if (events.length > 1)
		   {
			   /* clear existing events file */
			   String fileName = AppSupport.getAppDirectory() + AppSupport.fileSeparator +  eventType + "Events.xml";
			   try 
			   	{ 
				   File file = new File(fileName);
				   if (file.exists() && !file.delete())
				   {
					   JOptionPane.showMessageDialog(this, "Could not delete existing file: " + fileName);
					   AppSupport.appendLog("Could not delete existing file: " + fileName, false);
				   }
				   else if (!file.createNewFile())
				   {
					   JOptionPane.showMessageDialog(this, "Could not create file: " + fileName);
					   AppSupport.appendLog("Could not create file: " + fileName, false);
				   }
				   else
				   {
					   FileWriter oFile = new FileWriter(fileName, false);
					   PrintWriter out = new PrintWriter(oFile);
					   out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?><Vluke></Vluke>");
					   out.close();
					   oFile.close();
				   }
			   	}
			    catch (Exception e) 
			   	{
				   	JOptionPane.showMessageDialog(this, "Problem with " + fileName + ": " + e.getLocalizedMessage());
				   	AppSupport.appendLog("Problem with " + fileName + ": " + e.toString(), true);
			   	}
			   PlannerXmlDocument doc = new PlannerXmlDocument(fileName);
			   // each record takes seven fields, the six after its first are stored
			   for (int i = 0; i < events.length; i = i + 7)
			   {
				   doc.insertNode("Recurring", Integer.toString(i + 1), "Description,Occurs,Month1,Date1,Year1,Period", events[i + 1]
								   								+ '\u0001' + events[i + 2] 
								   								+ '\u0001' + events[i + 3] 
								   								+ '\u0001' + events[i + 4]
								   								+ '\u0001' + events[i + 5]
								   								+ '\u0001' + events[i + 6]);
			   }
			   pendingName = eventType;
	    	   selectName(eventType, true);
			   showWeek(0);
		   }
		   else if (completeResponse.length() > 0)
		   {
				JOptionPane.showMessageDialog(this, eventType + " list unavailable");
				AppSupport.appendLog("Error retrieving " + eventType.toLowerCase() + " list: " + completeResponse, false);
		   }
		   else
		   {
				JOptionPane.showMessageDialog(this, " list unavailable");
				AppSupport.appendLog(eventType + " list not returned", false);
		   }
       }
       catch (Exception e)
       {
		   JOptionPane.showMessageDialog(this, "Retrieving " + eventType.toLowerCase() + " to do list failed: " + e.getLocalizedMessage());
		   AppSupport.appendLog("Retrieving " + eventType.toLowerCase() + " to do list failed: " + e.toString(), true);
       }
       setCursor(Cursor.getDefaultCursor());
       setControlsEnabled(true);
    }
    
    /**
     * @return the offset in days between today and the date chosen in the date chooser
     */
    final int getWeekOffset()
    {
        Calendar today = Calendar.getInstance();
        Calendar start = dateChooser.getCalendar();
        int days = AppSupport.daysBetween(start, today);
        if (days < 0) days++;
        return days;
    }

    static String fetchLatestVersion()
    {
    	String version = "";
		try 
		{
			URL url = new URL(AppSupport.getBaseUrl() + "vlukeJavaVersionH.php");
	        URLConnection connection = url.openConnection();
	        connection.setRequestProperty("user-agent", "VlukeJav^/" + AppSupport.getVersion());
	        ByteArrayOutputStream out = new ByteArrayOutputStream();
	        final byte[] buffer = new byte[100];
	        InputStream is = connection.getInputStream();
	    	int c;
	    	while ( (c = is.read(buffer)) > 0 )
	    		out.write(buffer, 0, c);
	    	version = out.toString(); 
		} 
		catch (Exception e) 
		{
        	AppSupport.appendLog("Check versionh failed:  " + e.toString(), true);
		} 
	    return version;
    }
    
    static boolean checkForUpdate()
    {
    	boolean success = true;
		try 
		{
			String newVersion = AppSupport.getVersion().replace(".", "-");
			String completeResponse = "";
	        String data = URLEncoder.encode("vlukeversion", "UTF-8") + "=" + URLEncoder.encode(newVersion, "UTF-8");
	        URL url = new URL(AppSupport.getBaseUrl() + "vlukeJavaVersion.php");
	        URLConnection connection = url.openConnection();
	        connection.setRequestProperty("user-agent", "VlukeJav^/" + AppSupport.getVersion());
	        connection.setDoOutput(true);
	        OutputStreamWriter output = new OutputStreamWriter(connection.getOutputStream());
	        output.write(data);
	        output.flush();
	        BufferedReader reply = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	        String line;
	        while ((line = reply.readLine()) != null) 
	        	completeResponse += line;
	        output.close();
	        reply.close(); 
	        AppSupport.setStatus(completeResponse);
	        if (completeResponse.length() > 0)
	        	AppSupport.appendLog(completeResponse, false);
		} 
		catch (Exception e) 
		{
        	AppSupport.appendLog("An error occured checking version " + e.toString(), true);
        	success = false;
		} 
	    return success;
    }

    /*
     * checks that the web site host name can be resolved
     * @returns true if network connection is OK
     */
    static boolean isNetworkConnected() 
    {
        boolean isConnected = true;
        try 
        {
        	InetAddress inet = InetAddress.getByName(new URL(AppSupport.getBaseUrl()).getHost());
           	if (inet == null) isConnected = false;
        } 
        catch (Exception e) 
        {
        	AppSupport.appendLog("Is network connected: " + e.toString(), true);
            isConnected = false;
        }
        return isConnected;
    }

    /**
     * removes one time events occurring in the past from datafile
     */
    final void removeOldItems()
    {
    	Calendar today = Calendar.getInstance();
        Calendar date = (Calendar) today.clone();
        try
        {
        	boolean editFormVisible = editEventsForm != null;
        	if (editFormVisible)
        	{
				if (!editEventsForm.canClose()) return;
				editEventsForm = null;
        	}
        	String[][] items = XmlDataStore.selectNodes("Recurring", "Occurs", "once only", "ID,Month1,Date1,Year1");
        	if (items != null)
        	{
        		for (int i = 0; i < items.length; i++)
        		{
             	   date.set(Integer.parseInt(items[i][3]), Integer.parseInt(items[i][1]) - 1, Integer.parseInt(items[i][2]));
             	   if (AppSupport.daysBetween(today, date) > 0) XmlDataStore.removeNode("Recurring", items[i][0], false);
        		}
        	}
        	items = XmlDataStore.selectNodes("Recurring", "Occurs", "day for a period", "ID,Month1,Date1,Year1,Period");
        	if (items != null)
        	{
        		for (int i = 0; i < items.length; i++)
        		{
             	   date.set(Integer.parseInt(items[i][3]), Integer.parseInt(items[i][1]) - 1, Integer.parseInt(items[i][2]));
             	   date.add(Calendar.DATE, Integer.parseInt(items[i][4]));
             	   if (AppSupport.daysBetween(today, date) > 0) XmlDataStore.removeNode("Recurring", items[i][0], false);
        		}
        	}
        	AppSupport.appendLog("Removed all \"once only, for a period\" items older than today from " + nameCombo.getSelectedItem().toString(), false);
        	showWeek(0);
        	if (editFormVisible) showEditForm("", true);
        }
        catch (Exception e)
        {
        	JOptionPane.showMessageDialog(this, "Removing old items: " + e.getLocalizedMessage());
        	AppSupport.appendLog("Removing old items: " + e.toString(), true);
         }
    }

    private void checkTrialStatus(boolean prompt, int nagLevel)
    { 
       String[] values = AppSupport.accessSecurityConfig("Not Password", "Not Version");
       long trialCntr = Long.parseLong(values[0]);
   	   int trial = 0; 
   	   if (nagLevel == 10)
   		   if (settings.getItem("Trial").length() > 0) trial = Integer.parseInt(settings.getItem("Trial"));
	   if (trial > 10) nagLevel = trial;

       String secCode = Long.toString(trialCntr - 3192);
       String secCode2 = secCode.substring(4) + Integer.toString(Integer.parseInt(secCode.substring(0, 2)) % 7)
                  						      + Integer.toString(Integer.parseInt(secCode.substring(2, 4)) % 3)
                  						      + Integer.toString(Integer.parseInt(secCode.substring(4, 6)) % 9)
                  						      + Integer.toString(Integer.parseInt(secCode.substring(6, 8)) % 2);
	   secCode = settings.getItem("SecurityCode");

       if (!secCode.equals(secCode2) || nagLevel < 0) 
       {
        	AppSupport.setEnabled(false); 
        	if (!prompt) return;
	  	    Calendar today = Calendar.getInstance();
	  	    Calendar refTime = (Calendar) today.clone();
	  	    refTime.set(2005, 0, 10);
	  	    refTime.add(Calendar.DATE, (int)trialCntr / 86400);
	  	    int difference = AppSupport.daysBetween(today, refTime);
	  	    if (difference >= nagLevel)
	  	    {
		  		frmNag nag = new frmNag(this, true);
		  		nag.setLocationRelativeTo(this);
                nag.setInfo("You've been using vlukenizer for " + difference + " days. " + AppSupport.lineSeparator + AppSupport.lineSeparator + "If you don't have and you would like a free subscription visit my web site at http://www.maplebrook.example/download.html" + AppSupport.lineSeparator + "Click on the subscription security code link at the bottom of the page and enter synchronize for both the name and the password." + AppSupport.lineSeparator + AppSupport.lineSeparator + "You will need to enter this security key: " + trialCntr);
                nag.setSecurityCode(secCode);
                nag.setSyncPassword(values[1]);
                nag.setSyncUser(settings.getItem("SyncUser"));
                nag.setFileNames(settings.getItems("Names"));
                nag.setSelectedFile(settings.getItem("SyncFile"));
		  		nagAccepted = false;
		  	  	nag.setVisible(true);
		  	  	settings.setItem("Trial", Integer.toString(difference + 10));
		  	  	if (nagAccepted)
		  	  	{
		  	        settings.setItem("CurSyncRevision", "-1");
		  	        AppSupport.setEnabled(true);
	 	  	        checkTrialStatus(false, 0);
		  	        syncRevision = 0;
		  	        syncPending = false;
		  	        return;
		  	  	} 
	  	    }
        }
        String syncPw = values[1];
        if (settings.getItem("SyncUser").equals("") || syncPw.equals("") || settings.getItem("SyncFile").equals("") || !nameCombo.getSelectedItem().toString().equals(settings.getItem("SyncFile")))
        { AppSupport.setEnabled(false); }        
   }
 
    /**
     * removes old items once a day for the selected name when that option is set
     */
    final void checkRemoveOld()
    { 
        if (settings.getItem("RemoveOld").length() > 0)
        {
            String formattedName = (nameCombo.getSelectedItem().toString() + "RemoveOld").replace(" ", "_");
            String lastTime = settings.getItem(formattedName);
            Calendar today = Calendar.getInstance();
            String day = Integer.toString(today.get(Calendar.DAY_OF_MONTH));
            if (!lastTime.equals(day)) 
            {
                settings.setItem(formattedName, day);
                removeOldItems();
            }
        }
    }

	/**
	 * collects the events occurring today
	 * @param showMulti if true lists the timed events still due today
	 * @param alarmMode if true lists the timed events already passed today
	 * @return the notification text, or the names of the events due now when both flags are false
	 */
    private String buildNotifications(boolean showMulti, boolean alarmMode)
    {
    	String message = "";
    	try
    	{
	    	int noticeIndex = 0;
	    	String[] noticeTimes = new String[10];
	    	String[] noticeMessages = new String[10];
	    	for (int i = 0; i < nameCombo.getItemCount(); i++)
	    	{
		    	String[][] items;
			    PlannerXmlDocument doc = new PlannerXmlDocument();
		    	if (showMulti || alarmMode)
	    			items = doc.selectNodes(AppSupport.getAppDirectory() + AppSupport.fileSeparator + nameCombo.getItemAt(i).toString() + "Events.xml", "Recurring", "ID,Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time");
		    	else
		    	{
					SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
					String time = sdf.format(System.currentTimeMillis());
		    		items = doc.selectNodesByAttribute(AppSupport.getAppDirectory() + AppSupport.fileSeparator + nameCombo.getItemAt(i).toString() + "Events.xml", "Recurring", "Time", time, "ID,Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time");
		    	}
	    		if (items != null && items.length > 0)
	    		{ 
	    			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		    		String currentTime = dateFormat.format(System.currentTimeMillis());
		    		for (int j = 0; j < items.length; j++)
		    		{
		    			String itemTime = "24:00";
		  	            Calendar today = Calendar.getInstance(), formDate = (Calendar)today.clone();
		  	            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm a");
		    			if (showMulti || alarmMode)
		    			{
		    				if (items[j][8] == null || items[j][8].length() <= 0) continue;
		    				itemTime = dateFormat.format(sdf.parse("20/12/2005 " + items[j][8])); 
		    			}
		
		    			if (items[j][3] != null && items[j][3].length() > 0 && items[j][4] != null && items[j][4].length() > 0 && items[j][5] != null && items[j][5].length() > 0)
		    			{
			                if (Integer.parseInt(items[j][3]) < 13)
			                	formDate.set(Integer.parseInt(items[j][5]), Integer.parseInt(items[j][3]) - 1, Integer.parseInt(items[j][4]));
			                else
			                	formDate.set(Integer.parseInt(items[j][5]), formDate.get(Calendar.MONTH), Integer.parseInt(items[j][4]));
		    			}
		    			if ((!alarmMode && itemTime.compareTo(currentTime) > 0) || (alarmMode && itemTime.compareTo(currentTime) < 0)) 
					    {
			    			if (AppSupport.daysBetween(formDate, today) <= 0)
			    			{
							if (items[j][2].equals("year"))
							{
					            formDate.set(formDate.get(Calendar.YEAR), Integer.parseInt(items[j][3]) - 1, Integer.parseInt(items[j][4]));
							}
							else if (items[j][2].equals("2,3,4,etc. months"))
							{
								// Recurring item occurs every x months - step forward x months until the next occurrence
								if (formDate.before(today))
								{
									do
									{ formDate.add(Calendar.MONTH, Integer.parseInt(items[j][7])); }
									while (formDate.before(today));
								}
							}
							else if (items[j][2].equals("1-4 week day of month")) 
							{
					            // Get form occurrence, the last week (4) is calculated as week 3 plus an offset
					            int occurrenceNumber = Integer.parseInt(items[j][4]) - 1;
					            Calendar occurrenceDate = (Calendar)formDate.clone();
					            boolean isNextMonth = false;
					            if (Integer.parseInt(items[j][3]) < 13) 
					            	occurrenceDate.set(today.get(Calendar.YEAR), Integer.parseInt(items[j][3]) - 1, 1);
					            else
					            	occurrenceDate.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
					            do {
					            	 // offset so that week 3 is handled as the last week
					            	 int daysFudge = 0;
					            	 if (occurrenceNumber == 4)
					            	 {
					                 	daysFudge = occurrenceDate.getActualMaximum(Calendar.DATE) % 7;
					                 	occurrenceNumber = 3;
					            	 }
					                 occurrenceDate.add(Calendar.DATE, occurrenceNumber * 7 + daysFudge);
					                 // Loop 7 days until we reach the correct day of week
					                 for (int w = occurrenceNumber * 7 + daysFudge; w < (occurrenceNumber + 1) * 7 + daysFudge; w++) 
					                 {
					                     if (occurrenceDate.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(items[j][6]))
					                         break;
					                     occurrenceDate.add(Calendar.DATE, 1);
					                 }
					                 // If the date falls before today, move on to the next period and try again
					                 if (occurrenceDate.before(today)) 
					                 {
					                 	if (Integer.parseInt(items[j][3]) < 13)
					                 		occurrenceDate.set(occurrenceDate.get(Calendar.YEAR) + 1, occurrenceDate.get(Calendar.MONTH), 1);
					                 	else
					                 	{
					                 		occurrenceDate.add(Calendar.MONTH, 1);
					                 		occurrenceDate.set(occurrenceDate.get(Calendar.YEAR), occurrenceDate.get(Calendar.MONTH), 1);
					                 	}
					                 }
					                 else
					                 {
					                      isNextMonth = true;
					                      formDate = (Calendar)occurrenceDate.clone();
					                 }
					            } while (!isNextMonth);
							}
							else if (items[j][2].equals("a last week day")) 
							{
					            Calendar date = (Calendar)formDate.clone();
					            // the stored month and day in this year, Feb 29 being Feb 28 when there is none
					            date.set(today.get(Calendar.YEAR), Integer.parseInt(items[j][3]) - 1, 1);
					            date.set(Calendar.DATE, Math.min(Integer.parseInt(items[j][4]), date.getActualMaximum(Calendar.DATE)));
					            for (int w = 1; w < 8; w++) 
					            {
					                 date.add(Calendar.DATE, -1);
					                 if (date.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(items[j][6]))
					                 {
					                    formDate = (Calendar)date.clone();
					                    break;
					                 }
					            }
							}
							else if (items[j][2].equals("month")) 
							{
					            // month occurs on a specific day of the month
					            int dayToUse;
					            dayToUse = Integer.parseInt(items[j][4]);
					            int maxDay = formDate.getActualMaximum(Calendar.DATE);
					            if (dayToUse > maxDay) dayToUse = maxDay;
					            formDate.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), dayToUse);
							}
							else if (items[j][2].equals("2,3,4,etc. weeks"))
							{
					            while (formDate.before(today))
					                 formDate.add(Calendar.DATE, Integer.parseInt(items[j][7]) * 7);
							}
							else if (items[j][2].equals("week"))
							{
					            if (today.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(items[j][6]))
					            	formDate = (Calendar)today.clone();
					            else
					            {
							 		formDate.set(today.get(Calendar.YEAR) - 1, today.get(Calendar.MONTH), today.get(Calendar.DATE));
					            }
							}
							else if (items[j][2].equals("day for a period"))
							{
							    Calendar periodDay = (Calendar)formDate.clone();
							    for (int f = 0; f < Integer.parseInt(items[j][7]); f++) 
							    {
						            // min day is the current day and max day is the period days in the future
						            if (periodDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))
						            {
						               formDate = (Calendar)today.clone();
						               break;
						            }
						            periodDay.add(Calendar.DATE, 1);
							    }
							}
							else if (items[j][2].equals("2,3,4,etc. days"))
							{
					            while (formDate.before(today))
					                 formDate.add(Calendar.DATE, Integer.parseInt(items[j][7]));
							}
							if (AppSupport.daysBetween(formDate, today) == 0) 
							{
								if (!showMulti && !alarmMode)
								{
									if (message.length() > 0)
				    					message += ", " + items[j][1];
									else
										message = items[j][1];
							    }
								else
								{
									if (noticeIndex == noticeTimes.length)
									{
										noticeTimes = Arrays.copyOf(noticeTimes, noticeIndex + 10);
										noticeMessages = Arrays.copyOf(noticeMessages, noticeIndex + 10);
									}
							    	noticeTimes[noticeIndex] = dateFormat.format(sdf.parse("20/12/2005 " + items[j][8]));
									noticeMessages[noticeIndex] = AppSupport.lineSeparator + "\"" + items[j][1] + "\" today at " + items[j][8];
									for (int l = noticeIndex; l > 0; l--)
									{
									  if (noticeTimes[l - 1].compareTo(noticeTimes[l]) > 0)
									  {
									      String temp = noticeTimes[l - 1];
									      noticeTimes[l - 1] = noticeTimes[l];
									      noticeTimes[l] = temp;
									      temp = noticeMessages[l - 1];
									      noticeMessages[l - 1] = noticeMessages[l];
									      noticeMessages[l] = temp;
									  }
									}
									noticeIndex++;
								}
							}
			    			}
						}
					}
				}
	    	}
	        if ((showMulti || alarmMode) && noticeIndex > 0)
	        {
	            String notices;
		    	if (noticeIndex > 1)
		    	{
					if (alarmMode) notices = "You had/have notifications for:"; else notices = "You have notifications for:";
					for (int i = 0; i < noticeIndex; i++)
						notices += noticeMessages[i];
		    	}
		    	else
		    	{
		    		if (alarmMode) notices = "You had a notification for:"; else notices = "You have a notification for:";
		    		notices += noticeMessages[0];
		    	}
		    	if (alarmMode)
					message = notices + message;
				else
					message = notices + message + AppSupport.lineSeparator + AppSupport.lineSeparator + "Close application anyway?";
	        }
    	}
        catch (ParseException e) 
	    {
	      	JOptionPane.showMessageDialog(this, "Do Prompt: " + e.getLocalizedMessage());
	      	AppSupport.appendLog("Do Prompt: " + e.toString(), true);
	    }
    	return message;
    }

	/**
	 * Handles visibility of the app while using the system tray option
	 */
	final void toggleTray(boolean toTray)
	{
		if (SystemTray.isSupported())
		{
			SystemTray tray = SystemTray.getSystemTray();
			if (trayIcon == null)
			{
        		Image iconImage = Toolkit.getDefaultToolkit().getImage(frmWeekEvents.class.getResource("/images/notepad.gif"));
				WeekEventsTrayRestoreListener listener = new WeekEventsTrayRestoreListener(this);
    	        PopupMenu trayMenu = new PopupMenu();
               	MenuItem restoreItem = new MenuItem("Restore");
               	restoreItem.addActionListener(listener);
               	trayMenu.add(restoreItem);
               	trayIcon = new TrayIcon(iconImage, "ObviRa", trayMenu);
               	trayIcon.addActionListener(listener);
			}
           	try 
           	{
           		if (!toTray)
           		{
	            	tray.remove(trayIcon);
	            	setVisible(true); 
	            	this.setState(NORMAL);
        		}
        		else
        		{
        			setVisible(false);
        			tray.add(trayIcon);
        		}
           	} 
           	catch (Exception e) 
           	{
           	   	JOptionPane.showMessageDialog(this, e.getLocalizedMessage());
             }
		}
		else
			settings.setItem("TrayIcon", "");
	}

	void formWindowClosing(WindowEvent evt)
	{
		exitApplication();
	}

	/**
	 * checks for another running instance, loads the names and settings and starts the timer
	 */
	void formWindowOpened(WindowEvent evt)
	{
		try
		{
			lockFile = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + "VlukeJava.lock");
			lockChannel = new RandomAccessFile(lockFile, "rw").getChannel();
			lockHandle = lockChannel.tryLock();
			if (lockHandle == null)
			{
				if (lockChannel != null)
					lockChannel.close();
				AppSupport.appendLog("An instance of ObviRa started while another may have been running", true);
				int answer = JOptionPane.showConfirmDialog(this, "It is not recommended to have two or more VlukenizerJavas running" + AppSupport.lineSeparator + "Close this one?");
				if (answer == JOptionPane.YES_OPTION)
					System.exit(0);
			}
		}
		catch (Exception e)
		{
			AppSupport.appendLog("Error occurred while checking for another ObviRa running: " + e.getLocalizedMessage(), true);
		}
		String version = "VlukeJav" + AppSupport.getVersion();
		String[] values = AppSupport.accessSecurityConfig("Not Password", "Not Version");
		if (values[2].indexOf(version) >= 0)
			registeredVersion = values[2].replace(version, "");
		settings = new ConfigStore(AppSupport.configurationPath);
		String user = settings.getItem("PreferredUser");
		if (user.isEmpty())
			user = settings.getItem("LastUser");
		String[] names = settings.getItems("Names");
		ignoreComboEvents = true;
		if (names != null && names.length > 0)
		{
			for (int i = 0; i < names.length; i++)
				nameCombo.addItem(names[i]);
		}
		else
		{
			nameCombo.addItem("Default");
			settings.addItem("Names", "Default");
		}
		ignoreComboEvents = false;
		selectName(user, false);
		if (isNetworkConnected())
		{
			String latestVersion;
			if (registeredVersion.equals("") && (latestVersion = fetchLatestVersion()).length() > 10)
				registeredVersion = AppSupport.xorTransform(latestVersion, version);
			checkForUpdate();
		}
		showWeek(0);
		AppSupport.setEnabled(true);
		checkTrialStatus(true, 10);
		AppSupport.appendLog("Vlukenizer build " + AppSupport.getVersion() + " opened", false);
		String missed;
		if (settings.getItem("MissedEvents").equals("True") && (missed = buildNotifications(false, true)).length() > 0)
		{
			frmMsg dlg = new frmMsg(this, true);
			dlg.setModalityType(Dialog.ModalityType.MODELESS);
			dlg.setLocationRelativeTo(this);
			dlg.disableSound(true);
			dlg.setMessage(missed);
			dlg.setVisible(true);
		}
		eventsButton.requestFocusInWindow();
		timer = new Timer();
		timer.schedule(new TamperCheckTask(this), 2000L, 1000L);
	}

	void formWindowStateChanged(WindowEvent evt)
	{
		if ((evt.getNewState() & ICONIFIED) > 0 && settings.getItem("TrayIcon").equals("True"))
			toggleTray(true);
	}

	void eventsButtonActionPerformed(ActionEvent evt)
	{
		showEditForm("", true);
	}

	void weekPaneHyperlinkUpdate(HyperlinkEvent evt)
	{
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			String name = AppSupport.unescapeForStore(evt.getDescription().substring(6)).replaceAll(AppSupport.lineSeparator, " ");
			// the update notice links to the download page
			if (AppSupport.getStatus().length() > 0 && AppSupport.getStatus().indexOf(name) >= 0)
			{
				Desktop desktop;
				if (Desktop.isDesktopSupported() && (desktop = Desktop.getDesktop()).isSupported(Desktop.Action.BROWSE))
				{
					try
					{
						desktop.browse(new URI("http://www.maplebrook.example/vlukejava.html"));
						exitApplication();
					}
					catch (Exception e)
					{
						JOptionPane.showMessageDialog(this, "Could not start browser: " + e.getLocalizedMessage());
						AppSupport.appendLog("Could not start browser: " + e.toString(), true);
					}
				}
				return;
			}
			showEditForm(name, false);
		}
	}

	void nameComboActionPerformed(ActionEvent evt)
	{
		if (evt.getActionCommand().equals("comboBoxChanged"))
		{
			if (settings.getItem("SyncFile").equals(nameCombo.getSelectedItem()))
				AppSupport.setEnabled(true);
			else
				AppSupport.setEnabled(false);
			if (!ignoreComboEvents)
			{
				boolean wasEventsVisible = editEventsForm != null && editEventsForm.isVisible();
				boolean wasContactsVisible = editContactsForm != null && editContactsForm.isVisible();
				if (!closeEditors()) return;
				reloadEvents();
				if (wasEventsVisible) showEditForm("", true);
				if (wasContactsVisible) showEditForm("", false);
				if (AppSupport.isEnabled())
				{
					syncRevision = 0;
					syncPending = false;
				}
				else
					checkRemoveOld();
			}
			else
			{
				AppSupport.setActiveProfile(AppSupport.getAppDirectory() + AppSupport.fileSeparator + nameCombo.getSelectedItem().toString() + "Events.xml");
				XmlDataStore.openDocument(AppSupport.getActiveProfile());
			}
			lastName = nameCombo.getSelectedItem().toString();
		}
	}

	void dateChooserPropertyChange(PropertyChangeEvent evt)
	{
		if (!ignoreComboEvents && evt.getPropertyName().equals("date"))
			showWeek(getWeekOffset());
	}

	void exitButtonActionPerformed(ActionEvent evt)
	{
		exitApplication();
	}

	void mnuFilePrintActionPerformed(ActionEvent evt)
	{
		try
		{
			weekPane.print();
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, "An error occured print week events: " + e.getLocalizedMessage());
			AppSupport.appendLog("frmWeekEvents.mnuFilePrintActionPerformed: " + e.toString(), true);
		}
	}

	void mnuFileExitActionPerformed(ActionEvent evt)
	{
		exitApplication();
	}

	void addNameActionPerformed(ActionEvent evt)
	{
		pendingName = "";
		frmNameDialog dialog = new frmNameDialog(this, true);
		dialog.setLocationRelativeTo(this);
		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		dialog.setEventName("");
		dialog.setVisible(true);
		if (pendingName.length() > 0 && closeEditors())
		{
			selectName(pendingName, true);
			showWeek(0);
		}
	}

	void changeNameActionPerformed(ActionEvent evt)
	{
		String oldName = nameCombo.getSelectedItem().toString();
		pendingName = "";
		frmNameDialog dialog = new frmNameDialog(this, true);
		dialog.setLocationRelativeTo(this);
		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		dialog.setEventName(oldName);
		dialog.setVisible(true);
		if (pendingName.length() > 0)
		{
			try
			{
				File file = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + oldName + "Events.xml");
				if (!file.renameTo(new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + pendingName + "Events.xml")))
				{
					JOptionPane.showMessageDialog(this, "Could not re-name file, will try add it instead");
					AppSupport.appendLog("Could not re-name " + file.getName() + " tried adding it instead", false);
					selectName(pendingName, true);
					return;
				}
				settings.removeItem("Names", oldName);
				settings.addItem("Names", pendingName);
				ignoreComboEvents = true;
				nameCombo.addItem(pendingName);
				nameCombo.removeItem(oldName);
				ignoreComboEvents = false;
				selectName(pendingName, false);
				// rename the backups too, stopping at the first failure
				String[] files = new File(AppSupport.getAppDirectory()).list();
				if (files != null)
				{
					for (int i = 0; i < files.length; i++)
					{
						if (files[i].contains(".bak") && files[i].startsWith(oldName + "Events.xml ")
								&& !new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + files[i])
										.renameTo(new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + files[i].replace(oldName, pendingName))))
							break;
					}
				}
				AppSupport.appendLog("Changed all files named " + oldName + " to " + pendingName, false);
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(this, "Change Name: " + e.getLocalizedMessage());
				AppSupport.appendLog("Change Name: " + e.toString(), true);
			}
		}
	}

	void removeNameActionPerformed(ActionEvent evt)
	{
		String name = nameCombo.getSelectedItem().toString();
		int answer;
		if (nameCombo.getItemCount() == 1)
			answer = JOptionPane.showConfirmDialog(this, "Vlukenizer will re-set to default and bogus data. Remove " + name + " anyway?");
		else
			answer = JOptionPane.showConfirmDialog(this, "Do you want to remove " + name + "?");
		if (answer == JOptionPane.YES_OPTION)
		{
			AppSupport.appendLog("Removing " + name, false);
			try
			{
				int removeData = JOptionPane.showConfirmDialog(this, "Do you want to remove all data associated with " + name + " too?");
				if (removeData == JOptionPane.YES_OPTION)
				{
					File file = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + name + "Events.xml");
					if (file.exists())
						file.delete();
					String[] files = new File(AppSupport.getAppDirectory()).list();
					if (files != null)
					{
						for (int i = 0; i < files.length; i++)
						{
							File backup;
							if (files[i].contains(".bak") && files[i].startsWith(name + "Events.xml ")
									&& (backup = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + files[i])).exists())
								backup.delete();
						}
					}
					AppSupport.appendLog("Removed all data associated with " + name, false);
				}
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(this, "Remove Name: " + e.getLocalizedMessage());
				AppSupport.appendLog("Remove Name: " + e.toString(), true);
			}
			ignoreComboEvents = true;
			if (nameCombo.getItemCount() == 1 && !name.equals("Default"))
			{
				nameCombo.addItem("Default");
				nameCombo.removeItem(name);
				settings.removeItem("Names", name);
				settings.addItem("Names", "Default");
			}
			else if (nameCombo.getItemCount() > 1)
			{
				nameCombo.removeItem(name);
				settings.removeItem("Names", name);
			}
			ignoreComboEvents = false;
			nameCombo.setSelectedIndex(0);
		}
	}

	void contactsActionPerformed(ActionEvent evt)
	{
		showEditForm("", false);
	}

	void editEventsActionPerformed(ActionEvent evt)
	{
		showEditForm("", true);
	}

	void monthActionPerformed(ActionEvent evt)
	{
		if (quickMonthForm == null)
		{
			quickMonthForm = new frmQuikMonth(this, true);
			quickMonthForm.setLocationRelativeTo(this);
			quickMonthForm.setModalityType(Dialog.ModalityType.MODELESS);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			int remainingWidth = screenSize.width - (this.getWidth() + quickMonthForm.getWidth());
			int baseY = this.getY();
			if (remainingWidth < 0)
				this.setLocation(0, baseY);
			if (remainingWidth < this.getX())
				this.setLocation(remainingWidth, baseY);
			if (this.getWidth() + this.getX() + quickMonthForm.getWidth() > screenSize.width)
				quickMonthForm.setLocation(quickMonthForm.getWidth(), baseY);
			else
				quickMonthForm.setLocation(this.getWidth() + this.getX(), baseY);
		}
		quickMonthForm.setVisible(true);
	}

	void mailActionPerformed(ActionEvent evt)
	{
		frmVem vem = new frmVem(this, true);
		vem.setLocationRelativeTo(this);
		String user = settings.getItem("SyncUser");
		if (user.trim().length() == 0)
		{
			user = "unauthorizeduser";
			settings.setItem("SyncUser", "unauthorizeduser");
		}
		vem.loginData = "p=" + AppSupport.xorTransform(settings.getItem("SyncPass"), "input") + ",s=" + user;
		if (AppSupport.isEnabled())
			vem.loginData = vem.loginData + ",l=t";
		else
			vem.loginData = vem.loginData + ",l=f";
		vem.setVisible(true);
	}

	/**
	 * enables the subscription items and sets their tool tips
	 */
	void updateToolsMenu(MouseEvent evt)
	{
		boolean enabled = AppSupport.isEnabled();
		String syncFile = settings.getItem("SyncFile");
		String tip = "";
		synchronizeItem.setEnabled(enabled);
		weddingItem.setEnabled(enabled);
		movingItem.setEnabled(enabled);
		vacationItem.setEnabled(enabled);
		childbirthItem.setEnabled(enabled);
		wishListItem.setEnabled(enabled);
		removeContactsItem.setEnabled(enabled);
		removeEventsItem.setEnabled(enabled);
		if (!enabled)
		{
			if (syncFile.length() > 0 && !nameCombo.getSelectedItem().toString().equals(syncFile))
				tip = "Not on Sync Events Name";
			else
				tip = "Subscription Required";
		}
		synchronizeItem.setToolTipText(tip);
		eventPlannersMenu.setToolTipText(tip);
		weddingItem.setToolTipText(tip);
		movingItem.setToolTipText(tip);
		vacationItem.setToolTipText(tip);
		childbirthItem.setToolTipText(tip);
		wishListItem.setToolTipText(tip);
		removeFromWebMenu.setToolTipText(tip);
		removeContactsItem.setToolTipText(tip);
		removeEventsItem.setToolTipText(tip);
	}

	void weddingActionPerformed(ActionEvent evt)
	{
		fetchPlannerEvents("Wedding", "vlukeWedding.php");
	}

	void movingActionPerformed(ActionEvent evt)
	{
		fetchPlannerEvents("Moving", "vlukeMoving.php");
	}

	void vacationActionPerformed(ActionEvent evt)
	{
		fetchPlannerEvents("Vacation", "vlukeVacation.php");
	}

	void childbirthActionPerformed(ActionEvent evt)
	{
		fetchPlannerEvents("Childbirth", "vlukeChildbirth.php");
	}

	void wishListActionPerformed(ActionEvent evt)
	{
		if (wishRegistryForm == null || !wishRegistryForm.isVisible())
		{
			wishRegistryForm = new frmWishRegistry(this, true);
			wishRegistryForm.setLocationRelativeTo(this);
			wishRegistryForm.setModalityType(Dialog.ModalityType.MODELESS);
			wishRegistryForm.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		}
		wishRegistryForm.setVisible(true);
	}

	void synchronizeActionPerformed(ActionEvent evt)
	{
		settings.setItem("CurSyncRevision", "-1");
		syncRevision = 0;
		syncPending = false;
	}

	void removeOldActionPerformed(ActionEvent evt)
	{
		int answer = JOptionPane.showConfirmDialog(this, "This will remove \"once only\" and \"for a period\" events older than today." + AppSupport.lineSeparator + "Continue?");
		if (answer == JOptionPane.YES_OPTION)
			removeOldItems();
	}

	void removeContactsActionPerformed(ActionEvent evt)
	{
		SyncWorker worker = new SyncWorker(false);
		AppSupport.appendLog("Web Request: remove all contacts from web", false);
		worker.deleteRecords("contact");
	}

	void removeEventsActionPerformed(ActionEvent evt)
	{
		SyncWorker worker = new SyncWorker(false);
		AppSupport.appendLog("Web Request: remove all events from web", false);
		worker.deleteRecords("recurring");
	}

	void restoreBackupActionPerformed(ActionEvent evt)
	{
		if (closeEditors())
		{
			frmRestore restore = new frmRestore(this, true);
			restore.setProfileName(nameCombo.getSelectedItem().toString());
			restore.setLocationRelativeTo(this);
			restore.setVisible(true);
		}
	}

	void optionsActionPerformed(ActionEvent evt)
	{
		if (closeEditors())
		{
			frmOptions options = new frmOptions(this, true);
			options.setLocationRelativeTo(this);
			options.setVisible(true);
		}
	}

	void subscriptionActionPerformed(ActionEvent evt)
	{
		checkTrialStatus(true, -1);
	}

	void tipsActionPerformed(ActionEvent evt)
	{
		if (tipsForm == null || !tipsForm.isVisible())
		{
			tipsForm = new frmTips(this, true);
			tipsForm.setLocationRelativeTo(this);
			tipsForm.setModalityType(Dialog.ModalityType.MODELESS);
			tipsForm.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		}
		tipsForm.setVisible(true);
	}

	void viewLogActionPerformed(ActionEvent evt)
	{
		frmLog log = new frmLog(this, true);
		log.setLocationRelativeTo(this);
		log.setVisible(true);
	}

	void aboutActionPerformed(ActionEvent evt)
	{
		JOptionPane.showMessageDialog(this, "Name : ObviRa " + AppSupport.getVersion() + AppSupport.lineSeparator + AppSupport.lineSeparator
				+ "Company: Maplebrook" + AppSupport.lineSeparator + "Copyright \u00a9 2009 Jane Sample 12 Example Road Springfield");
	}

	// restores the window from the tray; the flag is not used
	static void restoreFromTray(frmWeekEvents events, boolean mode)
	{
		events.toggleTray(false);
	}

	// the events due at the current time; the flags are not used
	static String buildTimedNotifications(frmWeekEvents events, boolean showMulti, boolean alarmMode)
	{
		return events.buildNotifications(false, false);
	}

	// rechecks the subscription without prompting; the arguments are not used
	static void refreshTrialStatus(frmWeekEvents events, boolean prompt, int nagLevel)
	{
		events.checkTrialStatus(false, 10);
	}

	static boolean checkNetwork(frmWeekEvents events)
	{
		return isNetworkConnected();
	}
}
