package obvira;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterJob;
import java.util.Arrays;
import java.util.Calendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;

public class frmEditContacts extends JDialog {
	
	JComboBox dayCombo;
	JComboBox monthCombo;
	private JButton addButton;
	private JButton cancelButton;
	private JButton editButton;
	private JButton removeButton;
	private JButton saveButton;
	private JLabel fullNameLabel;
	private JLabel addressLabel;
	private JLabel phoneLabel;
	private JLabel additionalLabel;
	private JLabel birthdayLabel;
	private JMenuBar menuBar;
	private JPanel leftPanel;
	private JScrollPane addressScroll;
	private JScrollPane phoneScroll;
	private JScrollPane additionalScroll;
	private JScrollPane listScroll;
	JList contactList;
	private JMenu fileMenu;
	private JMenuItem printMenuItem;
	private JPanel detailPanel;
	JTextArea addressArea;
	JTextArea phoneArea;
	JTextField nameField;
	JTextArea additionalArea;
	JTextField searchField;
	ContactEntry[] entries;
	boolean suppressSelection = false;
	int selectedIndex = 0;
	boolean adding = false;
	boolean editing = false;
	String snapshot = "";
	
	/* Flag to determine how contacts are listed. False=default -- list by last name */
	private boolean sortByFirstName = false;

