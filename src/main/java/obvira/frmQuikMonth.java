/*
 * Shows a modal dialog with two 7-by-7 day grids, one for the current month and one for the
 * following month. Today is coloured blue, and days with recurring events or contact birthdays are
 * coloured red. A mouse-over writes a day's events into a text area. formWindowOpened first loads
 * the recurring-event rows from XmlDataStore into the eight arrays, then builds the day labels and
 * asks isMarkedDate about each one, so the arrays must be loaded before any label is tested. Each
 * day label's name holds its date as "yyyyMMMd", which isMarkedDate, dayMouseEntered and
 * dayMouseClicked parse back. describeEvents queries XmlDataStore afresh for descriptions and
 * times instead of reading the arrays, and dayMouseClicked hands a day offset to the owner's
 * showWeek.
 */
package obvira;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

// Small month-view dialog. Shows the current and the next month, marks the days
// that have events and describes the events of a day when the mouse is over it.
public class frmQuikMonth extends javax.swing.JDialog {
    private JScrollPane notesScroll, infoScroll;
    private JTextArea notesArea;
    private JTextField jTextField1;
    JLabel currentMonthLabel, nextMonthLabel;       // Labels for current month and next months Swing controls
    JPanel currentMonthPanel, nextMonthPanel;       // and panels for current month and next months Swing controls
    /**
     * Receives the date and event text written by dayMouseEntered; it wraps at word boundaries and
     * sits inside infoScroll at a fixed height.
     */
    JTextArea infoArea; 
    /**
     * Offset last passed to showWeek by dayMouseClicked; it is only used to skip a repeat call for
     * the same offset.
     */
    int selectedDayIndex = 0;
    
