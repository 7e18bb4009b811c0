/*
 * Shows school calendar events for the student on a month calendar, with a list of events beneath
 * it. loadEvents fetches the events. Its callback uses indexEvents to file each one in
 * eventsByMonth under every yyyy-MM month it covers, and markEventDay marks its days on the
 * calendar view. The callback then lists the displayed month's events. Tapping a day lists the
 * events in that day's month bucket that cover the day, and scrolling lists the new month's
 * events. eventsByMonth is filled through addEventToMonth and cleared on each reload, and both
 * list methods read it; eventAdapter and messageCard show the result.
 */
package app.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.CalenderEventPojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.zalvibex.parentof.parent.GlideApp;
import app.ui.adapter.CalendarEventAdapter;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.FontHelper;

public class CalendarFragment extends BaseFragment {


    /**
     * Shared scratch Calendar that markEventDay overwrites on every call.
     */
    public Calendar calendar = Calendar.getInstance(Locale.getDefault());
    /**
     * Formats the month and year for the header in the device locale; the text is upper-cased when
     * shown.
     */
    public SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
    /**
     * Gives the "yyyy-MM" keys of eventsByMonth, in ASCII digits whatever the locale.
     */
    public SimpleDateFormat monthKeyFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
    /**
     * Keyed by yyyy-MM; each list holds the events that touch that month, in the order they were
     * filed.
     */
    public HashMap<String, List<CalenderEventPojo>> eventsByMonth = new HashMap<>();
    public View rootView;
    public CompactCalendarView calendarView;
    public ProgressBar progressBar;
    public CalendarEventAdapter eventAdapter;
    public CardView messageCard;
    public TextView messageText;
    public FirebaseAnalytics analytics;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Only the student header is built once. The block after it runs on every call, so each
        // time the view is created the views are found again, a new adapter is set, the listener
        // is replaced and the events are reloaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.calender_event_layout, container, false);
            TextView studentName = rootView.findViewById(R.id.student_name);
            TextView calenderDesc = rootView.findViewById(R.id.calenderDesc);
            TextView subHeading = rootView.findViewById(R.id.month_year);
            CircleImageView studentImage = rootView.findViewById(R.id.studentImage);
            FontHelper.setSeguiSemiBoldFont(getActivity(), studentName);
            FontHelper.setSeguiSemiBoldFont(getActivity(), calenderDesc);
            FontHelper.setSeguiSemiBoldFont(getActivity(), subHeading);
             analytics = FirebaseAnalytics.getInstance(getActivity());
            // Runs before the student is read from GlobalData, which the next lines dereference.
            AppUtils.restartIfNoStudent(getActivity());
            StudentPojo studentPojo = GlobalData.getInstance().getStudent();
            studentName.setText(studentPojo.getStudent_name());
            GlideApp.with(this).load(studentPojo.getStudent_photo()).placeholder(R.drawable.ic_child_placeholder).dontAnimate().into(studentImage);

        }

        try {
            calendarView = (CompactCalendarView) rootView.findViewById(R.id.compactcalendar_view);
            calendarView.setUseThreeLetterAbbreviation(true);
            final TextView monthYearTextView = (TextView) rootView.findViewById(R.id.month_year);
            messageCard = rootView.findViewById(R.id.message);
            messageText = rootView.findViewById(R.id.msg);
            // The header starts at the month the calendar view is showing.
            monthYearTextView.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()).toUpperCase());
            eventAdapter = new CalendarEventAdapter(getParentActivity());
            ListView listView = (ListView) rootView.findViewById(R.id.list);
            listView.setAdapter(eventAdapter);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            // Only enqueues the request; the calendar marks and the list fill in when the callback
            // runs.
            loadEvents(false);

            calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
                @Override
                public void onDayClick(Date dateClicked) {
                    showEventsForDay(dateClicked);
                }

                @Override
                public void onMonthScroll(Date firstDayOfNewMonth) {
                    Bundle bundle=new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Calender");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Change Month");
                    analytics.logEvent("Calender",bundle);
                    monthYearTextView.setText(monthFormat.format(firstDayOfNewMonth).toUpperCase());
                    // The list follows the calendar, so each scroll replaces it with the new
                    // month's events.
                    showEventsForMonth(firstDayOfNewMonth);
                }
            });


        } catch (Exception e) {

            // Any exception while wiring the calendar ends up here as an alert dialog; rootView is
            // still returned.
            AppUtils.showAlertDialog(getParentActivity(), "Unable to open calender-events!", "Error");
        }


        return rootView;
    }

    /**
     * Lists the events for the tapped day. It searches only the clicked date's yyyy-MM bucket,
     * parses each event's from and to dates as local midnight, and keeps events where the clicked
     * date is one of the two ends or lies strictly between them. For example, an event from
     * 2024-03-10 to 2024-03-12 matches a click on 11 March.
     */
    public final void showEventsForDay(Date dateClicked) {
        Bundle bundle=new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Calender");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Select a day in calendar");
        analytics.logEvent("Calender",bundle);
        if (eventsByMonth == null) {
            messageText.setText("No events found for this day.");
            return;
        }

        String monthKey = monthKeyFormat.format(dateClicked);

        List<CalenderEventPojo> calenderEventPojoList = eventsByMonth.get(monthKey);

        if (calenderEventPojoList == null) {
            messageText.setText("No events found for this day.");
            return;
        }
        List<CalenderEventPojo> eventsForDate = new ArrayList<>();

        for (CalenderEventPojo calenderEvent : calenderEventPojoList) {
            // The parsed dates carry no time, so an equality test with dateClicked holds only when
            // dateClicked is local midnight of that same day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date fromDate = sdf.parse(calenderEvent.getFrom_date());
                Date toDate = sdf.parse(calenderEvent.getTo_date());


                // A one-day event needs an exact match with the clicked date.
                if (fromDate.equals(toDate)) {
                    if (fromDate.equals(dateClicked)) {
                        eventsForDate.add(calenderEvent);
                    }
                } else {

                    Calendar eventFromDate = Calendar.getInstance();
                    eventFromDate.setTime(fromDate);


                    Calendar eventToDate = Calendar.getInstance();
                    eventToDate.setTime(toDate);

                    Calendar clickedDate = Calendar.getInstance();
                    clickedDate.setTime(dateClicked);

                    // after and before are strict, so the two equals tests are what add the first
                    // and last days of the event.
                    if ((clickedDate.after(eventFromDate) && clickedDate.before(eventToDate)) || fromDate.equals(dateClicked) || toDate.equals(dateClicked)) {
                        eventsForDate.add(calenderEvent);
                    }

                }
            } catch (ParseException e) {
                // Events whose dates can't be parsed are left out
            }
        }

        // Only the text is set here; showEventList decides whether the message card is visible.
        if (eventsForDate.size() == 0) {
            messageText.setText("No events found for this day.");
        }
        showEventList(eventsForDate);
    }

    /**
     * Files each event that has both dates under its start month, and under each later month up
     * to its end month when that differs. It also marks each covered day. An event whose end is
     * before its start is filed but marks no day. Events missing either date are skipped.
     */
    public final void indexEvents(List<CalenderEventPojo> eventList) {
        for (CalenderEventPojo event : eventList) {

            if (event.getFrom_date() != null && event.getTo_date() != null) {
                String toDateString = event.getTo_date();
                String fromDateString = event.getFrom_date();
                // substring(0, 7) takes the yyyy-MM prefix. Each date string must be at least
                // seven characters long, or substring throws.
                String fromMonth = fromDateString.substring(0, 7);
                SimpleDateFormat sdf;
                String toMonth = toDateString.substring(0, 7);
                // This is filed before parsing, so an event whose dates fail to parse is still
                // listed under its start month.
                addEventToMonth(fromMonth, event);

                try {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date fromDate = sdf.parse(fromDateString);
                    Date toDate = sdf.parse(toDateString);

                    Calendar fcal = Calendar.getInstance();
                    Calendar tcal = Calendar.getInstance();
                    fcal.setTime(fromDate);
                    tcal.setTime(toDate);


                    // Multi-day event: each date returned by AppUtils.getDatesBetween is marked,
                    // and the event is then filed under the later months.
                    if (fcal.before(tcal)) {
                        List<Date> dates = AppUtils.getDatesBetween(fromDate, toDate);
                        for (Date date : dates) {

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            markEventDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

                        }

                        // Worked example: from 2024-01-20 to 2024-03-25, fcal moves to 2024-02-20,
                        // so 2024-02 is filed. 2024-03-20 is still before the end, but its key
                        // equals toMonth, so the loop stops and the line after it files 2024-03
                        // exactly once. The key test keeps the end month from being filed twice.
                        if (!fromMonth.equals(toMonth)) {
                            // This event occurs in several months: add it to each month between
                            // the first and the last
                            for (fcal.add(Calendar.MONTH, 1); fcal.before(tcal) && !monthKeyFormat.format(fcal.getTime()).equals(toMonth); fcal.add(Calendar.MONTH, 1)) {
                                addEventToMonth(monthKeyFormat.format(fcal.getTime()), event);
                            }
                            // and to the last month also
                            addEventToMonth(toMonth, event);
                        }
                    }
                    else if(fcal.equals(tcal))
                    {
                        Calendar currentCal = Calendar.getInstance();
                        currentCal.setTime(fromDate);
                        // A same-day event marks only that one day.
                        markEventDay(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar.DATE));

                    }


                } catch (ParseException e) {
                    // Something went wrong, we just won't have this day marked
                    continue;
                }

            }


        }
    }

    /**
     * month is zero-based as in Calendar.MONTH, and day is the day of the month. For example, (2024,
     * 1, 29) marks 29 Feb 2024.
     */
    public final void markEventDay(int year, int month, int day) {
        // Day is set to 1 before month and year so today's day number can't roll over into the
        // next month, for example the 31st with month set to February. Adding day - 1 days then
        // lands on the target: (2024, 1, 29) goes to 1 Feb 2024 plus 28 days, which is 29 Feb.
        calendar.setTime(new Date());
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.add(Calendar.DATE, day - 1);

        // Midnight, so every mark for the same day has the same timestamp.
        clearTime(calendar);


        Event eventObj = new Event(Color.rgb(15, 196, 117), calendar.getTimeInMillis());

        // The false flag leaves the redraw to loadEvents, which calls invalidate once after
        // indexing.
        calendarView.addEvent(eventObj, false);
    }

    /**
     * Creates the month's list on first use. There is no duplicate check, so filing the same event
     * twice under one key lists it twice.
     */
    public final void addEventToMonth(String monthKey, CalenderEventPojo event) {
        if (eventsByMonth.get(monthKey) == null) {
            List<CalenderEventPojo> events = new ArrayList<>();
            events.add(event);
            eventsByMonth.put(monthKey, events);
        } else {
            eventsByMonth.get(monthKey).add(event);
        }
    }

    /**
     * Replaces the adapter's contents with eventList and shows the message card only when the list
     * is empty.
     */
    public final void showEventList(List<CalenderEventPojo> eventList) {
        eventAdapter.clear();
        if (eventList.size() == 0) {
            messageCard.setVisibility(View.VISIBLE);
        } else {
            messageCard.setVisibility(View.GONE);
        }
        eventAdapter.addAll(eventList);
        eventAdapter.notifyDataSetChanged();
    }

    /**
     * Zeroes the hour, minute, second and millisecond of the given Calendar in place.
     */
    public final void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Lists the events filed under the given date's yyyy-MM key. A month with no entry gets an
     * empty list, so showEventList shows the message card.
     */
    public final void showEventsForMonth(Date firstDayOfNewMonth) {

        if (eventsByMonth == null) {
            messageText.setText("No events found for this month.");
            return;
        }

        String monthKey = monthKeyFormat.format(firstDayOfNewMonth);
        List<CalenderEventPojo> eventList = eventsByMonth.get(monthKey);

        if (eventList == null || eventList.size() == 0) {
            eventList = new ArrayList<>();
        }

       Collections.sort(eventList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return 0;
            }
        });
        if (eventList.size() == 0) {
            messageText.setText("No events found for this month.");
        }

        showEventList(eventList);

    }


    @SuppressWarnings("WrongConstant")
    public void loadEvents(boolean forceLoad) {
        AppUtils.restartIfNoStudent(getActivity());
        try {
            JSONObject params = new JSONObject();
            StudentPojo studentPojo = GlobalData.getInstance().getStudent();
            params.put("student_guid", studentPojo.getStudent_guid());
            params.put("source", "android");
            ApiCaller.enqueuePublicationsCall(getActivity(), params, "SecuredCalls", "getCalendarEvents", studentPojo.getSchool_url(), new ApiCallback() {
                @Override
                public void onApiResponse(ApiResponse response) {
                    if (response.getStatus().equals("SUCCESS")) {
                        // The response list is untyped, so each element is cast to
                        // CalenderEventPojo and copied into a typed list.
                        List calenderEventPojoList = response.getObjectListData(CalenderEventPojo.class.getName());
                        List<CalenderEventPojo> eventList = new ArrayList();
                        for (int i = 0; i < calenderEventPojoList.size(); i++) {
                            eventList.add((CalenderEventPojo) calenderEventPojoList.get(i));
                            GlobalData.getInstance().setCalenderEventPojoList(eventList);
                        }

                        // Events are indexed before the month is shown, because showEventsForMonth
                        // reads eventsByMonth. A reload replaces what an earlier load filed and
                        // marked.
                        eventsByMonth.clear();
                        calendarView.removeAllEvents();
                        indexEvents(eventList);
                        // One redraw picks up all the marks that markEventDay added without
                        // redrawing.
                        calendarView.invalidate();
                        // Lists the month the calendar is currently on, so a reload keeps the
                        // visible month.
                        showEventsForMonth(calendarView.getFirstDayOfCurrentMonth());
                        progressBar.setVisibility(View.GONE);

                    } else {
                        // On any status other than SUCCESS, the server's message is shown as a
                        // toast and the spinner is hidden.
                        AppUtils.showToast(response.getMessage());
                        progressBar.setVisibility(View.GONE);

                    }
                }
            });
        } catch (JSONException e) {
        }
    }



}
