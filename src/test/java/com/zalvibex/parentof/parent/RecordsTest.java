/*
 * Drives the attendance, calendar and ward-details screens of the first ward against data served
 * by the local portal. Each screen is reached through openSection, and the test waits on the main
 * looper for the portal's answers. Attendance is checked as a pager of month pages with arrow
 * buttons, the calendar as day markers plus an event list filtered by month or by day, and ward
 * details as label and value rows that reload on pull-to-refresh. Some app helpers, such as the
 * current-month lookup and AppUtils.getDatesBetween, are also called directly.
 */
package com.zalvibex.parentof.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.fragments.AttendanceFragment;
import app.ui.fragments.CalendarFragment;
import app.ui.fragments.StudentProfileFragment;
import app.util.AppUtils;

import com.zalvibex.parentof.parent.pojo.AttendancePojo;
import com.zalvibex.parentof.parent.pojo.CalenderEventPojo;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Attendance, calendar and ward details. */
public class RecordsTest extends PortalTest {

    @Test
    public void attendanceMakesAPageAMonthAndTheArrowsStep() throws Exception {
        CommunityHomeActivity section = openSection("Attendance");
        AttendanceFragment attendance = (AttendanceFragment) StartTest.holder(section);
        // Three months of data give three pages, and the pager opens on the last one, so only the
        // previous arrow shows.
        await("months", () -> attendance.pageCount == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, attendance.pager.getCurrentItem());
        assertEquals(View.VISIBLE, attendance.previousIcon.getVisibility());
        assertEquals(View.GONE, attendance.nextIcon.getVisibility());
        View december = attendance.pagerAdapter.fragments.get(2).getView();
        // The last page shows its own month's total and month name.
        assertEquals("11/12", ((TextView) december.findViewById(R.id.total)).getText().toString());
        assertEquals("DEC 2026", ((TextView) december.findViewById(R.id.month_name)).getText().toString());

        // Each tap on previous moves the pager back one page, and once it is off the last page the
        // next arrow shows again.
        attendance.previousIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, attendance.pager.getCurrentItem());
        assertEquals(View.VISIBLE, attendance.nextIcon.getVisibility());
        ListView subjects = attendance.pagerAdapter.fragments.get(1).getView().findViewById(R.id.list);
        // getView is called with no recycled view, so each row is built fresh from the adapter.
        TextView maths = subjects.getAdapter().getView(0, null, subjects).findViewById(R.id.subject_attendance_percentage);
        TextView science = subjects.getAdapter().getView(1, null, subjects).findViewById(R.id.subject_attendance_percentage);
        assertEquals("95.50%", maths.getText().toString());
        // The first subject's percentage is drawn in pk_green and the second's in pk_merun, so the
        // colour is chosen row by row.
        assertEquals(section.getResources().getColor(R.color.pk_green), maths.getCurrentTextColor());
        assertEquals(section.getResources().getColor(R.color.pk_merun), science.getCurrentTextColor());
        attendance.previousIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the first page the previous arrow is hidden.
        assertEquals(View.GONE, attendance.previousIcon.getVisibility());