    /** Creates new form frmEditContacts */
    public frmEditContacts(Frame parent, boolean modal) {
        super(parent, true);
        leftPanel = new JPanel();
        listScroll = new JScrollPane();
        contactList = new JList<>();
        searchField = new JTextField();
        detailPanel = new JPanel();
        fullNameLabel = new JLabel();
        nameField = new JTextField();
        addressLabel = new JLabel();
        addressScroll = new JScrollPane();
        addressArea = new JTextArea();
        phoneScroll = new JScrollPane();
        phoneArea = new JTextArea();
        phoneLabel = new JLabel();
        additionalLabel = new JLabel();
        additionalScroll = new JScrollPane();
        additionalArea = new JTextArea();
        birthdayLabel = new JLabel();
        monthCombo = new JComboBox<>();
        dayCombo = new JComboBox<>();
        addButton = new JButton();
        editButton = new JButton();
        saveButton = new JButton();
        removeButton = new JButton();
        cancelButton = new JButton();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        printMenuItem = new JMenuItem();

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Edit Contacts");
        setFont(new Font("Arial", 0, 11)); // NOI18N
        addWindowListener(new EditContactsWindowListener(this));

        contactList.setFont(new Font("Arial", 0, 11)); // NOI18N
        contactList.addListSelectionListener(new EditContactsSelectionListener(this));
        listScroll.setViewportView(contactList);

        searchField.setFont(new Font("Arial", 0, 11)); // NOI18N
        searchField.setText("type part name... click Enter");
        searchField.addActionListener(new EditContactsSearchListener(this));

        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(searchField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
            .addComponent(listScroll, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(listScroll, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                .addContainerGap())
        );

        fullNameLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        fullNameLabel.setText("Full Name: (first middle? last)");

        nameField.setFont(new Font("Arial", 0, 11)); // NOI18N

        addressLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        addressLabel.setText("Full Mailing Address:");

        addressArea.setColumns(20);
        addressArea.setFont(new Font("Arial", 0, 11)); // NOI18N
        addressArea.setLineWrap(true);
        addressArea.setRows(3);
        addressArea.setWrapStyleWord(true);
        addressScroll.setViewportView(addressArea);

        phoneArea.setColumns(20);
        phoneArea.setFont(new Font("Arial", 0, 11)); // NOI18N
        phoneArea.setLineWrap(true);
        phoneArea.setRows(2);
        phoneArea.setWrapStyleWord(true);
        phoneScroll.setViewportView(phoneArea);

        phoneLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        phoneLabel.setText("Contact Phone, Email, Fax....  Location if different than mailing address:");

        additionalLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        additionalLabel.setText("Additional information and relationship or connection to you:");

        additionalArea.setColumns(20);
        additionalArea.setFont(new Font("Arial", 0, 11)); // NOI18N
        additionalArea.setLineWrap(true);
        additionalArea.setRows(1);
        additionalArea.setWrapStyleWord(true);
        additionalScroll.setViewportView(additionalArea);

        birthdayLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        birthdayLabel.setText("Birthday (will show up in your week)");

        monthCombo.setFont(new Font("Arial", 0, 11)); // NOI18N
        monthCombo.setModel(new DefaultComboBoxModel<>(new String[]{"N/A", "Jan"}));
        monthCombo.addActionListener(new EditContactsMonthListener(this));

        dayCombo.setFont(new Font("Arial", 0, 11)); // NOI18N
        dayCombo.setModel(new DefaultComboBoxModel<>(new String[]{"29", "30"}));

        GroupLayout detailPanelLayout = new GroupLayout(detailPanel);
        detailPanel.setLayout(detailPanelLayout);
        detailPanelLayout.setHorizontalGroup(
            detailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(detailPanelLayout.createSequentialGroup()
                .addComponent(fullNameLabel)
                .addContainerGap(220, Short.MAX_VALUE))
            .addComponent(nameField, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
            .addGroup(detailPanelLayout.createSequentialGroup()
                .addComponent(addressLabel)
                .addContainerGap())
            .addComponent(addressScroll, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
            .addGroup(detailPanelLayout.createSequentialGroup()
                .addComponent(phoneLabel)
                .addContainerGap())
            .addComponent(phoneScroll, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
            .addGroup(detailPanelLayout.createSequentialGroup()
                .addComponent(additionalLabel)
                .addContainerGap())
            .addComponent(additionalScroll, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, detailPanelLayout.createSequentialGroup()
                .addContainerGap(75, Short.MAX_VALUE)
                .addComponent(birthdayLabel)
                .addGap(18, 18, 18)
                .addComponent(monthCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dayCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        detailPanelLayout.setVerticalGroup(
            detailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(detailPanelLayout.createSequentialGroup()
                .addComponent(fullNameLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addressLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addressScroll, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(phoneLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(phoneScroll, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(additionalLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(additionalScroll, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(detailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dayCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(monthCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(birthdayLabel))
                .addContainerGap(16, Short.MAX_VALUE))
        );

        addButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        addButton.setText("Add a New Contact");
        addButton.setMaximumSize(new Dimension(160, 23));
        addButton.setMinimumSize(new Dimension(160, 23));
        addButton.setPreferredSize(new Dimension(160, 23));
        addButton.addActionListener(new EditContactsAddListener(this));

        editButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        editButton.setText("Edit This Contact");
        editButton.setMaximumSize(new Dimension(160, 23));
        editButton.setMinimumSize(new Dimension(160, 23));
        editButton.setPreferredSize(new Dimension(160, 23));
        editButton.addActionListener(new EditContactsEditListener(this));

        saveButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        saveButton.setText("Save Your Changes");
        saveButton.setMaximumSize(new Dimension(160, 23));
        saveButton.setMinimumSize(new Dimension(160, 23));
        saveButton.setPreferredSize(new Dimension(160, 23));
        saveButton.addActionListener(new EditContactsSaveListener(this));

        removeButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        removeButton.setText("Remove This Contact");
        removeButton.setMaximumSize(new Dimension(160, 23));
        removeButton.setMinimumSize(new Dimension(160, 23));
        removeButton.setPreferredSize(new Dimension(160, 23));
        removeButton.addActionListener(new EditContactsRemoveListener(this));

        cancelButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setMaximumSize(new Dimension(160, 23));
        cancelButton.setMinimumSize(new Dimension(160, 23));
        cancelButton.setPreferredSize(new Dimension(160, 23));
        cancelButton.addActionListener(new EditContactsCancelListener(this));

        fileMenu.setText("File");

        printMenuItem.setText("Print...");
        printMenuItem.addActionListener(new EditContactsPrintListener(this));
        fileMenu.add(printMenuItem);

        menuBar.add(fileMenu);

        setJMenuBar(menuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(leftPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(removeButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 38, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(editButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(saveButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(addButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(detailPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(detailPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(editButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
            .addComponent(leftPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    void formWindowClosing(WindowEvent evt)//GEN-FIRST:event_formWindowClosing
    {//GEN-HEADEREND:event_formWindowClosing
      int answer;
      if(!snapshot.equals(currentState()))
      {
        if((answer = JOptionPane.showConfirmDialog(this, "Save Contact Changes?")) == JOptionPane.YES_OPTION)
        {
          if(validateName())
          {
            saveContact();
            setVisible(false);
            return;
          }
        }
        else if(answer == JOptionPane.NO_OPTION)
        {
          if(contactList.getSelectedIndex() < 0 && selectedIndex >= 0)
          {
            suppressSelection = true;
            contactList.setSelectedIndex(selectedIndex);
            suppressSelection = false;
          }
          adding = false;
          editing = false;
          loadSelectedContact();
          setVisible(false);
        }
        return;
      }
      setVisible(false);
    }//GEN-LAST:event_formWindowClosing

    void formWindowActivated(WindowEvent evt)//GEN-FIRST:event_formWindowActivated
    {//GEN-HEADEREND:event_formWindowActivated
      searchField.setSelectionStart(0);
      searchField.setSelectionEnd(searchField.getText().length());
      searchField.requestFocusInWindow();
    }//GEN-LAST:event_formWindowActivated

    void contactListValueChanged(ListSelectionEvent evt)//GEN-FIRST:event_contactListValueChanged
    {//GEN-HEADEREND:event_contactListValueChanged
      if(!evt.getValueIsAdjusting() && !suppressSelection)
      {
        boolean canMove;
        int answer = JOptionPane.NO_OPTION; // unchanged: move on as after No
        if(!snapshot.equals(currentState()) && (answer = JOptionPane.showConfirmDialog(this, "Save Contact Changes?")) == JOptionPane.YES_OPTION)
        {
          if(!validateName())
            canMove = false;
          else
          {
            saveContact();
            adding = false;
            editing = false;
            canMove = true;
          }
        }
        else if(answer != JOptionPane.NO_OPTION) // cancel
          canMove = false;
        else
        {
          adding = false;
          editing = false;
          canMove = true;
        }
        if(!canMove)
        {
          // stay on the contact being edited
          suppressSelection = true;
          if(adding)
            contactList.clearSelection();
          else
          {
            contactList.clearSelection();
            contactList.setSelectedIndex(selectedIndex);
          }
          suppressSelection = false;
          return;
        }
        loadSelectedContact();
      }
    }//GEN-LAST:event_contactListValueChanged

    void addButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_addButtonActionPerformed
    {//GEN-HEADEREND:event_addButtonActionPerformed
      startAdd();
    }//GEN-LAST:event_addButtonActionPerformed

    void editButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_editButtonActionPerformed
    {//GEN-HEADEREND:event_editButtonActionPerformed
      adding = false;
      editing = true;
      updateButtons();
      nameField.requestFocusInWindow();
    }//GEN-LAST:event_editButtonActionPerformed

    void saveButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_saveButtonActionPerformed
    {//GEN-HEADEREND:event_saveButtonActionPerformed
      if(validateName())
        saveContact();
    }//GEN-LAST:event_saveButtonActionPerformed

    void monthComboActionPerformed(ActionEvent evt)//GEN-FIRST:event_monthComboActionPerformed
    {//GEN-HEADEREND:event_monthComboActionPerformed
      dayCombo.removeAllItems();
      if(monthCombo.getSelectedIndex() > 0)
      {
        Calendar calendar = Calendar.getInstance();
        // leap year 2000, chosen month, first day
        calendar.set(2000, monthCombo.getSelectedIndex() - 1, 1);
        for(int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++)
          dayCombo.addItem(i);
      }
    }//GEN-LAST:event_monthComboActionPerformed

    void cancelButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
    {//GEN-HEADEREND:event_cancelButtonActionPerformed
      if(contactList.getSelectedIndex() < 0 && selectedIndex >= 0)
      {
        suppressSelection = true;
        contactList.setSelectedIndex(selectedIndex);
        suppressSelection = false;
      }
      adding = false;
      editing = false;
      loadSelectedContact();
    }//GEN-LAST:event_cancelButtonActionPerformed

    void removeButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_removeButtonActionPerformed
    {//GEN-HEADEREND:event_removeButtonActionPerformed
      String name = nameField.getText();
      if(JOptionPane.showConfirmDialog(this, "Delete " + name + "?") == JOptionPane.YES_OPTION)
      {
        AppSupport.appendLog("Deleted " + nameField.getText(), false);
        XmlDataStore.removeNode("Contact", entries[contactList.getSelectedIndex()].getId(), false);
        AppSupport.getOwner().showWeek(0);
        if(selectedIndex < entries.length - 1)
        {
          loadContacts(selectedIndex);
          return;
        }
        if(entries.length - 2 >= 0)
        {
          loadContacts(entries.length - 2);
          return;
        }
        contactList.setModel(new DefaultListModel<>());
        startAdd();
      }
    }//GEN-LAST:event_removeButtonActionPerformed

    void searchFieldActionPerformed(ActionEvent evt)//GEN-FIRST:event_searchFieldActionPerformed
    {//GEN-HEADEREND:event_searchFieldActionPerformed
      String searchPart = searchField.getText().toLowerCase();
      for(int i=0;i<entries.length;i++)
        if(entries[i].getName().toLowerCase().indexOf(searchPart) >= 0)
        {
          contactList.setSelectedIndex(i);
          contactList.ensureIndexIsVisible(i);
          return;
        }
    }//GEN-LAST:event_searchFieldActionPerformed

    void printMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_printMenuItemActionPerformed
    {//GEN-HEADEREND:event_printMenuItemActionPerformed
      String[] printLines = new String[6];
      printLines[0] = nameField.getText();
      printLines[1] = AppSupport.lineSeparator + addressArea.getText();
      printLines[2] = AppSupport.lineSeparator + "Contact + Additional Information:";
      printLines[3] = phoneArea.getText();
      printLines[4] = AppSupport.lineSeparator + "Relationship or Connection:";
      printLines[5] = additionalArea.getText();
      if(monthCombo.getSelectedIndex() > 0)
      {
        printLines = Arrays.copyOf(printLines, 8);
        printLines[6] = AppSupport.lineSeparator + "Birthday:";
        printLines[7] = monthCombo.getSelectedItem().toString() + " " + dayCombo.getSelectedItem().toString();
      }
      LinePrinter printable = new LinePrinter(printLines);
      PrinterJob pjob = PrinterJob.getPrinterJob();
      pjob.setPrintable(printable);
      if(pjob.printDialog())
      {
        try //send to printer
        {
          pjob.print();
        }
        catch(Exception ex) {
          JOptionPane.showMessageDialog(this, "Print Contact Error: " + ex.getLocalizedMessage());
          AppSupport.appendLog("Print Contact Error: " + ex.toString(), true);
        }
      }
    }//GEN-LAST:event_printMenuItemActionPerformed
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new EditContactsLauncher());
    }
    
  final public void selectByName(String userName)
  {
    int i;
    if(entries == null)
    {
      monthCombo.removeAllItems();
      monthCombo.addItem("N/A");
      monthCombo.addItem("Jan");
      monthCombo.addItem("Feb");
      monthCombo.addItem("Mar");
      monthCombo.addItem("Apr");
      monthCombo.addItem("May");
      monthCombo.addItem("Jun");
      monthCombo.addItem("Jul");
      monthCombo.addItem("Aug");
      monthCombo.addItem("Sep");
      monthCombo.addItem("Oct");
      monthCombo.addItem("Nov");
      monthCombo.addItem("Dec");
      loadContacts(0);
    }
    if(userName.length() > 0 && entries != null)
    {
      ConfigStore cfg = new ConfigStore(AppSupport.configurationPath);
      String searchPart = userName;
      if(cfg.getItem("SortFname").equals(""))
      {
        if(userName.indexOf(" ") > 0)
          searchPart = userName.substring(userName.lastIndexOf(" ") + 1)+" "+userName.substring(0, userName.lastIndexOf(" "));
        if(searchPart.length() > 30 && searchPart.indexOf(" ") < 30 && searchPart.indexOf(" ") > 15)
        {
          String head = searchPart.substring(0, 30);
          searchPart = head.substring(0, head.lastIndexOf(" "))+"...";
        }
      }
      for(i=0;i<entries.length;i++)
        if(searchPart.equals(entries[i].getName()))
        {
          contactList.setSelectedIndex(i);
          contactList.ensureIndexIsVisible(i);
          return;
        }
    }  
  }
  
  final public boolean confirmDiscard()
  {
    boolean isClosing = false;
    int answer;
    if(snapshot.equals(currentState()))
      {
        isClosing = true;
        dispose();
      }
    else
      if((answer = JOptionPane.showConfirmDialog(this, "Save Contact Changes?")) == JOptionPane.YES_OPTION)
      {
        if(validateName())
        {
          saveContact();
          isClosing = true;
          dispose();
        }
      }
      else if(answer == JOptionPane.NO_OPTION)
      {
        isClosing = true;
        dispose();
      } 
    return isClosing;
  }
  
  final boolean validateName()
  {
    if(nameField.getText().isEmpty())
    {
      JOptionPane.showMessageDialog(this, "Please enter a Name");
      nameField.requestFocusInWindow();
      return false;
    }
    else
      return true;
  }
  
  final void startAdd()
  {
    contactList.clearSelection();
    nameField.setText("");
    adding = true;
    editing = false;
    snapshot = currentState();
    updateButtons();
    nameField.requestFocusInWindow();
  }
  
  private void loadContacts(int selectThis)
  {
    String[][] results;
    if((results = XmlDataStore.selectAllNodes("Contact", "ID,Name")) != null)
    {
      ConfigStore cfg = new ConfigStore(AppSupport.configurationPath);
      DefaultListModel listModel = new DefaultListModel();
      entries = new ContactEntry[results.length];
      if(cfg.getItem("SortFname").equals("True"))
        sortByFirstName = true;
      for(int i=0;i<results.length;i++)
      {
        String valueToWrite = results[i][1];
        if(!sortByFirstName && results[i][1].indexOf(" ") > 0)
          valueToWrite =  results[i][1].substring(results[i][1].lastIndexOf(" ") + 1)+" "+
                          results[i][1].substring(0, results[i][1].lastIndexOf(" "));
        
        if(valueToWrite.length() > 30 && valueToWrite.indexOf(" ") < 30 && valueToWrite.indexOf(" ") > 15)
        {
          String head = valueToWrite.substring(0, 30);
          valueToWrite = head.substring(0, head.lastIndexOf(" "))+"...";
        }
        
        entries[i] = new ContactEntry();
        entries[i].setId(results[i][0]);
        entries[i].setName(valueToWrite);
      }
      Arrays.sort(entries, new ContactComparator());
      for(int i=0;i<results.length;i++)
        listModel.addElement(entries[i].getName());
      contactList.setModel(listModel);

      suppressSelection = true;
      contactList.setSelectedIndex(selectThis);
      suppressSelection = false;

      loadSelectedContact();
    }
    else startAdd();
  }
  
  final void saveContact()
  {
    if(snapshot.equals(currentState()))
    {
      JOptionPane.showMessageDialog(this, "No changes detected");
      adding = false;
      editing = false;
      updateButtons();
    }
    else
    {
      String monthDay = "";
      if(dayCombo.getSelectedIndex() >= 0)
        monthDay = dayCombo.getSelectedItem().toString();
      String fieldNames = "Name,Address,Contact,Connection,Birthday";
      String fieldValues = nameField.getText()           + 
                           '\u0001'                      +
                           addressArea.getText()         + 
                           '\u0001'                      +
                           phoneArea.getText()           + 
                           '\u0001'                      +
                           additionalArea.getText()      + 
                           '\u0001'                      +
                           monthCombo.getSelectedItem().toString() + monthDay;
      if(editing)
        XmlDataStore.updateNode("Contact", entries[selectedIndex].getId(), fieldNames, fieldValues);
      else if(adding)
        XmlDataStore.insertNode("Contact", fieldNames, fieldValues);

      suppressSelection = true;
      String asText = nameField.getText();
      if(!sortByFirstName && asText.indexOf(" ") > 0)
        asText =  asText.substring(asText.lastIndexOf(" ") + 1)+" "+
                        asText.substring(0, asText.lastIndexOf(" "));
      if(asText.length() > 30 && asText.indexOf(" ") < 30 && asText.indexOf(" ") > 15)
      {
        String head = asText.substring(0, 30);
        asText = head.substring(0, head.lastIndexOf(" "))+"...";
      }
      loadContacts(0);
      for(int i=0;i<entries.length;i++)
        if(asText.equals(entries[i].getName()))
        {
          contactList.setSelectedIndex(i);
          contactList.ensureIndexIsVisible(i);
          break;
        }
      suppressSelection = false;

      AppSupport.getOwner().showWeek(0);

      adding = false;
      editing = false;

      loadSelectedContact();
    }
  }
    
  final void loadSelectedContact()
  {
    int listIndex = contactList.getSelectedIndex();
    if(listIndex >= 0)
    {
      String[][] results;
      if((results = XmlDataStore.selectNodes("Contact", "ID", entries[listIndex].getId(), "Name,Address,Contact,Connection,Birthday")) != null)
      {
        nameField.setText(results[0][0]);
        addressArea.setText(results[0][1]);
        phoneArea.setText(results[0][2]);
        additionalArea.setText(results[0][3]);
        if(results[0][4] != null)
        {
          monthCombo.setSelectedItem(results[0][4].substring(0, 3));
          if(results[0][4].length() > 3)
            dayCombo.setSelectedIndex(Integer.parseInt(results[0][4].substring(3)) - 1);
        }
        else
          monthCombo.setSelectedIndex(0);
      }
      selectedIndex = listIndex;
      snapshot = currentState();
      updateButtons();
    }
    else
    {
      removeButton.setEnabled(false);
      nameField.setText("");
      addressArea.setText("");
      phoneArea.setText("");
      additionalArea.setText("");
      monthCombo.setSelectedIndex(0);
    }
  }
  
  final void updateButtons()
  {
    addButton.setEnabled(!(adding|editing));
    editButton.setEnabled((contactList.getSelectedIndex() >= 0)&(!(editing|adding)));
    removeButton.setEnabled((contactList.getSelectedIndex() >= 0));
    cancelButton.setEnabled((editing|adding));
    searchField.setEnabled(contactList.getSelectedIndex() >= 0);
    addressArea.setEnabled(editing|adding);
    phoneArea.setEnabled(editing|adding);
    additionalArea.setEnabled(editing|adding);
    Component[] detailPanelComponents;
    detailPanelComponents = detailPanel.getComponents();
    for(int i=0;i<detailPanelComponents.length;i++)
      detailPanelComponents[i].setEnabled(editing|adding);
    saveButton.setEnabled(editing|adding);
  }
  
  final String currentState()
  {
      return
          nameField.getText()                                       + 
          addressArea.getText()                                     + 
          phoneArea.getText()                                       + 
          additionalArea.getText()                                  + 
          monthCombo.getSelectedItem().toString()                   + 
          String.valueOf(dayCombo.getSelectedIndex());
  }
}