    /**
     * Rows of recurring events, one array per Occurs kind, filled in formWindowOpened and read by
     * isMarkedDate. The columns follow the order requested there, so onceEvents rows are month,
     * day, year. A null array means that kind is skipped.
     */
    String[][] onceEvents, everyNDaysEvents, periodEvents,
            yearlyEvents, monthlyPeriodEvents, monthlyEvents, nthWeekdayEvents, lastWeekdayEvents;
    /**
     * Builds and lays out the components only; both month panels stay empty until formWindowOpened
     * adds 49 labels to each.
     */
    public frmQuikMonth(java.awt.Frame parent, boolean modal) {
        super(parent, true);
        notesScroll = new javax.swing.JScrollPane();
        notesArea = new javax.swing.JTextArea();
        jTextField1 = new javax.swing.JTextField();
        currentMonthPanel = new javax.swing.JPanel();
        currentMonthLabel = new javax.swing.JLabel();
        nextMonthLabel = new javax.swing.JLabel();
        nextMonthPanel = new javax.swing.JPanel();
        infoScroll = new javax.swing.JScrollPane();
        infoArea = new javax.swing.JTextArea();

        notesArea.setColumns(20);
        notesArea.setRows(5);
        notesScroll.setViewportView(notesArea);

        jTextField1.setText("jTextField1");

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Mouse over or click dates");                          // Window title
        setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

        addWindowListener(new QuikMonthWindowListener(this));

        currentMonthPanel.setPreferredSize(new java.awt.Dimension(126, 98));
        currentMonthPanel.setVerifyInputWhenFocusTarget(false);
        // Seven rows of seven cells: the first row holds the weekday names and the other six fit
        // any month. Day 1 falls at most in cell 13, and 13 plus 31 days ends at cell 43, below
        // 49.
        currentMonthPanel.setLayout(new java.awt.GridLayout(7, 7));

        currentMonthLabel.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        currentMonthLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        currentMonthLabel.setText("Current Month");
        currentMonthLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        currentMonthLabel.setVerifyInputWhenFocusTarget(false);

        nextMonthLabel.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        nextMonthLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        nextMonthLabel.setText("Next Month");
        nextMonthLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        nextMonthLabel.setVerifyInputWhenFocusTarget(false);

        nextMonthPanel.setPreferredSize(new java.awt.Dimension(126, 98));
        nextMonthPanel.setVerifyInputWhenFocusTarget(false);
        nextMonthPanel.setLayout(new java.awt.GridLayout(7, 7));

        infoArea.setColumns(20);
        infoArea.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        infoArea.setLineWrap(true);
        infoArea.setRows(2);
        infoArea.setWrapStyleWord(true);
        infoScroll.setViewportView(infoArea);

        // Horizontally every component stretches to the same width between container gaps.
        // Vertically the order is current label, current grid, next label, next grid, then
        // infoScroll at a fixed 84-pixel height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(infoScroll, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
                    .addComponent(currentMonthLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
                    .addComponent(currentMonthPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
                    .addComponent(nextMonthLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
                    .addComponent(nextMonthPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(currentMonthLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(currentMonthPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(nextMonthLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nextMonthPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(infoScroll, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the dialog to the still-empty grids; formWindowOpened packs again after filling
        // them.
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // invokeLater runs QuikMonthRunner on the event dispatch thread, where Swing components
        // are meant to be created and touched.
        java.awt.EventQueue.invokeLater(new QuikMonthRunner());
    }

    // This method is used to determine whether a particular day of the current/next month is subject to an event
    // so that it can be marked in red.
    //
    // Parameters:	String sDate - representation in yyyyMMMd format of each possible date of a month
    private boolean isMarkedDate(String sDate) {	// given a particular date...
        // Checks each kind of event in turn and returns true at the first match, so the order only
        // affects speed; birthdays come last and are queried afresh. A ParseException is reported
        // and gives false. Integer.parseInt on a non-numeric field throws NumberFormatException,
        // which this catch does not handle, so it reaches the caller.
        try {
            // Parses names built in formWindowOpened, such as "2024Mar5". Both sides use the
            // default locale's month abbreviations, so the round trip holds.
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMMd");
            Date date = f.parse(sDate);
            Calendar calDate = Calendar.getInstance();
            calDate.setTime(date);      // calDate gets set to each particular date
            // c is repositioned by each check below while calDate stays on the tested date; the
            // clone starts with the same midnight time and zone.
            Calendar c = (Calendar) calDate.clone();  // or a clone thereof
            // test the various event arrays to see
            // if one is on it. If yes, return true...
            if (onceEvents != null) {	// if there's this kind of event
                // ...step through the array of these events...
                for (int i = 0; i < onceEvents.length; i++) {
                    // Columns are month (1 to 12), day and year, so Calendar's zero-based month is
                    // shifted by one before comparing.
                    if (calDate.get(Calendar.YEAR) == Integer.parseInt(onceEvents[i][2])
                            && ((calDate.get(Calendar.MONTH) + 1 == Integer.parseInt(onceEvents[i][0])))
                            && calDate.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(onceEvents[i][1])) {
                        return true;
                    }
                }
            } // if there's this kind of event
            if (everyNDaysEvents != null) {
                for (int i = 0; i < everyNDaysEvents.length; i++) {
                    // Anchors c on the start date taken from the year, month and day columns;
                    // index 3 is the interval in days.
                    c.set(
                            Integer.parseInt(everyNDaysEvents[i][2]),
                            Integer.parseInt(everyNDaysEvents[i][0]) - 1,
                            Integer.parseInt(everyNDaysEvents[i][1]));
                    // Marked when the date is on or after the start and a whole number of
                    // intervals away. A start of January 1 with interval 3 marks January 1, 4, 7
                    // and so on; earlier dates give a negative count and are skipped.
                    if ((daysBetween(c, (calDate)) >= 0)
                            && (daysBetween(c, (calDate)) % Integer.parseInt(everyNDaysEvents[i][3]) == 0)) {
                        return true;
                    }
                }
            }
            if (periodEvents != null) {
                SimpleDateFormat ff = new SimpleDateFormat("yyyy-M-d");
                for (int i = 0; i < periodEvents.length; i++) {
                    // Builds the start date from the year, month and day columns, in that order,
                    // to fit the "yyyy-M-d" pattern.
                    c.setTime(ff.parse(periodEvents[i][2] + "-" + periodEvents[i][0] + "-" + periodEvents[i][1]));
                    int dDiff;
                    // The date is marked when AppSupport.daysBetween gives a value from 0 up to
                    // Period minus 1.
                    if (((dDiff = AppSupport.daysBetween(calDate, c)) >= 0) && (dDiff < Integer.parseInt(periodEvents[i][3]))) {
                        return true;
                    }
                }
            }
            if (yearlyEvents != null) {
                for (int i = 0; i < yearlyEvents.length; i++) {
                    // If the day number is larger than the event's month's length, the event marks
                    // that month's last day. For example, February 29 shows on February 28.
                    if (calDate.get(Calendar.MONTH) == Integer.parseInt(yearlyEvents[i][0]) - 1
                            && calDate.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(yearlyEvents[i][1])) {
                        return true;
                    } else if (calDate.get(Calendar.MONTH) == Integer.parseInt(yearlyEvents[i][0]) - 1 && calDate.get(Calendar.DAY_OF_MONTH) == calDate.getActualMaximum(Calendar.DAY_OF_MONTH) &&
                               Integer.parseInt(yearlyEvents[i][1]) > calDate.getActualMaximum(Calendar.DAY_OF_MONTH))
                        return true;
                }
            }
            if (monthlyPeriodEvents != null) {
                SimpleDateFormat ff = new SimpleDateFormat("yyyy-M-d");
                for (int i = 0; i < monthlyPeriodEvents.length; i++) {
                    // Only the event's own day of month can match, so the start date is parsed
                    // just for candidate days.
                    if (calDate.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(monthlyPeriodEvents[i][1])) {
                        c.setTime(ff.parse(monthlyPeriodEvents[i][2] + "-" + monthlyPeriodEvents[i][0] + "-" + monthlyPeriodEvents[i][1]));
                        // Once AppSupport.daysBetween(calDate, c) is not negative, the month count
                        // decides. For a start of March 15, 2024 with period 2, May 15, 2024 gives
                        // 0*12 + 4 - 2 = 2, which divides evenly, so it is marked; April 15 gives
                        // 1 and is not.
                        if (AppSupport.daysBetween(calDate, c) >= 0) {
                            // The months since the start, counted across the years.
                            if (((calDate.get(Calendar.YEAR) - c.get(Calendar.YEAR)) * 12 + calDate.get(Calendar.MONTH) - c.get(Calendar.MONTH)) % Integer.parseInt(monthlyPeriodEvents[i][3]) == 0) {
                                return true;
                            }
                        }
                    }
                }
            }
            if (monthlyEvents != null) {
                for (int i = 0; i < monthlyEvents.length; i++) {
                    // Index 0 is the day of month. A day larger than the month's length falls on
                    // its last day, so a stored 31 marks April 30 and the end of February.
                    if (calDate.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(monthlyEvents[i][0])) {
                        return true;
                    } else if (calDate.get(Calendar.DAY_OF_MONTH) == calDate.getActualMaximum(Calendar.DAY_OF_MONTH) &&
                               Integer.parseInt(monthlyEvents[i][0]) > calDate.getActualMaximum(Calendar.DAY_OF_MONTH))
                        return true;
                }
            }
            // 2. if there's an occurrence of the x y weekday activity (e.g. 4th Thursday of every month)
            // for this date...
            if (nthWeekdayEvents != null) {
                for (int i = 0; i < nthWeekdayEvents.length; i++) {
                    // Columns are month, week number and Calendar weekday (1 for Sunday to 7 for
                    // Saturday), compared directly with DAY_OF_WEEK.
                    if (Integer.parseInt(nthWeekdayEvents[i][2]) == calDate.get(Calendar.DAY_OF_WEEK)) { // day of week
                        // Week n covers days 7n-6 through 7n, so week 2 is days 8 to 14; a month
                        // column above 12 lets any month match.
                        int iMonthWeek = Integer.parseInt(nthWeekdayEvents[i][1]);
                        int lastWeekShift = 0;
                        // A week number above 4 means the last such weekday: the window is days 22
                        // to 28, shifted by the month length modulo 7. A 31-day month tests days
                        // 25 to 31, a 30-day month 24 to 30, and a 28-day February 22 to 28.
                        if (iMonthWeek > 4) {
                            iMonthWeek = 4;
                            lastWeekShift = calDate.getActualMaximum(Calendar.DAY_OF_MONTH) % 7;
                        }
                        // ...and day of month matches week of month?
                        if (calDate.get(Calendar.DATE) > ((iMonthWeek - 1) * 7) + lastWeekShift &&
                            calDate.get(Calendar.DATE) <= (iMonthWeek * 7) + lastWeekShift &&
                            (Integer.parseInt(nthWeekdayEvents[i][0]) == calDate.get(Calendar.MONTH) + 1
                             || Integer.parseInt(nthWeekdayEvents[i][0]) > 12)) { //... and month matches too?
                            return true;
                        }
                    }
                }
            }
            // 2. if there's an occurrence of the last weekday of a month activity (e.g. the last Thursday in January,
            // February, September, ...) for this date...
            if (lastWeekdayEvents != null) {
                SimpleDateFormat f1 = new SimpleDateFormat("yyyy-M-d");
                for (int i = 0; i < lastWeekdayEvents.length; i++) {
                    // sDay keeps the stored day unless the February case below replaces it for
                    // this date's year.
                    String sDay = lastWeekdayEvents[i][1];
                    if (Integer.parseInt(lastWeekdayEvents[i][1]) >= 29 &&
                        Integer.parseInt(lastWeekdayEvents[i][0]) == 2) { //not all February's have 29 days
                        // The day becomes the length of February in calDate's year, for this call
                        // only: the field keeps the stored day.
                        c.set(calDate.get(Calendar.YEAR), Calendar.FEBRUARY, 1);
                        sDay = Integer.toString(c.getActualMaximum(Calendar.DAY_OF_MONTH));
                    }                                           
                    // c is placed on the stored month and day in calDate's year. The loop then
                    // walks back through the seven days before it, so each weekday is met exactly once.
                    c.setTime(f1.parse(Integer.toString(calDate.get(Calendar.YEAR))
                            + "-" + lastWeekdayEvents[i][0] + "-" + sDay));
                    for (int j = 0; j < 7; j++) {
                        c.add(Calendar.DAY_OF_MONTH, -1);
                        if (c.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(lastWeekdayEvents[i][2]) && AppSupport.daysBetween(calDate, c) == 0) {
                            return true;
                        }
                    }
                } 
            }
            // see if there are any birthdays on that day. Returns true if there are.
            SimpleDateFormat f1 = new SimpleDateFormat("MMMd");
            // Birthdays are looked up on each call by the "MMMd" form of the date, such as "Mar5";
            // any non-null result marks the day.
            if (XmlDataStore.selectNodes("Contact", "Birthday", f1.format(calDate.getTime()), "Name") != null) {
                return true;
            }
        } catch (ParseException pe) {
            // Reports the parse failure to the user and to the log, then treats the date as
            // unmarked.
            JOptionPane.showMessageDialog(this, "Check Dates: " + pe.getLocalizedMessage());
            AppSupport.appendLog("Check Dates: " + pe.toString(), true);
            return false;
        }
        return false;
    }
    
    // Describes the events on a particular date.
    private String describeEvents(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("EEE  MMM d, yyyy");
        Calendar calToday = Calendar.getInstance();
        // c keeps the current time of day after each c.set. That does not matter, because the
        // local daysBetween compares only years and days of year.
        Calendar c = Calendar.getInstance();
        // Each match appends ", " and its text; the leading separator is cut off before returning.
        String dateInfo =  "";
        calToday.setTime(date);     // set to the given date
        try {
            
            // See if there are any birthdays on this date.
            SimpleDateFormat f1 = new SimpleDateFormat("MMMd");
            String[][] arr;
            // Each birthday row's first column is the contact's name, so two matches add ", A's
            // birthday, B's birthday".
            if ((arr = XmlDataStore.selectNodes("Contact", "Birthday", f1.format(date), "Name")) != null) {
                    for (int i = 0; i < arr.length; i++) {
                        dateInfo += ", " + arr[i][0] + "'s birthday";
                    }
            }
            
            // See if there are any once events on this date.
            if ((arr = XmlDataStore.selectNodes("Recurring", "Occurs", "once only", 
                "Description,Month1,Date1,Year1,Time")) != null) {
                    // The match is a string comparison, so the stored month and day must be
                    // written without leading zeros, as "M,d,yyyy" produces, such as "3,5,2024".
                    SimpleDateFormat f2 = new SimpleDateFormat("M,d,yyyy");
                    for (int i = 0; i < arr.length; i++) {
                        if (f2.format(date).equals(arr[i][1] + "," + arr[i][2] + "," + arr[i][3])) {
                            // A missing or empty Time column gives the bare description; otherwise
                            // the time follows "notify me at". Every later section follows the
                            // same rule.
                            if (arr[i][4] == null || arr[i][4].isEmpty())
                                dateInfo += ", " + arr[i][0];
                            else
                                dateInfo += ", " + arr[i][0] + ", notify me at " + arr[i][4];
                        }
                    }
            }
           
            // See if there are any yearly events on this date.
            if ((arr = XmlDataStore.selectNodes("Recurring", "Occurs", "year", 
                "Description,Month1,Date1,Time")) != null) {
                    // Matches on "M,d". The else branch lists a day past the month's end on the
                    // last day, so February 29 is listed on February 28 in non-leap years.
                    SimpleDateFormat f3 = new SimpleDateFormat("M,d");
                    for (int i = 0; i < arr.length; i++) {
                        if (f3.format(date).equals(arr[i][1] + "," + arr[i][2])) {
                            if (arr[i][3] == null || arr[i][3].isEmpty())
                                dateInfo += ", " + arr[i][0];
                            else
                                dateInfo += ", " + arr[i][0] + ", notify me at " + arr[i][3];
                        } else if (calToday.get(Calendar.DAY_OF_MONTH) == calToday.getActualMaximum(Calendar.DAY_OF_MONTH) &&
                                   Integer.parseInt(arr[i][1]) == calToday.get(Calendar.MONTH) + 1 &&
                                   Integer.parseInt(arr[i][2]) > calToday.get(Calendar.DAY_OF_MONTH)) {
                            if (arr[i][3] == null || arr[i][3].isEmpty())
                                dateInfo += ", " + arr[i][0];
                            else
                                dateInfo += ", " + arr[i][0] + ", notify me at " + arr[i][3];
                        }
                    }
            }
            
            // See if there are any monthly period events on this date.
            if ((arr = XmlDataStore.selectNodes("Recurring", "Occurs", "2,3,4,etc. months", 
                "Description,Month1,Date1,Year1,Period,Time")) != null) {
                    // Day of month is compared as text in "d" form, without a leading zero. The
                    // month-count rule matches isMarkedDate, and the local daysBetween keeps dates
                    // before the start out.
                    SimpleDateFormat f2 = new SimpleDateFormat("d");
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i][2].equals(f2.format(date))) {
                            c.set(Integer.parseInt(arr[i][3]), Integer.parseInt(arr[i][1]) - 1, Integer.parseInt(arr[i][2]));
                            if (daysBetween(c, calToday) >= 0) {
                                if (((calToday.get(Calendar.YEAR) - c.get(Calendar.YEAR)) * 12 + calToday.get(Calendar.MONTH) - c.get(Calendar.MONTH)) % Integer.parseInt(arr[i][4]) == 0) {
                                    if (arr[i][5] == null || arr[i][5].isEmpty())
                                        dateInfo += ", " + arr[i][0];
                                    else
                                        dateInfo += ", " + arr[i][0] + ", notify me at " + arr[i][5];
                                }
                            }
                        }
                    }
            }
            
            // See if there are any monthly events on this date.
            if ((arr = XmlDataStore.selectNodes("Recurring", "Occurs", "month", 
                "Description,Date1,Time")) != null) {
                    // Same last-day fallback as the yearly section, applied to every month: a
                    // stored 31 is listed on April 30 and on the last day of February.
                    SimpleDateFormat f2 = new SimpleDateFormat("d");
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i][1].equals(f2.format(date))) {
                            if (arr[i][2] == null || arr[i][2].isEmpty())
                                dateInfo += ", " + arr[i][0];
                            else
                                dateInfo += ", " + arr[i][0] + ", notify me at " + arr[i][2];
                        } else if (calToday.get(Calendar.DAY_OF_MONTH) == calToday.getActualMaximum(Calendar.DAY_OF_MONTH) &&
                                   Integer.parseInt(arr[i][1]) > calToday.get(Calendar.DAY_OF_MONTH)) {
                            if (arr[i][2] == null || arr[i][2].isEmpty())
                                dateInfo += ", " + arr[i][0];
                            else
                                dateInfo += ", " + arr[i][0] + ", notify me at " + arr[i][2];
                        }
                    }
            }
                
            // See if there are any monthly x y weekday events on this date.            
            if ((arr = XmlDataStore.selectNodes("Recurring", "Occurs", "1-4 week day of month",
                "Description,Month1,Date1,DayNum,Time")) != null) {
                    // Here the columns are Description, month, week number, weekday and Time, one
                    // index further than nthWeekdayEvents in isMarkedDate; the week-window rule is
                    // the same.
                    for (int i = 0; i < arr.length; i++) {
                        if (Integer.parseInt(arr[i][3]) == calToday.get(Calendar.DAY_OF_WEEK)) {
                            int iMonthWeek = Integer.parseInt(arr[i][2]);
                            int lastWeekShift = 0;
                            if (iMonthWeek > 4) {
                                iMonthWeek = 4;
                                lastWeekShift = calToday.getActualMaximum(Calendar.DAY_OF_MONTH) % 7;
                            }
                            // ...and day of month matches week of month?
                            if (calToday.get(Calendar.DATE) > ((iMonthWeek - 1) * 7) + lastWeekShift &&
                                calToday.get(Calendar.DATE) <= (iMonthWeek * 7) + lastWeekShift &&
                                (Integer.parseInt(arr[i][1]) == calToday.get(Calendar.MONTH) + 1 || // or it's every month
                                 Integer.parseInt(arr[i][1]) > 12)) { //... and month matches too?
                                if (arr[i][4] == null || arr[i][4].isEmpty())
                                    dateInfo += ", " + arr[i][0];
                                else
                                    dateInfo += ", " + arr[i][0] + ", notify me at " + arr[i][4];
                            }
                        }
                    }
            }
                
            // See if there are any x week day of last month events on this date.            
            if ((arr = XmlDataStore.selectNodes("Recurring", "Occurs", "a last week day",
                "Description,Month1,Date1,DayNum,Time")) != null) {
                    for (int i = 0; i < arr.length; i++) {
                        // This changes only this call's copy of the rows. The 29th of February
                        // becomes the length of February in the described date's year.
                        if (Integer.parseInt(arr[i][1]) == 2 && Integer.parseInt(arr[i][2]) == 29) { // not every Feb has exactly 29 days
                            c.set(calToday.get(Calendar.YEAR), Calendar.FEBRUARY, 1);
                            arr[i][2] = Integer.toString(c.getActualMaximum(Calendar.DAY_OF_MONTH));
                        }
                        // c is set to the stored month and day in the described year, then stepped
                        // back one day at a time, testing the seven days before it against the
                        // weekday and the exact date. Only a stored day of exactly 29 is adjusted
                        // above.
                        c.set(calToday.get(Calendar.YEAR), Integer.parseInt(arr[i][1]) - 1, Integer.parseInt(arr[i][2]));
                        for (int j = 1; j <= 7; j++) {
                            c.add(Calendar.DAY_OF_MONTH, -1);
                            if (c.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(arr[i][3])
                                && calToday.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                                && (calToday.get(Calendar.MONTH) == c.get(Calendar.MONTH))
                                    && calToday.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
                                if (arr[i][4] == null || arr[i][4].isEmpty())
                                    dateInfo += ", " + arr[i][0];
                                else
                                    dateInfo += ", " + arr[i][0] + ", notify me at " + arr[i][4];
                            }
                        }
                    }
            }
                
            // See if there are any x week events on this date.            
            if ((arr = XmlDataStore.selectNodes("Recurring", "Occurs", "2,3,4,etc. weeks",
                "Description,Month1,Date1,Year1,DayNum,Period,Time")) != null) {
                    for (int i = 0; i < arr.length; i++) { 
                        // Listed when the weekday matches and the days since the start are a
                        // multiple of Period weeks. Period 2 from a Monday start lists every 14th
                        // day, and dates before the start give a negative count.
                        if (calToday.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(arr[i][4])) {
                            c.set(Integer.parseInt(arr[i][3]), Integer.parseInt(arr[i][1]) - 1, Integer.parseInt(arr[i][2]));
                            if ((daysBetween(c, calToday) >= 0)
                                  && (daysBetween(c, calToday) % (Integer.parseInt(arr[i][5]) * 7) == 0)) {
                                if (arr[i][6] == null || arr[i][6].isEmpty())
                                    dateInfo += ", " + arr[i][0];
                                else
                                    dateInfo += ", " + arr[i][0] + ", notify me at " + arr[i][6];
                            }
                        }
                    }
            }
                
            // See if there are any weekly events on this date.            
            if ((arr = XmlDataStore.selectNodes("Recurring", "Occurs", "week", 
                "Description,DayNum,Time")) != null) {
                    for (int i = 0; i < arr.length; i++) { 
                        // Every date whose weekday equals the DayNum column lists the event, with
                        // no start date involved.
                        if (calToday.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(arr[i][1])) {
                            if (arr[i][2] == null || arr[i][2].isEmpty())
                                dateInfo += ", " + arr[i][0];
                            else
                                dateInfo += ", " + arr[i][0] + ", notify me at " + arr[i][2];
                        }
                    }
            }
                
            // See if there are any changing day events on this date.            
            if ((arr = XmlDataStore.selectNodes("Recurring", "Occurs", "2,3,4,etc. days",
                "Description,Month1,Date1,Year1,Period,Time")) != null) {
                    for (int i = 0; i < arr.length; i++) { 
                        // Same every-N-days rule as in isMarkedDate, reading Period from index 4
                        // because Description comes first.
                        c.set(Integer.parseInt(arr[i][3]), Integer.parseInt(arr[i][1]) - 1, Integer.parseInt(arr[i][2]));
                        if ((daysBetween(c, calToday) >= 0) && (daysBetween(c, calToday) % (Integer.parseInt(arr[i][4])) == 0)) {
                            if (arr[i][5] == null || arr[i][5].isEmpty())
                                dateInfo += ", " + arr[i][0];
                            else
                                dateInfo += ", " + arr[i][0] + ", notify me at " + arr[i][5];
                        }
                    }
            }
            
            // See if there are any day-For-period events on this date.            
            if ((arr = XmlDataStore.selectNodes("Recurring", "Occurs", "day for a period",
                "Description,Month1,Date1,Year1,Period,Time")) != null) {
                    for (int i = 0; i < arr.length; i++) { 
                        // Listed on the start day and the Period minus 1 days after it: a start of
                        // June 10 with Period 3 gives June 10, 11 and 12.
                        c.set(Integer.parseInt(arr[i][3]), Integer.parseInt(arr[i][1]) - 1, Integer.parseInt(arr[i][2]));
                        if ((daysBetween(c, calToday) >= 0) && (daysBetween(c, calToday) < Integer.parseInt(arr[i][4]))) {
                            if (arr[i][5] == null || arr[i][5].isEmpty())
                                dateInfo += ", " + arr[i][0];
                            else
                                dateInfo += ", " + arr[i][0] + ", notify me at " + arr[i][5];
                        }
                    }
            }
            
            // Finally, see if there are any daily events on this date.            
            if ((arr = XmlDataStore.selectNodes("Recurring", "Occurs", "day",
                "Description,Time")) != null) {
                    // Daily events carry no date, so each one is listed for every date.
                    for (int i = 0; i < arr.length; i++) { 
                        if (arr[i][1] == null || arr[i][1].isEmpty())
                            dateInfo += ", " + arr[i][0];
                        else
                            dateInfo += ", " + arr[i][0] + ", notify me at " + arr[i][1];
                    }
            }
        } catch (Exception e) {
            // Any exception, including a non-numeric field, ends the search; the text gathered so
            // far is still returned.
            JOptionPane.showMessageDialog(null, "Get Dates: " + e.getLocalizedMessage());
            AppSupport.appendLog("Get dates: " + e.toString(), true);
        }  
        // Strips the leading ", ", so ", A, B" becomes "A, B"; an empty result stays empty.
        if (dateInfo.length() > 2)
            dateInfo = dateInfo.substring(2);	// chops off the leading ", "
        return dateInfo;
    }

    /**
     * Counts days from firstDate to secondDate using only YEAR and DAY_OF_YEAR, so time of day is
     * ignored. In the same year it is the plain difference, negative when secondDate is earlier.
     * When firstDate is in a later year it returns -1. Otherwise it adds the lengths of the years
     * from firstDate's year up to the year before secondDate. For example, December 30, 2023 (day
     * 364) to January 2, 2024 (day 2) gives 2 - 364 = -362, plus 365 for 2023, which is 3.
     */
    private static int daysBetween(Calendar firstDate, Calendar secondDate) {
        // assuming first date is earlier than second, calculate the number of
        // days between them.
        int nDays = -1;
        if (firstDate.get(Calendar.YEAR) <= secondDate.get(Calendar.YEAR))
            nDays = secondDate.get(Calendar.DAY_OF_YEAR) - firstDate.get(Calendar.DAY_OF_YEAR);

        // second date is earlier in the same year.
        if (nDays < 0 && firstDate.get(Calendar.YEAR) == secondDate.get(Calendar.YEAR))
            return nDays;
        // procedure only right if second is some years (even if only 1) after firstDate 
        int secondYear = secondDate.get(Calendar.YEAR);
        // Reached with nDays still -1 when firstDate's year is later, or with nDays at zero or
        // more in the same year; both are final.
        if (firstDate.get(Calendar.YEAR) >= secondYear)
            return nDays;
        Calendar c1 = (Calendar) firstDate.clone(); // take a copy...
        do {
            // getActualMaximum gives 365 or 366 for c1's current year, so leap years count
            // correctly.
            nDays += c1.getActualMaximum(Calendar.DAY_OF_YEAR); // figure out number of days in that year
            c1.add(Calendar.YEAR, 1);               // and take the next year until reaches second calendar
        } while (c1.get(Calendar.YEAR) < secondYear);
        return nDays;
    }

    void formWindowClosing(WindowEvent evt) {
        AppSupport.getOwner().clearQuickMonth(null);
    }

    // Loads the events and fills both month grids with day labels.
    void formWindowOpened(WindowEvent evt) {
        // The arrays must be filled before the grids below, since isMarkedDate reads them for
        // every day label. Each Occurs value selects one kind, and the column list fixes the row
        // layout.
        onceEvents = XmlDataStore.selectNodes("Recurring", "Occurs", "once only", "Month1,Date1,Year1");
        everyNDaysEvents = XmlDataStore.selectNodes("Recurring", "Occurs", "2,3,4,etc. days", "Month1,Date1,Year1,Period");
        periodEvents = XmlDataStore.selectNodes("Recurring", "Occurs", "day for a period", "Month1,Date1,Year1,Period");
        yearlyEvents = XmlDataStore.selectNodes("Recurring", "Occurs", "year", "Month1,Date1");
        monthlyPeriodEvents = XmlDataStore.selectNodes("Recurring", "Occurs", "2,3,4,etc. months", "Month1,Date1,Year1,Period");
        monthlyEvents = XmlDataStore.selectNodes("Recurring", "Occurs", "month", "Date1");
        nthWeekdayEvents = XmlDataStore.selectNodes("Recurring", "Occurs", "1-4 week day of month", "Month1,Date1,DayNum");
        lastWeekdayEvents = XmlDataStore.selectNodes("Recurring", "Occurs", "a last week day", "Month1,Date1,DayNum");

        JLabel[] days = new JLabel[49];
        SimpleDateFormat fMonth = new SimpleDateFormat("MMMM yyyy");
        SimpleDateFormat fName = new SimpleDateFormat("yyyyMMM");
        Calendar calToday = Calendar.getInstance();
        Calendar c = (Calendar) calToday.clone();
        // Moves c to day 1 of the current month, keeping today's time of day; it later steps to
        // the next month.
        c.set(calToday.get(Calendar.YEAR), calToday.get(Calendar.MONTH), 1);
        // the first row holds the weekday names, so day 1 starts in the second row
        int firstCell = c.get(Calendar.DAY_OF_WEEK) + 6;
        // For a month starting on Wednesday, DAY_OF_WEEK is 4, so firstCell is 10: row 1, column
        // 3, under "Wed".
        int cell = firstCell;
        // lastCell is one past the last day: a 31-day month starting at cell 10 fills cells 10 to
        // 40.
        int lastCell = c.getActualMaximum(Calendar.DAY_OF_MONTH) + firstCell;
        currentMonthLabel.setText(fMonth.format(calToday.getTime()));
        for (int i = 0; i < 49; i++) {
            days[i] = new JLabel();
            days[i].setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            // cell is bumped first, so cell - firstCell is the day number; at i equal to firstCell
            // it is 1.
            if (i == cell && i < lastCell) {
                cell++;
                days[i].setText(Integer.toString(cell - firstCell));
                // The name, such as "2024Mar5", is the date key parsed by isMarkedDate and the
                // mouse handlers. Header and blank labels keep a null name.
                days[i].setName(fName.format(c.getTime()) + days[i].getText());
                // Today is blue and is not tested for events, so it never turns red.
                if (cell - firstCell == calToday.get(Calendar.DAY_OF_MONTH)) {
                    days[i].setForeground(Color.blue);      // today
                } else if (isMarkedDate(days[i].getName())) {
                    days[i].setForeground(Color.red);
                }
            } else if (i == 0) {
                days[i].setText("Sun");
            } else if (i == 1) {
                days[i].setText("Mon");
            } else if (i == 2) {
                days[i].setText("Tues");
            } else if (i == 3) {
                days[i].setText("Wed");
            } else if (i == 4) {
                days[i].setText("Thu");
            } else if (i == 5) {
                days[i].setText("Fri");
            } else if (i == 6) {
                days[i].setText("Sat");
            } else {
                days[i].setText("");
            }
            days[i].setMaximumSize(new Dimension(18, 14));
            days[i].setMinimumSize(new Dimension(18, 14));
            days[i].setPreferredSize(new Dimension(18, 14));
            // Every cell, headers and blanks included, gets both listeners.
            days[i].addMouseListener(new QuikMonthEnterAdapter(this));
            days[i].addMouseListener(new QuikMonthClickAdapter(this));
            currentMonthPanel.add(days[i]);
        }

        JLabel[] nextDays = new JLabel[49];
        // Moves c to day 1 of the next month; add rolls December into January of the following
        // year.
        c.add(Calendar.MONTH, 1);
        int nextFirstCell = c.get(Calendar.DAY_OF_WEEK) + 6;
        int nextCell = nextFirstCell;
        int nextLastCell = c.getActualMaximum(Calendar.DAY_OF_MONTH) + nextFirstCell;
        nextMonthLabel.setText(fMonth.format(c.getTime()));
        for (int i = 0; i < 49; i++) {
            nextDays[i] = new JLabel();
            nextDays[i].setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            if (i == nextCell && i < nextLastCell) {
                nextCell++;
                nextDays[i].setText(Integer.toString(nextCell - nextFirstCell));
                nextDays[i].setName(fName.format(c.getTime()) + nextDays[i].getText());
                // The next month holds no today, so only event days are coloured.
                if (isMarkedDate(nextDays[i].getName())) {
                    nextDays[i].setForeground(Color.red);
                }
            } else if (i == 0) {
                nextDays[i].setText("Sun");
            } else if (i == 1) {
                nextDays[i].setText("Mon");
            } else if (i == 2) {
                nextDays[i].setText("Tues");
            } else if (i == 3) {
                nextDays[i].setText("Wed");
            } else if (i == 4) {
                nextDays[i].setText("Thu");
            } else if (i == 5) {
                nextDays[i].setText("Fri");
            } else if (i == 6) {
                nextDays[i].setText("Sat");
            } else {
                nextDays[i].setText("");
            }
            nextDays[i].addMouseListener(new QuikMonthMouseListener(this));
            nextDays[i].addMouseListener(new QuikMonthNextClickAdapter(this));
            nextDays[i].setMaximumSize(new Dimension(18, 14));
            nextDays[i].setMinimumSize(new Dimension(18, 14));
            nextDays[i].setPreferredSize(new Dimension(18, 14));
            nextMonthPanel.add(nextDays[i]);
        }
        // Repacks so the dialog fits the filled grids.
        pack();
    }

    // Highlights the day under the mouse and shows its events.
    void dayMouseEntered(MouseEvent evt) {
        try {
            // Every component in both panels is a JLabel added by formWindowOpened, which the
            // casts below rely on.
            JLabel label = (JLabel) evt.getComponent();
            boolean bCleared = false;
            // remove the highlight from the previously highlighted day
            Component[] comps = currentMonthPanel.getComponents();
            for (int i = 0; i < comps.length; i++) {
                JLabel day = (JLabel) comps[i];
                // BorderFactory.createEtchedBorder() returns one shared instance, so the identity
                // test finds the label highlighted earlier. Only one label carries that border at
                // a time, so the search stops at the first hit and skips the next-month panel once
                // one is cleared.
                if (day.getBorder() == BorderFactory.createEtchedBorder()) {
                    day.setBorder(BorderFactory.createEmptyBorder());
                    bCleared = true;
                    break;
                }
            }
            if (!bCleared) {
                Component[] nextComps = nextMonthPanel.getComponents();
                for (int i = 0; i < nextComps.length; i++) {
                    JLabel day = (JLabel) nextComps[i];
                    if (day.getBorder() == BorderFactory.createEtchedBorder()) {
                        day.setBorder(BorderFactory.createEmptyBorder());
                        break;
                    }
                }
            }
            // Header and blank cells have no name: the previous highlight is still removed, and
            // the text area is cleared.
            String name = label.getName();
            if (name != null) {
                label.setBorder(BorderFactory.createEtchedBorder());
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMMd");
                Date date = f.parse(name);
                DateFormat f1 = new SimpleDateFormat("MMM d, yyyy");
                // Shows, for example, "Mar 5, 2024 " followed by the joined event descriptions
                // from describeEvents.
                infoArea.setText(f1.format(date) + " " + describeEvents(date));
                return;
            }
            infoArea.setText("");
        } catch (ParseException pe) {
            JOptionPane.showMessageDialog(this, "Mouse entered: " + pe.getLocalizedMessage());
            AppSupport.appendLog("Mouse entered: " + pe.toString(), true);
        }
    }

    // Passes the offset in days of the clicked day from today to the main form.
    void dayMouseClicked(MouseEvent evt) {
        try {
            JLabel label = (JLabel) evt.getComponent();
            String name = label.getName();
            // Only dated cells have a name, so clicks on headers and blanks are ignored.
            if (name != null) {
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMMd");
                Date date = f.parse(name);
                Calendar calToday = Calendar.getInstance();
                Calendar c = (Calendar) calToday.clone();
                c.setTime(date);
                int dDiff;
                // A negative difference is moved one step toward zero before use, so -3 becomes
                // -2.
                if ((dDiff = AppSupport.daysBetween(c, calToday)) < 0) {
                    dDiff++;
                }
                // selectedDayIndex starts at 0. A click giving offset 0 does not call showWeek
                // until another day has been chosen, and clicking the same day again does nothing.
                if (selectedDayIndex != dDiff) {
                    selectedDayIndex = dDiff;
                    AppSupport.getOwner().showWeek(selectedDayIndex);
                }
            }
        } catch (ParseException pe) {
            JOptionPane.showMessageDialog(this, "Mouse clicked: " + pe.getLocalizedMessage());
            AppSupport.appendLog("Mouse clicked: " + pe.toString(), true);
        }
    }
}