        // findCurrentMonthIndex matches the upper-cased current month-year text. Null entries are
        // passed over without an exception, and a list with no match gives -1.
        AttendancePojo now = new AttendancePojo();
        now.setMonth_name(AppUtils.getCurrentMonthYear().toUpperCase(Locale.ENGLISH));
        AttendancePojo other = new AttendancePojo();
        other.setMonth_name("Jan - 1999");
        assertEquals(2, attendance.findCurrentMonthIndex(new ArrayList<>(Arrays.asList(other, null, now))));
        assertEquals(-1, attendance.findCurrentMonthIndex(new ArrayList<>(Arrays.asList(other, null))));
    }

    @Test
    public void calendarMarksEventDaysAndListsTheMonthOrTheClickedDay() throws Exception {
        CommunityHomeActivity section = openSection("Calendar");
        CalendarFragment calendar = (CalendarFragment) StartTest.holder(section);
        // Events are grouped under year-month keys, and the wait ends once the group for the
        // data's last month exists.
        await("events", () -> calendar.eventsByMonth.containsKey("2026-12"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // An event spanning several days marks every day it covers, even into the next month, and
        // a day without events has no markers.
        assertEquals(1, calendar.calendarView.getEvents(day.parse("2026-12-18")).size());
        assertEquals(1, calendar.calendarView.getEvents(day.parse("2026-12-30")).size());
        assertEquals(1, calendar.calendarView.getEvents(day.parse("2027-01-02")).size());
        assertEquals(0, calendar.calendarView.getEvents(day.parse("2026-12-20")).size());

        // The date is set, then scrolled right and back, to show that the list follows the month
        // in view and holds only the events that touch it.
        calendar.calendarView.setCurrentDate(day.parse("2026-12-01"));
        calendar.calendarView.scrollRight();
        assertEquals(Arrays.asList("Winter break"), names(calendar));
        calendar.calendarView.scrollLeft();
        assertEquals(Arrays.asList("Sports day", "Winter break"), names(calendar));
        ListView list = calendar.rootView.findViewById(R.id.list);
        View winter = list.getAdapter().getView(1, null, list);
        assertEquals("Holiday", ((TextView) winter.findViewById(R.id.event_description)).getText().toString());
        assertEquals("24-12-2026", ((TextView) winter.findViewById(R.id.fromDate)).getText().toString());
        assertEquals("02-01-2027", ((TextView) winter.findViewById(R.id.toDate)).getText().toString());
        // An event without an end date shows a single space in its to-date field.
        assertEquals(" ", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.toDate)).getText().toString());

        // Choosing a day lists the events that cover it, whether that day is an event's first day
        // or one inside its span. A day with none shows the empty-day message.
        calendar.showEventsForDay(day.parse("2026-12-18"));
        assertEquals(Arrays.asList("Sports day"), names(calendar));
        calendar.showEventsForDay(day.parse("2026-12-26"));
        assertEquals(Arrays.asList("Winter break"), names(calendar));
        calendar.showEventsForDay(day.parse("2026-12-24"));
        assertEquals(Arrays.asList("Winter break"), names(calendar));
        calendar.showEventsForDay(day.parse("2026-12-20"));
        assertEquals(Arrays.asList(), names(calendar));
        assertEquals("No events found for this day.", calendar.messageText.getText().toString());
        assertEquals(View.VISIBLE, calendar.messageCard.getVisibility());
        // Two months on there are no events, so the month message replaces the day message.
        calendar.calendarView.scrollRight();
        calendar.calendarView.scrollRight();
        assertEquals("No events found for this month.", calendar.messageText.getText().toString());

        // a locale with its own digits still finds the months the server's dates name
        Locale.setDefault(new Locale("fa"));
        // The default locale is restored in finally so the changed locale cannot leak into later
        // tests.
        try {
            calendar.showEventsForDay(day.parse("2026-12-18"));
            assertEquals(Arrays.asList("Sports day"), names(calendar));
            calendar.showEventsForMonth(day.parse("2027-01-01"));
            assertEquals(Arrays.asList("Winter break"), names(calendar));
        } finally {
            Locale.setDefault(Locale.US);
        }

        // the view made again, as on return from the back stack, loads the events once more without repeating them
        section.getSupportFragmentManager().beginTransaction().detach(calendar).commitNow();
        section.getSupportFragmentManager().beginTransaction().attach(calendar).commitNow();
        // Waiting until no calls are pending makes sure the reload has finished before anything is
        // counted.
        await("reloaded", () -> app.util.ApiCaller.pendingCalls.isEmpty());
        // The month still has two events and each day one marker, so the reload replaced the
        // events rather than adding to them.
        assertEquals(2, calendar.eventsByMonth.get("2026-12").size());
        assertEquals(1, calendar.calendarView.getEvents(day.parse("2026-12-18")).size());

        // Date's deprecated constructor takes the year minus 1900 and a zero-based month, so 11 is
        // the twelfth month.
        Date from = new Date(2026 - 1900, 11, 14, 10, 0);
        Date to = new Date(2026 - 1900, 11, 16, 9, 0);
        // getDatesBetween steps one day at a time from the start, keeping its time of day, then
        // adds the end. From 10:00 to 09:00 two days later it gives the start, the next day at
        // 10:00 and the end. With the ends swapped it gives only the start.
        assertEquals(Arrays.asList(from, new Date(2026 - 1900, 11, 15, 10, 0), to), AppUtils.getDatesBetween(from, to));
        assertEquals(Arrays.asList(from), AppUtils.getDatesBetween(to, from));
    }

    @Test
    public void wardDetailsShowTheRowsAndPullToRefreshReloads() throws Exception {
        CommunityHomeActivity section = openSection("Ward Details");
        StudentProfileFragment profile = (StudentProfileFragment) StartTest.holder(section);
        ListView list = profile.getView().findViewById(R.id.list);
        // The rows arrive asynchronously, and an adapter appearing means the first answer has been
        // shown.
        await("rows", () -> list.getAdapter() != null);
        assertEquals("Arjun Pillai", ((TextView) profile.getView().findViewById(R.id.student_name)).getText().toString());
        // The portal's profile data gives three rows, and row 1 is the class row.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Class", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("5 A", ((TextView) row.findViewById(R.id.value)).getText().toString());

        // Rows added to the portal's data after the first load appear only once the refresh asks
        // for them again.
        Map<String, Object> house = new LinkedHashMap<>();
        house.put("field_label", "House");
        house.put("field_value", "Blue");
        firstWard("profile").add(house);
        Map<String, Object> photo = new LinkedHashMap<>();
        photo.put("field_label", "Student photo");
        photo.put("field_value", "arjun.jpg");
        firstWard("profile").add(photo);
        // SwipeRefreshLayout keeps its listener in a private field, so reflection fetches it to
        // fire onRefresh the way a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(profile.getView().findViewById(R.id.swipeContainer))).onRefresh();
        // There are five rows now: the three from before plus the two just added.
        await("reloaded", () -> list.getAdapter().getCount() == 5);
        // Passing row 1's view as the recycled one checks that the photo row clears the text left
        // over from its earlier binding.
        View photoRow = list.getAdapter().getView(4, list.getAdapter().getView(1, null, list), list);
        assertEquals("", ((TextView) photoRow.findViewById(R.id.title)).getText().toString());
        assertEquals("", ((TextView) photoRow.findViewById(R.id.value)).getText().toString());
    }

    /**
     * Collects, in order, the names of the events now in the calendar's list adapter.
     */
    private static List<String> names(CalendarFragment calendar) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < calendar.eventAdapter.getCount(); i++) {
            CalenderEventPojo event = calendar.eventAdapter.getItem(i);
            names.add(event.getCalendar_event_name());
        }
        return names;
    }
}
