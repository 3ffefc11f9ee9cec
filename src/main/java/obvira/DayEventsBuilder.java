/*
 * Builds an HTML fragment listing everything on one date: a bold heading with the formatted date,
 * then an ordered list whose items link to "about:" plus the event name. getDayEvents resets the
 * shared html field and adds the heading. It then queries XmlDataStore once per kind of entry,
 * birthdays first and then recurring rules from once-only through daily, and passes each match to
 * appendEvent, so the list order follows that query order. daysBetween supplies the day counts
 * that the start-dated rules test. An exception ends the scan, is shown and logged, and the list
 * built so far is returned.
 */
package obvira;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;

public final class DayEventsBuilder
{
    /**
     * An empty string means no heading yet; appendEvent uses that to choose between heading and
     * list item, so getDayEvents must reset it before its first append.
     */
    private String html;

    // Days from earliestCal to latestCal; negative when latestCal is earlier in the same year.
    private static int daysBetween(Calendar earliestCal, Calendar latestCal)
    {
        // Starts at -1 so that an earliest year later than the latest year skips both branches
        // below and returns -1.
        int elapsed = -1;
        if (earliestCal.get(Calendar.YEAR) <= latestCal.get(Calendar.YEAR)) {
            // Within one year this is the plain day-of-year difference; across years it is
            // corrected below.
            elapsed = latestCal.get(Calendar.DAY_OF_YEAR) - earliestCal.get(Calendar.DAY_OF_YEAR);
        }
        if (elapsed < 0 && earliestCal.get(Calendar.YEAR) == latestCal.get(Calendar.YEAR)) {
            return elapsed;
        }
        int latestYear = latestCal.get(Calendar.YEAR);
        // Adds the full length of each year from the earliest year up to the one before the
        // latest; e.g. day 365 of a 365-day year to day 1 of the next gives 1 - 365 + 365 = 1.
        if (earliestCal.get(Calendar.YEAR) < latestYear) {
            // Works on a clone so the caller's calendar, which getDayEvents reuses, is not moved
            // forward.
            Calendar tmpCal = (Calendar)earliestCal.clone();
            do {
                // getActualMaximum counts 366 days in leap years, so leap days are included.
                elapsed += tmpCal.getActualMaximum(Calendar.DAY_OF_YEAR);
                tmpCal.add(Calendar.YEAR, 1);
            } while (tmpCal.get(Calendar.YEAR) < latestYear);
        }
        return elapsed;
    }

    // The first call writes the heading; later calls add list items linking to the event.
    private void appendEvent(String event)
    {
        // Only the first call sees an empty string, so it writes the heading and opens the list.
        if (this.html.length() > 0) {
            String ref = event;
            // Strips the notify suffix that getDayEvents adds, so the link target is just the
            // description; e.g. "Dentist, notify me at 9:00" gives "Dentist". Because the test is
            // > 0, a match at index 0 is not stripped.
            if (event.indexOf(", notify me at ") > 0) {
                ref = ref.substring(0, ref.indexOf(", notify me at "));
            }
            // Birthday entries link to the contact name alone, e.g. "Ann's birthday" gives "Ann".
            if (ref.indexOf("'s birthday") > 0) {
                ref = ref.substring(0, ref.indexOf("'s birthday"));
            }
            // Only the link target goes through AppSupport.escapeForStore; the visible event text
            // is inserted as given.
            String escapedRef = AppSupport.escapeForStore(ref);
            this.html = (this.html + "<li>" + "<a style='color:#000000; text-decoration:none;' href='about:" + escapedRef + "'>" + event + "</a></li>");
        } else {
            this.html = ("<b>" + event + "</b>" + "<ol>");
        }
    }

