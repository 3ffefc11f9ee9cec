package obvira;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;

public class frmEditEvents extends JDialog {

	private JButton addButton;
	private JButton cancelButton;
	private JButton editButton;
	private JButton deleteButton;
	private JButton saveButton;
	private JButton calendarButton;
	private JLabel descriptionLabel;
	private JLabel occursLabel;
	private JLabel dateLabel;
	private JLabel monthLabel;
	private JLabel weekLabel;
	private JLabel weekdayLabel;
	private JLabel periodLabel;
	private JLabel timeLabel;
	private JScrollPane listScroll;
	private JPanel detailPanel;
	JList eventList;
	JTextField descriptionField;
	JComboBox occursCombo;
	JTextField dateField;
	JComboBox monthCombo;
	JComboBox weekCombo;
	JComboBox weekdayCombo;
	JTextField periodField;
	JTextField timeField;
	/* ID and Description of each listed event, in list order; null until first loaded */
	String[][] events;
	boolean suppressSelection = false;
	int selectedIndex = 0;
	boolean adding = false;
	boolean editing = false;
	String snapshot = "";

    /** Creates new form frmEditEvents */
    public frmEditEvents(Frame parent, boolean modal) {
        super(parent, true);
        listScroll = new JScrollPane();
        eventList = new JList<>();
        detailPanel = new JPanel();
        descriptionLabel = new JLabel();
        descriptionField = new JTextField();
        occursLabel = new JLabel();
        occursCombo = new JComboBox<>();
        dateLabel = new JLabel();
        dateField = new JTextField();
        calendarButton = new JButton();
        monthLabel = new JLabel();
        monthCombo = new JComboBox<>();
        weekLabel = new JLabel();
        weekCombo = new JComboBox<>();
        weekdayLabel = new JLabel();
        weekdayCombo = new JComboBox<>();
        periodLabel = new JLabel();
        periodField = new JTextField();
        timeLabel = new JLabel();
        timeField = new JTextField();
        addButton = new JButton();
        editButton = new JButton();
        saveButton = new JButton();
        deleteButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Edit Events");
        setFont(new Font("Arial", 0, 11)); // NOI18N
        addWindowListener(new EditEventsWindowListener(this));

        eventList.setFont(new Font("Arial", 0, 11)); // NOI18N
        eventList.addListSelectionListener(new EditEventsSelectionListener(this));
        listScroll.setViewportView(eventList);

        descriptionLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        descriptionLabel.setText("Description:");
        descriptionField.setFont(new Font("Arial", 0, 11)); // NOI18N

        occursLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        occursLabel.setText("Occurs:");
        occursCombo.setFont(new Font("Arial", 0, 11)); // NOI18N
        occursCombo.setModel(new DefaultComboBoxModel<>(new String[]{"once only", "day", "week", "2,3,4,etc. weeks", "month",
            "2,3,4,etc. months", "year", "1-4 week day of month", "a last week day", "2,3,4,etc. days", "day for a period"}));
        occursCombo.addActionListener(new EditEventsOccursListener(this));

        dateLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        dateLabel.setText("Date (M/d/yyyy):");
        dateField.setFont(new Font("Arial", 0, 11)); // NOI18N
        calendarButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        calendarButton.setText("...");
        calendarButton.setToolTipText("Pick the date");
        calendarButton.addActionListener(new EditEventsCalendarListener(this));

        monthLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        monthLabel.setText("Month:");
        monthCombo.setFont(new Font("Arial", 0, 11)); // NOI18N
        monthCombo.setModel(new DefaultComboBoxModel<>(new String[]{"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December", "every month"}));

        weekLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        weekLabel.setText("Week of the month:");
        weekCombo.setFont(new Font("Arial", 0, 11)); // NOI18N
        weekCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1st", "2nd", "3rd", "4th", "last"}));

        weekdayLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        weekdayLabel.setText("Week day:");
        weekdayCombo.setFont(new Font("Arial", 0, 11)); // NOI18N
        weekdayCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday"}));

        periodLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        periodLabel.setText("Period in days:");
        periodField.setFont(new Font("Arial", 0, 11)); // NOI18N

        timeLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        timeLabel.setText("Notify me at (h:mm AM/PM, empty for none):");
        timeField.setFont(new Font("Arial", 0, 11)); // NOI18N

        GroupLayout detailPanelLayout = new GroupLayout(detailPanel);
        detailPanel.setLayout(detailPanelLayout);
        detailPanelLayout.setAutoCreateGaps(true);
        detailPanelLayout.setHorizontalGroup(
            detailPanelLayout.createSequentialGroup()
            .addGroup(detailPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(descriptionLabel)
                .addComponent(occursLabel)
                .addComponent(dateLabel)
                .addComponent(monthLabel)
                .addComponent(weekLabel)
                .addComponent(weekdayLabel)
                .addComponent(periodLabel)
                .addComponent(timeLabel))
            .addGroup(detailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(descriptionField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addComponent(occursCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(detailPanelLayout.createSequentialGroup()
                    .addComponent(dateField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addComponent(calendarButton))
                .addComponent(monthCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(weekCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(weekdayCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(periodField, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addComponent(timeField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
        );
        detailPanelLayout.setVerticalGroup(
            detailPanelLayout.createSequentialGroup()
            .addGroup(detailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(descriptionLabel)
                .addComponent(descriptionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(detailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(occursLabel)
                .addComponent(occursCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(detailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(dateLabel)
                .addComponent(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(calendarButton))
            .addGroup(detailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(monthLabel)
                .addComponent(monthCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(detailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(weekLabel)
                .addComponent(weekCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(detailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(weekdayLabel)
                .addComponent(weekdayCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(detailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(periodLabel)
                .addComponent(periodField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(detailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(timeLabel)
                .addComponent(timeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        addButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        addButton.setText("Add a New Event");
        addButton.setPreferredSize(new Dimension(160, 23));
        addButton.addActionListener(new EditEventsAddListener(this));

        editButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        editButton.setText("Edit This Event");
        editButton.setPreferredSize(new Dimension(160, 23));
        editButton.addActionListener(new EditEventsEditListener(this));

        saveButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        saveButton.setText("Save Your Changes");
        saveButton.setPreferredSize(new Dimension(160, 23));
        saveButton.addActionListener(new EditEventsSaveListener(this));

        deleteButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        deleteButton.setText("Delete This Event");
        deleteButton.setPreferredSize(new Dimension(160, 23));
        deleteButton.addActionListener(new EditEventsDeleteListener(this));

        cancelButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setPreferredSize(new Dimension(160, 23));
        cancelButton.addActionListener(new EditEventsCancelListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(listScroll, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(detailPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(addButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(editButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
            .addContainerGap()
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(listScroll, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(detailPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(editButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap()
        );

        pack();
    }

    void formWindowClosing(WindowEvent evt)
    {
      int answer;
      if(!snapshot.equals(currentState()))
      {
        if((answer = JOptionPane.showConfirmDialog(this, "Save Event Changes?")) == JOptionPane.YES_OPTION)
        {
          if(validateEvent())
          {
            saveEvent();
            setVisible(false);
          }
        }
        else if(answer == JOptionPane.NO_OPTION)
        {
          cancelButtonActionPerformed(null);
          setVisible(false);
        }
        return;
      }
      setVisible(false);
    }

    void eventListValueChanged(ListSelectionEvent evt)
    {
      if(!evt.getValueIsAdjusting() && !suppressSelection)
      {
        int answer = JOptionPane.NO_OPTION;
        if(!snapshot.equals(currentState()))
          answer = JOptionPane.showConfirmDialog(this, "Save Event Changes?");
        if(answer == JOptionPane.YES_OPTION && validateEvent())
        {
          int listIndex = eventList.getSelectedIndex();
          String targetId = listIndex >= 0 ? events[listIndex][0] : "";
          saveEvent();
          // the list is reloaded by the save: go on to the event that was clicked
          for(int i=0;i<events.length;i++)
            if(events[i][0].equals(targetId))
              eventList.setSelectedIndex(i);
          return;
        }
        if(answer != JOptionPane.NO_OPTION)
        {
          // stay on the event being edited
          suppressSelection = true;
          eventList.clearSelection();
          if(!adding)
            eventList.setSelectedIndex(selectedIndex);
          suppressSelection = false;
          return;
        }
        adding = false;
        editing = false;
        loadSelectedEvent();
      }
    }

    void occursComboActionPerformed(ActionEvent evt)
    {
      String occurs = occursCombo.getSelectedItem().toString();
      if(occurs.equals("a last week day"))
        dateLabel.setText("Last week day before (M/d/yyyy):");
      else if(hasYear(occurs) && !occurs.equals("once only"))
        dateLabel.setText("Start date (M/d/yyyy):");
      else
        dateLabel.setText("Date (M/d/yyyy):");
      if(occurs.endsWith("weeks"))
        periodLabel.setText("Period in weeks:");
      else if(occurs.endsWith("months"))
        periodLabel.setText("Period in months:");
      else
        periodLabel.setText("Period in days:");
      updateButtons();
    }

    void calendarButtonActionPerformed(ActionEvent evt)
    {
      frmCal dlg = new frmCal(AppSupport.getOwner(), true);
      dlg.setEditEvents(this);
      dlg.setCalendar(parseDate());
      dlg.setLocationRelativeTo(this);
      dlg.setVisible(true);
    }

    void addButtonActionPerformed(ActionEvent evt)
    {
      startAdd();
    }

    void editButtonActionPerformed(ActionEvent evt)
    {
      adding = false;
      editing = true;
      updateButtons();
      descriptionField.requestFocusInWindow();
    }

    void saveButtonActionPerformed(ActionEvent evt)
    {
      if(validateEvent())
        saveEvent();
    }

    void deleteButtonActionPerformed(ActionEvent evt)
    {
      String description = descriptionField.getText();
      if(JOptionPane.showConfirmDialog(this, "Delete " + description + "?") == JOptionPane.YES_OPTION)
      {
        AppSupport.appendLog("Deleted " + description, false);
        XmlDataStore.removeNode("Recurring", events[selectedIndex][0], false);
        AppSupport.getOwner().showWeek(0);
        // the next event takes the deleted one's place, or the one before when it was the last
        loadEvents(Math.max(0, Math.min(selectedIndex, events.length - 2)));
      }
    }

    void cancelButtonActionPerformed(ActionEvent evt)
    {
      if(eventList.getSelectedIndex() < 0 && selectedIndex >= 0)
      {
        suppressSelection = true;
        eventList.setSelectedIndex(selectedIndex);
        suppressSelection = false;
      }
      adding = false;
      editing = false;
      loadSelectedEvent();
    }

  /**
   * Selects the event with this description, or when it ends in "..." the first one whose
   * description starts with the text before the dots (the week view cuts long descriptions)
   * @return true when an event was found
   */
  final public boolean selectEventByDescription(String description)
  {
    if(events == null)
      loadEvents(0);
    if(description.length() > 0)
    {
      boolean isCut = description.endsWith("...");
      String searchPart = isCut ? description.substring(0, description.length() - 3) : description;
      for(int i=0;i<events.length;i++)
        if(isCut ? events[i][1].startsWith(searchPart) : events[i][1].equals(description))
        {
          eventList.setSelectedIndex(i);
          eventList.ensureIndexIsVisible(i);
          return true;
        }
    }
    return false;
  }

  /**
   * Offers to save pending changes, then disposes the form
   * @return false when the user cancels (or the changes cannot be saved), true when closed
   */
  final public boolean canClose()
  {
    int answer = JOptionPane.NO_OPTION;
    if(!snapshot.equals(currentState()))
      answer = JOptionPane.showConfirmDialog(this, "Save Event Changes?");
    if(answer == JOptionPane.YES_OPTION)
    {
      if(!validateEvent())
        return false;
      saveEvent();
    }
    else if(answer != JOptionPane.NO_OPTION) // cancel
      return false;
    dispose();
    return true;
  }

  /**
   * Receives the date picked in frmCal
   */
  final public void setSelectedDate(Calendar date)
  {
    if(date != null)
      dateField.setText(new SimpleDateFormat("M/d/yyyy").format(date.getTime()));
  }

  /* kinds that store the year with the date; all but "once only" also store a Period */
  static boolean hasYear(String occurs)
  {
    return occurs.equals("once only") || hasPeriod(occurs);
  }

  static boolean hasPeriod(String occurs)
  {
    return occurs.startsWith("2,3,4,etc.") || occurs.equals("day for a period");
  }

  /* kinds that take their Month1/Date1 (or only Date1) from the date field */
  static boolean hasDate(String occurs)
  {
    return hasYear(occurs) || occurs.equals("year") || occurs.equals("month") || occurs.equals("a last week day");
  }

  static boolean hasWeekday(String occurs)
  {
    return occurs.equals("week") || occurs.equals("1-4 week day of month") || occurs.equals("a last week day");
  }

  /**
   * @return the typed date, or null when it is not a date
   */
  final Calendar parseDate()
  {
    SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy");
    dateFormat.setLenient(false);
    try
    {
      Calendar date = Calendar.getInstance();
      date.setTime(dateFormat.parse(dateField.getText().trim()));
      return date;
    }
    catch(ParseException ex)
    {
      return null;
    }
  }

  /**
   * @return the typed reminder time as "h:mm a", "" for none, or null when it is not a time
   */
  final String parseTime()
  {
    SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
    timeFormat.setLenient(false);
    if(timeField.getText().trim().isEmpty())
      return "";
    try
    {
      return timeFormat.format(timeFormat.parse(timeField.getText().trim()));
    }
    catch(ParseException ex)
    {
      return null;
    }
  }

  final boolean validateEvent()
  {
    String occurs = occursCombo.getSelectedItem().toString();
    String problem = null;
    JTextField field = null;
    if(descriptionField.getText().trim().isEmpty())
    {
      problem = "Please enter a Description";
      field = descriptionField;
    }
    else if(hasDate(occurs) && parseDate() == null)
    {
      problem = "Please enter the date as M/d/yyyy";
      field = dateField;
    }
    else if(hasPeriod(occurs) && !periodField.getText().trim().matches("0*[1-9][0-9]{0,4}"))
    {
      problem = "Please enter a Period of 1 or more";
      field = periodField;
    }
    else if(parseTime() == null)
    {
      problem = "Please enter the reminder time as h:mm AM or PM, or leave it empty";
      field = timeField;
    }
    if(problem == null)
      return true;
    JOptionPane.showMessageDialog(this, problem);
    field.requestFocusInWindow();
    return false;
  }

  final void startAdd()
  {
    eventList.clearSelection();
    Calendar today = Calendar.getInstance();
    descriptionField.setText("");
    occursCombo.setSelectedIndex(0);
    setSelectedDate(today);
    monthCombo.setSelectedIndex(today.get(Calendar.MONTH));
    weekCombo.setSelectedIndex(0);
    weekdayCombo.setSelectedIndex(today.get(Calendar.DAY_OF_WEEK) - 1);
    periodField.setText("1");
    timeField.setText("");
    adding = true;
    editing = false;
    snapshot = currentState();
    updateButtons();
    descriptionField.requestFocusInWindow();
  }

  private void loadEvents(int selectThis)
  {
    String[][] results;
    if((results = XmlDataStore.selectAllNodes("Recurring", "ID,Description")) == null)
      results = new String[0][];
    Arrays.sort(results, new Comparator<String[]>() {
        public int compare(String[] first, String[] second) {
            return first[1].compareToIgnoreCase(second[1]);
        }
    });
    events = results;
    DefaultListModel listModel = new DefaultListModel();
    for(int i=0;i<events.length;i++)
      listModel.addElement(events[i][1]);
    suppressSelection = true;
    eventList.setModel(listModel);
    eventList.setSelectedIndex(selectThis);
    suppressSelection = false;
    if(events.length > 0)
    {
      adding = false;
      editing = false;
      loadSelectedEvent();
    }
    else startAdd();
  }

  final void saveEvent()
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
      String description = descriptionField.getText().trim();
      String occurs = occursCombo.getSelectedItem().toString();
      Calendar date = parseDate();
      String month1 = "", date1 = "", year1 = "", dayNum = "", period = "";
      if(hasDate(occurs))
      {
        date1 = Integer.toString(date.get(Calendar.DAY_OF_MONTH));
        if(!occurs.equals("month"))
          month1 = Integer.toString(date.get(Calendar.MONTH) + 1);
        if(hasYear(occurs))
          year1 = Integer.toString(date.get(Calendar.YEAR));
      }
      if(occurs.equals("1-4 week day of month"))
      {
        month1 = Integer.toString(monthCombo.getSelectedIndex() + 1); // 13 = every month
        date1 = Integer.toString(weekCombo.getSelectedIndex() + 1);   // 5 = the last week
      }
      if(hasWeekday(occurs))
        dayNum = Integer.toString(weekdayCombo.getSelectedIndex() + 1);
      else if(occurs.equals("2,3,4,etc. weeks"))
        dayNum = Integer.toString(date.get(Calendar.DAY_OF_WEEK));
      if(hasPeriod(occurs))
        period = Integer.toString(Integer.parseInt(periodField.getText().trim()));
      String fieldNames = "Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time";
      String fieldValues = description                       + '\u0001' +
                           occurs                            + '\u0001' +
                           month1                            + '\u0001' +
                           date1                             + '\u0001' +
                           year1                             + '\u0001' +
                           dayNum                            + '\u0001' +
                           period                            + '\u0001' +
                           parseTime();
      String savedId = editing ? events[selectedIndex][0] : null;
      if(editing)
        XmlDataStore.updateNode("Recurring", savedId, fieldNames, fieldValues);
      else if(adding)
        XmlDataStore.insertNode("Recurring", fieldNames, fieldValues);

      loadEvents(-1);
      // select the saved event: by its ID, or the newest (last) one with its description
      int listIndex = 0;
      for(int i=0;i<events.length;i++)
        if(savedId != null ? events[i][0].equals(savedId) : events[i][1].equals(description))
          listIndex = i;
      suppressSelection = true;
      eventList.setSelectedIndex(listIndex);
      eventList.ensureIndexIsVisible(listIndex);
      suppressSelection = false;

      AppSupport.getOwner().showWeek(0);

      adding = false;
      editing = false;

      loadSelectedEvent();
    }
  }

  final void loadSelectedEvent()
  {
    int listIndex = eventList.getSelectedIndex();
    if(listIndex >= 0)
    {
      String[][] results;
      if((results = XmlDataStore.selectNodes("Recurring", "ID", events[listIndex][0], "Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time")) != null)
      {
        String occurs = results[0][1];
        Calendar date = Calendar.getInstance();
        if(hasDate(occurs) && results[0][3].length() > 0)
        {
          // without a stored month or year the date is shown in the next month or year having that day
          int day = Integer.parseInt(results[0][3]);
          date.set(results[0][4].isEmpty() ? date.get(Calendar.YEAR) : Integer.parseInt(results[0][4]),
                   results[0][2].isEmpty() ? date.get(Calendar.MONTH) : Integer.parseInt(results[0][2]) - 1, 1);
          for(int i=0;i<8 && date.getActualMaximum(Calendar.DAY_OF_MONTH) < day;i++)
            date.add(results[0][2].isEmpty() ? Calendar.MONTH : Calendar.YEAR, 1);
          date.set(Calendar.DAY_OF_MONTH, day);
        }
        descriptionField.setText(results[0][0]);
        occursCombo.setSelectedItem(occurs);
        setSelectedDate(date);
        if(occurs.equals("1-4 week day of month"))
        {
          monthCombo.setSelectedIndex(Math.min(Integer.parseInt(results[0][2]), 13) - 1);
          weekCombo.setSelectedIndex(Math.min(Integer.parseInt(results[0][3]), 5) - 1);
        }
        else
        {
          monthCombo.setSelectedIndex(date.get(Calendar.MONTH));
          weekCombo.setSelectedIndex(0);
        }
        weekdayCombo.setSelectedIndex(results[0][5].isEmpty() ? date.get(Calendar.DAY_OF_WEEK) - 1 : Integer.parseInt(results[0][5]) - 1);
        periodField.setText(results[0][6].isEmpty() ? "1" : results[0][6]);
        timeField.setText(results[0][7]);
      }
      selectedIndex = listIndex;
      snapshot = currentState();
      updateButtons();
    }
    else
    {
      descriptionField.setText("");
      timeField.setText("");
      snapshot = currentState();
      updateButtons();
    }
  }

  final void updateButtons()
  {
    String occurs = occursCombo.getSelectedItem().toString();
    boolean isEditable = editing|adding;
    addButton.setEnabled(!isEditable);
    editButton.setEnabled((eventList.getSelectedIndex() >= 0)&(!isEditable));
    deleteButton.setEnabled((eventList.getSelectedIndex() >= 0)&(!isEditable));
    cancelButton.setEnabled(isEditable);
    saveButton.setEnabled(isEditable);
    descriptionLabel.setEnabled(isEditable);
    descriptionField.setEnabled(isEditable);
    occursLabel.setEnabled(isEditable);
    occursCombo.setEnabled(isEditable);
    dateLabel.setEnabled(isEditable && hasDate(occurs));
    dateField.setEnabled(isEditable && hasDate(occurs));
    calendarButton.setEnabled(isEditable && hasDate(occurs));
    monthLabel.setEnabled(isEditable && occurs.equals("1-4 week day of month"));
    monthCombo.setEnabled(isEditable && occurs.equals("1-4 week day of month"));
    weekLabel.setEnabled(isEditable && occurs.equals("1-4 week day of month"));
    weekCombo.setEnabled(isEditable && occurs.equals("1-4 week day of month"));
    weekdayLabel.setEnabled(isEditable && hasWeekday(occurs));
    weekdayCombo.setEnabled(isEditable && hasWeekday(occurs));
    periodLabel.setEnabled(isEditable && hasPeriod(occurs));
    periodField.setEnabled(isEditable && hasPeriod(occurs));
    timeLabel.setEnabled(isEditable);
    timeField.setEnabled(isEditable);
  }

  final String currentState()
  {
      return
          descriptionField.getText()                                + '\u0001' +
          occursCombo.getSelectedItem().toString()                  + '\u0001' +
          dateField.getText()                                       + '\u0001' +
          String.valueOf(monthCombo.getSelectedIndex())             + '\u0001' +
          String.valueOf(weekCombo.getSelectedIndex())              + '\u0001' +
          String.valueOf(weekdayCombo.getSelectedIndex())           + '\u0001' +
          periodField.getText()                                     + '\u0001' +
          timeField.getText();
  }
}
