package obvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MonthViewTest {
    static { TestHome.init(); }

    static frmWeekEvents main;
    static final Calendar TODAY = Calendar.getInstance();
    static final Calendar NEXT = Calendar.getInstance();    // the first day of next month
    static int M, Y;

    @BeforeAll
    static void openMainWindow() throws Exception {
        NEXT.set(Calendar.DATE, 1);
        NEXT.add(Calendar.MONTH, 1);
        M = NEXT.get(Calendar.MONTH) + 1;
        Y = NEXT.get(Calendar.YEAR);
        main = TestHome.openMainWindow();
    }

    @AfterEach
    void closeMonthView() throws Exception {
        if (main.quickMonthForm != null) {
            close(main.quickMonthForm);
        }
    }

    /** One event of each of the 11 kinds in next month, and a birthday on its 27th. */
    static void storeEveryKind() {
        store(new SimpleDateFormat("MMM").format(NEXT.getTime()) + "27",
            new Object[] {"Once", "once only", M, 3, Y, "", "", "9:30 AM"},
            new Object[] {"Yearly", "year", M, 5, "", "", "", ""},
            new Object[] {"Monthly", "month", "", 7, "", "", "", ""},
            new Object[] {"Bimonthly", "2,3,4,etc. months", M, 9, Y, "", 2, ""},
            new Object[] {"Every 30 days", "2,3,4,etc. days", M, 12, Y, "", 30, ""},
            new Object[] {"Two days", "day for a period", M, 14, Y, "", 2, ""},
            new Object[] {"Third", "1-4 week day of month", M, 3, "", weekday(17), "", ""},
            new Object[] {"Last", "a last week day", M, 25, "", weekday(23), "", ""},
            new Object[] {"Fortnightly", "2,3,4,etc. weeks", M, 4, Y, weekday(4), 2, ""},
            new Object[] {"Weekly", "week", "", "", "", weekday(4), "", ""},
            new Object[] {"Daily", "day", "", "", "", "", "", "11:50 AM"});
    }

    @Test
    void showsThisAndNextMonthWithTodayBlueAndEventDaysRed() throws Exception {
        storeEveryKind();
        frmQuikMonth month = open();
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(TODAY.getTime()), month.currentMonthLabel.getText());
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(NEXT.getTime()), month.nextMonthLabel.getText());
        assertEquals(Color.blue, day(month.currentMonthPanel, TODAY.get(Calendar.DATE)).getForeground());
        // the monthly event is the only one in this month; day, week and N weeks mark no day
        assertEquals(TODAY.get(Calendar.DATE) == 7 ? List.of() : List.of(7), red(month.currentMonthPanel));
        assertEquals(List.of(3, 5, 7, 9, 12, 14, 15, 17, 23, 27), red(month.nextMonthPanel));
    }

    @Test
    void mouseOverDayShowsDateAndEventsWithReminderTime() throws Exception {
        storeEveryKind();
        frmQuikMonth month = open();
        Object[][] expected = {{3, "Once, notify me at 9:30 AM"}, {4, "Fortnightly, Weekly"}, {5, "Yearly"},
            {7, "Monthly"}, {9, "Bimonthly"}, {12, "Every 30 days"}, {14, "Two days"}, {17, "Third"},
            {23, "Last"}, {27, "Bo's birthday"}};
        SimpleDateFormat f = new SimpleDateFormat("MMM d, yyyy");
        for (Object[] e : expected) {
            mouse(day(month.nextMonthPanel, (Integer) e[0]), MouseEvent.MOUSE_ENTERED);
            assertEquals(f.format(on(NEXT, (Integer) e[0])) + " " + e[1] + ", Daily, notify me at 11:50 AM", month.infoArea.getText());
        }
        mouse(day(month.currentMonthPanel, 7), MouseEvent.MOUSE_ENTERED);
        assertTrue(month.infoArea.getText().startsWith(f.format(on(TODAY, 7)) + " Monthly, "));
    }

    @Test
    void clickingDayShowsTheWeekFromThatDay() throws Exception {
        frmQuikMonth month = open();
        mouse(day(month.nextMonthPanel, 12), MouseEvent.MOUSE_CLICKED);
        assertWeekFrom(on(NEXT, 12));
        mouse(day(month.currentMonthPanel, 1), MouseEvent.MOUSE_CLICKED);
        assertWeekFrom(on(TODAY, 1));
    }

    @Test
    void closingAndOpeningAgainShowsTheEventsAsTheyAreNow() throws Exception {
        store(null);
        frmQuikMonth first = open();
        close(first);
        assertNull(main.quickMonthForm);
        assertFalse(first.isDisplayable());
        store(null, new Object[] {"Later", "once only", M, 20, Y, "", "", ""});
        frmQuikMonth second = open();
        assertNotSame(first, second);
        assertTrue(second.isVisible());
        assertEquals(List.of(20), red(second.nextMonthPanel));
    }

    @Test
    void onceOnlyPeriodAndEveryNDaysMarkTheirDates() throws Exception {
        assertEquals("2023Mar5", marked("2023Mar5 2022Mar5 2023Apr5 2023Mar6", kind("once only", 3, 5, 2023, "", "")));
        assertEquals("2022Jan30 2022Jan31 2022Feb1",
                marked("2022Jan29 2022Jan30 2022Jan31 2022Feb1 2022Feb2", kind("day for a period", 1, 30, 2022, "", 3)));
        assertEquals("2024Dec30 2025Jan2",
                marked("2024Dec29 2024Dec30 2024Dec31 2025Jan2 2025Jan3", kind("2,3,4,etc. days", 12, 30, 2024, "", 3)));
    }

    @Test
    void yearMonthAndEveryNMonthsMarkTheirDayOfTheMonth() throws Exception {
        // a day past the month's length marks its last day, for a yearly event only in its own month
        assertEquals("2024Feb29 2025Feb28 2025Oct31", marked("2024Feb28 2024Feb29 2025Feb28 2025Mar1 2025Apr30 2025Oct31",
                kind("year", 2, 29, "", "", ""), kind("year", 10, 31, "", "", "")));
        assertEquals("2025Jan31 2025Apr30", marked("2025Jan31 2025Apr29 2025Apr30", kind("month", "", 31, "", "", "")));
        // from the start on, every Period months counted across the years, in the marks and the details
        assertEquals("2026Aug19 2027Jan19", marked("2026Jul19 2026Aug19 2026Dec19 2027Jan19 2027Jan20",
                kind("2,3,4,etc. months", 8, 19, 2026, "", 5)));
        Method describe = frmQuikMonth.class.getDeclaredMethod("describeEvents", Date.class);
        describe.setAccessible(true);
        assertEquals("2,3,4,etc. months", edt(() -> describe.invoke(new frmQuikMonth(main, true),
                new SimpleDateFormat("yyyyMMMd").parse("2027Jan19"))));
    }

    @Test
    void weekdayKindsMarkTheirWeekOfTheMonth() throws Exception {
        // the 2nd Tuesday of every month (13), the last (5) Sunday of May, the Monday before May 25
        // and the Tuesday before Tuesday Sep 30
        assertEquals("2025Jan14 2025Feb11 2025May25 2025May19 2024May20 2025Sep23",
                marked("2025Jan7 2025Jan14 2025Feb11 2025May18 2025May25 2025Jun29 2025May19 2024May20 2025May26 2025Sep23 2025Sep30",
                kind("1-4 week day of month", 13, 2, "", 3, ""), kind("1-4 week day of month", 5, 5, "", 1, ""),
                kind("a last week day", 5, 25, "", 2, ""), kind("a last week day", 9, 30, "", 3, "")));
    }

    @Test
    void aLastWeekDayIsListedInTheWeekBeforeItsDayOfTheListedYear() throws Exception {
        // the Sunday before Feb 29, Feb 28 in 2025; the Monday before Jan 3, which is Dec 30 only
        // for Jan 3, 2025, so Tuesday Dec 30, 2025 lists it in neither the week nor the details
        store(null, new Object[] {"Sunday before Feb 29", "a last week day", 2, 29, "", 1, "", ""},
            new Object[] {"Monday before Jan 3", "a last week day", 1, 3, "", 2, "", ""});
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMMd");
        String[][] expected = {{"2025Feb23", "Sunday before Feb 29"}, {"2025Mar2", ""}, {"2024Jan1", "Monday before Jan 3"},
            {"2025Dec30", ""}};
        for (String[] e : expected) {
            assertEquals(e[1], new DayEventsBuilder().getDayEvents(f.parse(e[0])).replaceAll("^.*?</b>|<[^>]*>", ""), e[0]);
        }
        Method describe = frmQuikMonth.class.getDeclaredMethod("describeEvents", Date.class);
        describe.setAccessible(true);
        assertEquals("", edt(() -> describe.invoke(new frmQuikMonth(main, true), f.parse("2025Dec30"))));
    }

    static Object[] kind(String occurs, Object month, Object date, Object year, Object dayNum, Object period) {
        return new Object[] {occurs, occurs, month, date, year, dayNum, period, ""};
    }

    /** Those of the dates (yyyyMMMd) that isMarkedDate marks with the events in the store. */
    static String marked(String dates, Object[]... events) throws Exception {
        store(null, events);
        return edt(() -> {
            frmQuikMonth month = new frmQuikMonth(main, true);
            month.formWindowOpened(null);
            Method isMarked = frmQuikMonth.class.getDeclaredMethod("isMarkedDate", String.class);
            isMarked.setAccessible(true);
            List<String> result = new ArrayList<>();
            for (String date : dates.split(" ")) {
                if ((Boolean) isMarked.invoke(month, date)) {
                    result.add(date);
                }
            }
            month.dispose();
            return String.join(" ", result);
        });
    }

    /** Replaces the current name's events and contacts as the program stores them. */
    static void store(String birthday, Object[]... events) {
        for (String table : new String[] {"Recurring", "Contact"}) {
            String[][] ids = XmlDataStore.selectAllNodes(table, "ID");
            for (int i = 0; ids != null && i < ids.length; i++) {
                XmlDataStore.removeNode(table, ids[i][0], false);
            }
        }
        for (int i = 0; i < events.length; i++) {
            StringBuilder values = new StringBuilder(Integer.toString(i));
            for (Object value : events[i]) {
                values.append('\u0001').append(value);
            }
            XmlDataStore.insertNode("Recurring", "ID,Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time", values.toString());
        }
        if (birthday != null) {
            XmlDataStore.insertNode("Contact", "ID,Name,Address,Contact,Connection,Birthday", "0\u0001Bo\u0001\u0001\u0001\u0001" + birthday);
        }
    }

    static int weekday(int dayOfNextMonth) {
        Calendar c = Calendar.getInstance();
        c.setTime(on(NEXT, dayOfNextMonth));
        return c.get(Calendar.DAY_OF_WEEK);
    }

    static Date on(Calendar month, int day) {
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DATE, day);
        return c.getTime();
    }

    /** Opens the month view as View > Month does and waits until its grids are filled. */
    static frmQuikMonth open() throws Exception {
        EventQueue.invokeAndWait(() -> main.monthActionPerformed(null));
        for (int i = 0; i < 1000 && edt(() -> main.quickMonthForm.nextMonthPanel.getComponentCount()) < 49; i++) {
            Thread.sleep(1);
        }
        return main.quickMonthForm;
    }

    static void close(frmQuikMonth month) throws Exception {
        EventQueue.invokeAndWait(() -> month.dispatchEvent(new WindowEvent(month, WindowEvent.WINDOW_CLOSING)));
    }

    static JLabel day(JPanel grid, int day) {
        for (Component c : grid.getComponents()) {
            if (((JLabel) c).getName() != null && ((JLabel) c).getText().equals(Integer.toString(day))) {
                return (JLabel) c;
            }
        }
        throw new AssertionError("no day " + day);
    }

    static List<Integer> red(JPanel grid) {
        List<Integer> days = new ArrayList<>();
        for (Component c : grid.getComponents()) {
            if (((JLabel) c).getName() != null && Color.red.equals(c.getForeground())) {
                days.add(Integer.parseInt(((JLabel) c).getText()));
            }
        }
        return days;
    }

    static void mouse(JLabel day, int id) throws Exception {
        EventQueue.invokeAndWait(() -> day.dispatchEvent(new MouseEvent(day, id, 0, 0, 1, 1, 1, false)));
    }

    static void assertWeekFrom(Date date) {
        SimpleDateFormat heading = new SimpleDateFormat("MMM d, yyyy");
        String week = main.weekPane.getText();
        Calendar d = Calendar.getInstance();
        d.setTime(date);
        d.add(Calendar.DATE, -1);
        for (int i = -1; i < 8; i++, d.add(Calendar.DATE, 1)) {
            assertEquals(i >= 0 && i < 7, week.contains(heading.format(d.getTime())), heading.format(d.getTime()));
        }
    }

    static <T> T edt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        EventQueue.invokeAndWait(task);
        return task.get();
    }
}