    public final String getDayEvents(Date date)
    {

        // Today is detected by comparing both dates in this same format, so only the calendar day
        // matters, not the time of day.
        DateFormat df = new SimpleDateFormat("EEE  MMM d, yyyy");

        String clickedDate = df.format(date);

        String todaysDate = df.format(new Date());

        // dateCal holds the requested date for field tests; tempCal is shared by every rule below
        // and is set from a record's stored date before each read.
        Calendar dateCal = Calendar.getInstance();
        Calendar tempCal = Calendar.getInstance();
        dateCal.setTime(date);
        try
        {

            // Must come before the first appendEvent so that the date becomes the heading, even
            // when this instance built another date earlier.
            this.html = "";
            if (clickedDate.equals(todaysDate)) {
                clickedDate = "TODAY (" + clickedDate + ")";
            }
            appendEvent(clickedDate);
            // The update notice is listed only on today's date, and only when it is non-empty.
            if ((clickedDate.equals("TODAY (" + todaysDate + ")")) && (AppSupport.getStatus().length() > 0)) {
                appendEvent(AppSupport.getStatus());
            }
            // Birthdays are looked up by the month abbreviation and day with no separator, as
            // "MMMd" prints them; column 0 of each row is the name.
            String[][] records = XmlDataStore.selectNodes("Contact", "Birthday", new SimpleDateFormat("MMMd").format(date), "Name");
            if (records != null) {
                for (int row = 0; row < records.length; row++) {
                    appendEvent(records[row][0] + "'s birthday");
                }
            }
            // The column indexes used below follow the order of the field list in each query; here
            // [1] to [3] are Month1, Date1 and Year1, and [4] is Time.
            records = XmlDataStore.selectNodes("Recurring", "Occurs", "once only", "Description,Month1,Date1,Year1,Time");
            if (records != null)
            {
                DateFormat dateFormat = new SimpleDateFormat("M,d,yyyy");
                for (int row = 0; row < records.length; row++) {
                    // Matching is by string, so stored parts must be unpadded numbers as
                    // "M,d,yyyy" prints them; a stored "03" would never equal "3".
                    String dbDate = records[row][1] + "," + records[row][2] + "," + records[row][3];
                    if (dateFormat.format(date).equals(dbDate)) {
                        // A non-empty Time adds the notify suffix, which appendEvent later strips
                        // from the link target.
                        if ((records[row][4] != null) && (!records[row][4].isEmpty()))
                            appendEvent(records[row][0] + ", notify me at " + records[row][4]);
                        else {
                            appendEvent(records[row][0]);
                        }
                    }
                }
            }

            records = XmlDataStore.selectNodes("Recurring", "Occurs", "year", "Description,Month1,Date1,Time");
            if (records != null)
            {
                DateFormat dateFormat = new SimpleDateFormat("M,d");
                for (int row = 0; row < records.length; row++) {
                    String dbDate = records[row][1] + "," + records[row][2];
                    // Yearly rules ignore the year. A row with month 2 and day 29 shows on day 28
                    // when February has 28 days, through the last-day test below; the two tests
                    // never both hold for a row, because one needs an equal day and the other a
                    // larger one.
                    if (dateFormat.format(date).equals(dbDate)) {
                        if ((records[row][3] != null) && (!records[row][3].isEmpty())) {
                            appendEvent(records[row][0] + ", notify me at " + records[row][3]);
                        } else {
                            appendEvent(records[row][0]);
                        }
                    }
                    // On the last day of the month, also show events set for a later day this month doesn't have
                    if ((dateCal.get(Calendar.DAY_OF_MONTH) == dateCal.getActualMaximum(Calendar.DAY_OF_MONTH)) && (Integer.parseInt(records[row][1]) == dateCal.get(Calendar.MONTH) + 1) && (Integer.parseInt(records[row][2]) > dateCal.get(Calendar.DAY_OF_MONTH))) {
                        if ((records[row][3] != null) && (!records[row][3].isEmpty())) {
                            appendEvent(records[row][0] + ", notify me at " + records[row][3]);
                        } else {
                            appendEvent(records[row][0]);
                        }
                    }
                }
            }
            records = XmlDataStore.selectNodes("Recurring", "Occurs", "2,3,4,etc. months", "Description,Month1,Date1,Year1,Period,Time");
            if (records != null)
            {
                DateFormat dateFormat = new SimpleDateFormat("d");
                for (int row = 0; row < records.length; row++) {
                    // Only the stored day of month must match here; the spacing in months is
                    // checked next.
                    if (records[row][2].equals(dateFormat.format(date)))
                    {
                        tempCal.set(Integer.parseInt(records[row][3]), Integer.parseInt(records[row][1]) - 1, Integer.parseInt(records[row][2]));
                        // Holds from the start date on whenever the count of whole months since
                        // the start divides by Period; e.g. start month 1 with Period 3 matches
                        // months 4, 7 and 10, and month 1 of the next year. A Period of 0 throws,
                        // which ends the whole scan.
                        if ((daysBetween(tempCal, dateCal) >= 0) && (((dateCal.get(Calendar.YEAR) - tempCal.get(Calendar.YEAR)) * 12 + dateCal.get(Calendar.MONTH) - tempCal.get(Calendar.MONTH)) % Integer.parseInt(records[row][4]) == 0)) {
                            if ((records[row][5] != null) && (!records[row][5].isEmpty())) {
                                appendEvent(records[row][0] + ", notify me at " + records[row][5]);
                            } else {
                                appendEvent(records[row][0]);
                            }
                        }
                    }
                }
            }
            records = XmlDataStore.selectNodes("Recurring", "Occurs", "month", "Description,Date1,Time");
            if (records != null)
            {
                DateFormat dateFormat = new SimpleDateFormat("d");
                for (int row = 0; row < records.length; row++) {
                    if (records[row][1].equals(dateFormat.format(date))) {
                        if ((records[row][2] != null) && (!records[row][2].isEmpty())) {
                            appendEvent(records[row][0] + ", notify me at " + records[row][2]);
                        } else {
                            appendEvent(records[row][0]);
                        }
                    }
                    // A stored day past the end of the month, e.g. 31 in a 30-day month, shows on
                    // the last day instead; in a 31-day month the day 31 row fails this test, so
                    // it is not listed twice.
                    if ((dateCal.get(Calendar.DAY_OF_MONTH) == dateCal.getActualMaximum(Calendar.DAY_OF_MONTH)) && (Integer.parseInt(records[row][1]) > dateCal.get(Calendar.DAY_OF_MONTH))) {
                        if ((records[row][2] != null) && (!records[row][2].isEmpty())) {
                            appendEvent(records[row][0] + ", notify me at " + records[row][2]);
                        } else {
                            appendEvent(records[row][0]);
                        }
                    }
                }
            }
            records = XmlDataStore.selectNodes("Recurring", "Occurs", "1-4 week day of month", "Description,Month1,Date1,DayNum,Time");

            if (records != null) {
                for (int row = 0; row < records.length; row++) {
                    // DayNum is compared with Calendar.DAY_OF_WEEK, so it uses Calendar's
                    // numbering, in which Sunday is 1.
                    if (Integer.parseInt(records[row][3]) == dateCal.get(Calendar.DAY_OF_WEEK))
                    {
                        // Date1 holds the week of the month here; weeks 1 to 4 cover days 1-7,
                        // 8-14, 15-21 and 22-28.
                        int week = Integer.parseInt(records[row][2]);
                        int lastWeek = 0;
                        // Any week above 4 means the final seven days: the range shifts by the
                        // month length mod 7, so a 31-day month gives days 25 to 31 and a 28-day
                        // month gives days 22 to 28.
                        if (week > 4) {
                            week = 4;
                            lastWeek = dateCal.getActualMaximum(Calendar.DAY_OF_MONTH) % 7;
                        }
                        // A Month1 above 12 matches every month.
                        if ((dateCal.get(Calendar.DAY_OF_MONTH) > (week - 1) * 7 + lastWeek) && (dateCal.get(Calendar.DAY_OF_MONTH) <= week * 7 + lastWeek) && ((Integer.parseInt(records[row][1]) == dateCal.get(Calendar.MONTH) + 1) || (Integer.parseInt(records[row][1]) > 12)))
                        {
                            if ((records[row][4] != null) && (!records[row][4].isEmpty())) {
                                appendEvent(records[row][0] + ", notify me at " + records[row][4]);
                            } else {
                                appendEvent(records[row][0]);
                            }
                        }

                    }

                }
            }
            records = XmlDataStore.selectNodes("Recurring", "Occurs", "a last week day", "Description,Month1,Date1,DayNum,Time");

            if (records != null)
            {

                for (int row = 0; row < records.length; row++) {

                    // This turns Feb 29 into the last day of February in the requested year, so
                    // non-leap years do not roll into March. It overwrites the record's Date1.
                    if ((Integer.parseInt(records[row][1]) == 2) && (Integer.parseInt(records[row][2]) == 29)) {
                        // Day 1 keeps the lenient calendar inside February, so the maximum read
                        // next belongs to February of the requested year.
                        tempCal.set(dateCal.get(Calendar.YEAR), Calendar.FEBRUARY, 1);
                        records[row][2] = Integer.toString(tempCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                    }
                    // tempCal starts on Month1/Date1 of the requested year and the loop steps back
                    // before each test, so it checks the seven days before Date1 and not Date1
                    // itself; e.g. Date1 8 covers days 1 to 7. Only one step can equal the
                    // requested date, so a row is appended at most once.
                    tempCal.set(dateCal.get(Calendar.YEAR), Integer.parseInt(records[row][1]) - 1, Integer.parseInt(records[row][2]));
                    for (int t = 1; t <= 7; t++) {
                        tempCal.add(Calendar.DAY_OF_MONTH, -1);
                        if ((tempCal.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(records[row][3])) && (dateCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)) && (dateCal.get(Calendar.MONTH) == tempCal.get(Calendar.MONTH)) && (dateCal.get(Calendar.DAY_OF_MONTH) == tempCal.get(Calendar.DAY_OF_MONTH)))
                        {
                            if ((records[row][4] != null) && (!records[row][4].isEmpty())) {
                                appendEvent(records[row][0] + ", notify me at " + records[row][4]);
                            } else {
                                appendEvent(records[row][0]);
                            }
                        }

                    }

                }

            }
            records = XmlDataStore.selectNodes("Recurring", "Occurs", "2,3,4,etc. weeks", "Description,Month1,Date1,Year1,DayNum,Period,Time");
            if (records != null)
            {
                for (int row = 0; row < records.length; row++) {
                    // The weekday must be DayNum and the days since the start a multiple of
                    // Period*7; those multiples share the start date's weekday, so a row matches
                    // only if its start date is itself on DayNum. Period 2 matches 0, 14 and 28
                    // days after the start.
                    if (dateCal.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(records[row][4]))
                    {
                        tempCal.set(Integer.parseInt(records[row][3]), Integer.parseInt(records[row][1]) - 1, Integer.parseInt(records[row][2]));
                        if ((daysBetween(tempCal, dateCal) >= 0) && (daysBetween(tempCal, dateCal) % (Integer.parseInt(records[row][5]) * 7) == 0)) {
                            if ((records[row][6] != null) && (!records[row][6].isEmpty())) {
                                appendEvent(records[row][0] + ", notify me at " + records[row][6]);
                            } else {
                                appendEvent(records[row][0]);
                            }
                        }
                    }
                }
            }
            records = XmlDataStore.selectNodes("Recurring", "Occurs", "week", "Description,DayNum,Time");
            if (records != null)
            {
                for (int row = 0; row < records.length; row++) {
                    // Weekly rules have no start date and match every date that falls on DayNum.
                    if (dateCal.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(records[row][1])) {
                        if ((records[row][2] != null) && (!records[row][2].isEmpty())) {
                            appendEvent(records[row][0] + ", notify me at " + records[row][2]);
                        } else {
                            appendEvent(records[row][0]);
                        }
                    }
                }
            }
            records = XmlDataStore.selectNodes("Recurring", "Occurs", "2,3,4,etc. days", "Description,Month1,Date1,Year1,Period,Time");
            if (records != null)
            {
                for (int row = 0; row < records.length; row++) {
                    tempCal.set(Integer.parseInt(records[row][3]), Integer.parseInt(records[row][1]) - 1, Integer.parseInt(records[row][2]));
                    // Period 3 matches the start and every third day after it; dates before the
                    // start give a negative count and never match.
                    if ((daysBetween(tempCal, dateCal) >= 0) && (daysBetween(tempCal, dateCal) % Integer.parseInt(records[row][4]) == 0)) {
                        if ((records[row][5] != null) && (!records[row][5].isEmpty())) {
                            appendEvent(records[row][0] + ", notify me at " + records[row][5]);
                        } else {
                            appendEvent(records[row][0]);
                        }
                    }
                }
            }

            records = XmlDataStore.selectNodes("Recurring", "Occurs", "day for a period", "Description,Month1,Date1,Year1,Period,Time");
            if (records != null)
            {
                for (int row = 0; row < records.length; row++) {
                    tempCal.set(Integer.parseInt(records[row][3]), Integer.parseInt(records[row][1]) - 1, Integer.parseInt(records[row][2]));
                    // Covers the start and the following Period - 1 days: Period 5 spans five
                    // days, and Period 0 matches none.
                    if (daysBetween(tempCal, dateCal) >= 0) {
                        if (daysBetween(tempCal, dateCal) < Integer.parseInt(records[row][4])) {
                            if ((records[row][5] != null) && (!records[row][5].isEmpty())) {
                                appendEvent(records[row][0] + ", notify me at " + records[row][5]);
                            } else {
                                appendEvent(records[row][0]);
                            }
                        }
                    }
                }
            }
            records = XmlDataStore.selectNodes("Recurring", "Occurs", "day", "Description,Time");
            if (records != null) {
                // Daily rules have no condition and are listed on every date.
                for (int row = 0; row < records.length; row++) {
                    if ((records[row][1] != null) && (!records[row][1].isEmpty())) {
                        appendEvent(records[row][0] + ", notify me at " + records[row][1]);
                    } else {
                        appendEvent(records[row][0]);
                    }
                }
            }
        }
        catch (Exception ex)
        {

            // Any exception, e.g. from parsing a stored number or from a query, lands here and
            // skips every later rule; the list built so far is still returned below.
            JOptionPane.showMessageDialog(null, "Get Dates: " + ex.getLocalizedMessage());
            AppSupport.appendLog("Get dates: " + ex.toString(), true);
        }

        return this.html;
    }
}
