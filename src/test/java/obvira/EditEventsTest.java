package obvira;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(30)
class EditEventsTest {
    static { TestHome.init(); }

    static final String FIELDS = "Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time";
    static frmWeekEvents frm;

    @BeforeAll
    static void openMainWindow() throws Exception {
        frm = TestHome.openMainWindow();
    }

    @BeforeEach
    void startWithoutEventsOrEditor() throws Exception {
        ui(() -> {
            if (frm.editEventsForm != null && frm.editEventsForm.canClose()) {
                frm.editEventsForm = null;
            }
            String[][] ids = XmlDataStore.selectAllNodes("Recurring", "ID");
            for (int i = 0; ids != null && i < ids.length; i++) {
                XmlDataStore.removeNode("Recurring", ids[i][0], false);
            }
        });
    }

    @Test
    void eachKindIsSavedAsTheWeekAndTheMonthViewReadIt() throws Exception {
        Calendar d = day(2);
        int w = d.get(Calendar.DAY_OF_WEEK);
        String m = "" + (d.get(Calendar.MONTH) + 1), dd = "" + d.get(Calendar.DAY_OF_MONTH), y = "" + d.get(Calendar.YEAR);
        // "a last week day" is read in the shown day's year: keep its date and the day after in one year
        int t = day(3).get(Calendar.YEAR) == d.get(Calendar.YEAR) ? 2 : 1, tw = day(t).get(Calendar.DAY_OF_WEEK);
        Calendar before = day(2 - 14), sixBefore = day(2 - 6), after = day(t + 1);
        // kind, date, month index, week index, weekday index, period, time; stored fields; days of the week listing it
        Object[][] kinds = {
            {"once only", d, 0, 0, 0, "1", "9:05 am", new String[]{m, dd, y, "", "", "9:05 AM"}, new int[]{2}},
            {"day", null, 0, 0, 0, "1", "", new String[]{"", "", "", "", "", ""}, new int[]{0, 1, 2, 3, 4, 5, 6}},
            {"week", null, 0, 0, w - 1, "1", "", new String[]{"", "", "", "" + w, "", ""}, new int[]{2}},
            {"2,3,4,etc. weeks", before, 0, 0, 0, "2", "", new String[]{"" + (before.get(Calendar.MONTH) + 1),
                "" + before.get(Calendar.DAY_OF_MONTH), "" + before.get(Calendar.YEAR), "" + w, "2", ""}, new int[]{2}},
            {"month", d, 0, 0, 0, "1", "", new String[]{"", dd, "", "", "", ""}, new int[]{2}},
            {"2,3,4,etc. months", d, 0, 0, 0, "03", "", new String[]{m, dd, y, "", "3", ""}, new int[]{2}},
            {"year", d, 0, 0, 0, "1", "", new String[]{m, dd, "", "", "", ""}, new int[]{2}},
            {"1-4 week day of month", null, 12, (d.get(Calendar.DAY_OF_MONTH) - 1) / 7, w - 1, "1", "",
                new String[]{"13", "" + ((d.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1), "", "" + w, "", ""}, new int[]{2}},
            {"a last week day", after, 0, 0, tw - 1, "1", "", new String[]{"" + (after.get(Calendar.MONTH) + 1),
                "" + after.get(Calendar.DAY_OF_MONTH), "", "" + tw, "", ""}, new int[]{t}},
            {"2,3,4,etc. days", sixBefore, 0, 0, 0, "3", "", new String[]{"" + (sixBefore.get(Calendar.MONTH) + 1),
                "" + sixBefore.get(Calendar.DAY_OF_MONTH), "" + sixBefore.get(Calendar.YEAR), "", "3", ""}, new int[]{2, 5}},
            {"day for a period", d, 0, 0, 0, "3", "", new String[]{m, dd, y, "", "3", ""}, new int[]{2, 3, 4}},
        };
        frmEditEvents e = openEditor("");
        for (int k = 0; k < kinds.length; k++) {
            Object[] kind = kinds[k];
            String description = "Kind " + k;
            ui(() -> {
                e.addButtonActionPerformed(null);
                e.descriptionField.setText(description);
                e.occursCombo.setSelectedItem(kind[0]);
                if (kind[1] != null) {
                    e.setSelectedDate((Calendar) kind[1]);
                }
                e.monthCombo.setSelectedIndex((Integer) kind[2]);
                e.weekCombo.setSelectedIndex((Integer) kind[3]);
                e.weekdayCombo.setSelectedIndex((Integer) kind[4]);
                e.periodField.setText((String) kind[5]);
                e.timeField.setText((String) kind[6]);
                e.saveButtonActionPerformed(null);
            });
            String[] stored = XmlDataStore.selectNodes("Recurring", "Description", description, FIELDS)[0];
            assertArrayEquals((String[]) kind[7], Arrays.copyOfRange(stored, 2, 8), (String) kind[0]);
            String listed = description + (((String) kind[6]).isEmpty() ? "<" : ", notify me at 9:05 AM<");
            assertArrayEquals((int[]) kind[8], daysListing(listed), (String) kind[0]);
            if (k == 0) {
                // the month view marks the once only event's day, and only it
                ui(() -> frm.monthActionPerformed(null));
                for (int i = 0; i < 500 && frm.quickMonthForm.nextMonthPanel.getComponentCount() < 49; i++) {
                    Thread.sleep(10);
                }
                List<String> marked = new ArrayList<>();
                ui(() -> {
                    for (Component c : frm.quickMonthForm.currentMonthPanel.getComponents()) {
                        if (c.getForeground().equals(Color.red)) marked.add(c.getName());
                    }
                    for (Component c : frm.quickMonthForm.nextMonthPanel.getComponents()) {
                        if (c.getForeground().equals(Color.red)) marked.add(c.getName());
                    }
                    frm.quickMonthForm.dispose();
                    frm.clearQuickMonth(null);
                });
                assertEquals(List.of(new SimpleDateFormat("yyyyMMMd").format(d.getTime())), marked);
            }
        }
        // opening a stored event shows the fields it was saved from
        ui(() -> e.selectEventByDescription("Kind 7"));
        assertEquals("1-4 week day of month", e.occursCombo.getSelectedItem());
        assertEquals("every month", e.monthCombo.getSelectedItem());
        assertEquals(w - 1, e.weekdayCombo.getSelectedIndex());
    }

    @Test
    void clickingAnEventInTheWeekOpensItToEditAndDelete() throws Exception {
        String description = "Call the plumber about the leaking kitchen tap";
        frmEditEvents first = openEditor("");
        ui(() -> {
            first.addButtonActionPerformed(null);
            first.descriptionField.setText(description);
            first.setSelectedDate(day(1));
            first.timeField.setText("4:30 PM");
            first.saveButtonActionPerformed(null);
            first.canClose();
            frm.editEventsForm = null;
        });
        Matcher link = Pattern.compile("href=\"(about:Call the plumber[^\"]*)\"").matcher(frm.weekPane.getText());
        assertTrue(link.find());
        ui(() -> frm.weekPaneHyperlinkUpdate(new HyperlinkEvent(frm.weekPane, HyperlinkEvent.EventType.ACTIVATED, null, link.group(1))));
        frmEditEvents e = frm.editEventsForm;
        assertTrue(e.isVisible());
        assertEquals(description, e.descriptionField.getText());

        ui(() -> {
            e.editButtonActionPerformed(null);
            e.occursCombo.setSelectedItem("day for a period");
        });
        // the date is picked with frmCal: its OK hands the chooser's date to the editor
        EventQueue.invokeLater(() -> e.calendarButtonActionPerformed(null));
        frmCal cal = null;
        for (int i = 0; i < 1000 && cal == null; i++, Thread.sleep(10)) {
            for (Window window : Window.getWindows()) {
                if (window instanceof frmCal && window.isShowing()) cal = (frmCal) window;
            }
        }
        frmCal picker = cal;
        ui(() -> {
            picker.dateChooser.setCalendar(day(0));
            frmCal.okButtonActionPerformed(picker, null);
        });
        ui(() -> {
            assertEquals(new SimpleDateFormat("M/d/yyyy").format(day(0).getTime()), e.dateField.getText());
            e.periodField.setText("2");
            e.timeField.setText("");
            e.saveButtonActionPerformed(null);
        });
        assertArrayEquals(new String[]{description, "day for a period", "" + (day(0).get(Calendar.MONTH) + 1),
            "" + day(0).get(Calendar.DAY_OF_MONTH), "" + day(0).get(Calendar.YEAR), "", "2", ""},
            XmlDataStore.selectNodes("Recurring", "Description", description, FIELDS)[0]);
        assertArrayEquals(new int[]{0, 1}, daysListing(description + "<"));

        EventQueue.invokeLater(() -> e.deleteButtonActionPerformed(null));
        assertEquals("Delete " + description + "?", answer(JOptionPane.YES_OPTION));
        ui(() -> { });
        assertNull(XmlDataStore.selectNodes("Recurring", "Description", description, "ID"));
        assertArrayEquals(new int[0], daysListing(description));
    }

    @Test
    void selectEventByDescriptionMatchesTheWholeOrTheCutDescription() throws Exception {
        ui(() -> {
            XmlDataStore.insertNode("Recurring", FIELDS, "Red Cross Blood Donor Clinic, call to book\u0001day\u0001\u0001\u0001\u0001\u0001\u0001");
            XmlDataStore.insertNode("Recurring", FIELDS, "Red Cross\u0001day\u0001\u0001\u0001\u0001\u0001\u0001");
        });
        frmEditEvents e = new frmEditEvents(frm, true);
        boolean[] found = new boolean[5];
        ui(() -> {
            found[0] = e.selectEventByDescription("");
            found[1] = e.selectEventByDescription("Red Cross Blood Donor");
            found[2] = e.selectEventByDescription("Red Cross Blood Donor...");
            found[3] = e.descriptionField.getText().equals("Red Cross Blood Donor Clinic, call to book");
            found[4] = e.selectEventByDescription("Red Cross") && e.descriptionField.getText().equals("Red Cross");
            e.dispose();
        });
        assertArrayEquals(new boolean[]{false, false, true, true, true}, found);
    }

    @Test
    void wrongFieldsAreRefusedAndClosingAsksToSave() throws Exception {
        frmEditEvents e = openEditor("");
        String[][] refused = {
            {"", "once only", "1/1/2030", "1", "", "Please enter a Description"},
            {"Dentist", "once only", "2/30/2030", "1", "", "Please enter the date as M/d/yyyy"},
            {"Dentist", "2,3,4,etc. days", "1/1/2030", "0", "", "Please enter a Period of 1 or more"},
            {"Dentist", "day", "", "", "13:00", "Please enter the reminder time as h:mm AM or PM, or leave it empty"},
        };
        for (String[] r : refused) {
            ui(() -> {
                e.addButtonActionPerformed(null);
                e.descriptionField.setText(r[0]);
                e.occursCombo.setSelectedItem(r[1]);
                e.dateField.setText(r[2]);
                e.periodField.setText(r[3]);
                e.timeField.setText(r[4]);
            });
            EventQueue.invokeLater(() -> e.saveButtonActionPerformed(null));
            assertEquals(r[5], answer(JOptionPane.OK_OPTION));
            ui(() -> { });
            assertNull(XmlDataStore.selectNodes("Recurring", "Description", "Dentist", "ID"));
        }
        ui(() -> e.timeField.setText("1:00 PM"));
        FutureTask<Boolean> cancelled = new FutureTask<>(e::canClose);
        EventQueue.invokeLater(cancelled);
        assertEquals("Save Event Changes?", answer(JOptionPane.CANCEL_OPTION));
        assertFalse(cancelled.get());
        assertTrue(e.isDisplayable());
        FutureTask<Boolean> saved = new FutureTask<>(e::canClose);
        EventQueue.invokeLater(saved);
        answer(JOptionPane.YES_OPTION);
        assertTrue(saved.get());
        assertFalse(e.isDisplayable());
        assertEquals("1:00 PM", XmlDataStore.selectNodes("Recurring", "Description", "Dentist", "Time")[0][0]);
        frm.editEventsForm = null;
    }

    @Test
    void removeOldPastEventsDropsEndedOnceOnlyAndPeriodEvents() throws Exception {
        String[][] events = {
            {"Past once", "once only", "" + day(-1).getTimeInMillis(), ""},
            {"Ended period", "day for a period", "" + day(-10).getTimeInMillis(), "3"},
            {"Running period", "day for a period", "" + day(-1).getTimeInMillis(), "5"},
            {"Coming once", "once only", "" + day(1).getTimeInMillis(), ""},
        };
        frmEditEvents e = openEditor("");
        for (String[] event : events) {
            ui(() -> {
                Calendar date = Calendar.getInstance();
                date.setTimeInMillis(Long.parseLong(event[2]));
                e.addButtonActionPerformed(null);
                e.descriptionField.setText(event[0]);
                e.occursCombo.setSelectedItem(event[1]);
                e.setSelectedDate(date);
                e.periodField.setText(event[3]);
                e.saveButtonActionPerformed(null);
            });
        }
        EventQueue.invokeLater(() -> frm.removeOldActionPerformed(null));
        assertTrue(answer(JOptionPane.YES_OPTION).endsWith("Continue?"));
        ui(() -> { });
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < frm.editEventsForm.eventList.getModel().getSize(); i++) {
            listed.add(frm.editEventsForm.eventList.getModel().getElementAt(i).toString());
        }
        assertTrue(frm.editEventsForm != e && frm.editEventsForm.isVisible());
        assertTrue(listed.containsAll(List.of("Running period", "Coming once")), listed.toString());
        assertFalse(listed.contains("Past once") || listed.contains("Ended period"), listed.toString());
        assertNull(XmlDataStore.selectNodes("Recurring", "Description", "Past once", "ID"));
        assertNull(XmlDataStore.selectNodes("Recurring", "Description", "Ended period", "ID"));
    }

    static frmEditEvents openEditor(String description) throws Exception {
        ui(() -> frm.showEditForm(description, true));
        return frm.editEventsForm;
    }

    static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        return day;
    }

    /** the days of the shown week (0 = today) whose list holds the text */
    static int[] daysListing(String text) {
        String[] days = frm.weekPane.getText().replaceAll("\\s+", " ").split("<b>");
        return java.util.stream.IntStream.range(0, days.length - 1).filter(i -> days[i + 1].contains(text)).toArray();
    }

    /** waits for the message or question the code under test shows, answers it and returns its text */
    static String answer(int option) throws Exception {
        for (int i = 0; i < 1000; i++) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponentCount() > 0
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    EventQueue.invokeLater(() -> pane.setValue(option));
                    return pane.getMessage().toString();
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog was shown");
    }

    static void ui(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }
}
