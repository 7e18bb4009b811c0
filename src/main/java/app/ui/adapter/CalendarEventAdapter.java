/*
 * Shows calendar events and holidays, each row with a bold title, a description line and from/to
 * dates reformatted for display. Every field is set on each bind, including to empty text, so a
 * recycled row keeps no values from a previous event. Items live in the ArrayAdapter's list, which
 * starts empty and is filled by the caller.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.FontHelper;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.CalenderEventPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * calendar event adapter used to set the events and holiday
 */
public class CalendarEventAdapter extends ArrayAdapter<CalenderEventPojo> {

    public CalendarEventAdapter(Activity contextActivity) {
        super(contextActivity, 0, new ArrayList<CalenderEventPojo>());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CalenderEventPojo event = getItem(position);
        TextView title, description;
        TextView fromDate, toDate;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.calender_event_list, parent, false);

        }

        title = convertView.findViewById(R.id.title);
        description = convertView.findViewById(R.id.event_description);
        fromDate = convertView.findViewById(R.id.fromDate);
        toDate = convertView.findViewById(R.id.toDate);

        FontHelper.setSegoeBoldFont(getContext(), title);
        FontHelper.setSegoeLightFont(getContext(), description);
        FontHelper.setSegoeLightFont(getContext(), fromDate);
        FontHelper.setSegoeLightFont(getContext(), toDate);


        // A blank event name clears the title text.
        if (!AppUtils.isBlank(event.getCalendar_event_name())) {
            title.setText(event.getCalendar_event_name());
        } else {
            title.setText("");
        }

        // Only the exact string "Yes" marks a holiday; otherwise the description repeats the event
        // name already shown in the title.
        if ("Yes".equals(event.getIsHoliday())) {
            description.setText("Holiday");
        } else {
            description.setText(event.getCalendar_event_name());
        }

        // Dates arrive as year-month-day and are shown as day-month-year. A blank date or a parse
        // failure, which is logged, clears that field's text.
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");

        // SimpleDateFormat is lenient by default, so an out-of-range month such as 13 rolls into
        // the next year instead of reaching the catch block.
        if (!AppUtils.isBlank(event.getFrom_date())) {
            try {
                Date from_date = sdfInput.parse(event.getFrom_date());
                fromDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(from_date));
            } catch (ParseException e) {
                e.printStackTrace();
                fromDate.setText("");
            }

        } else {
            fromDate.setText("");
        }
        if (!AppUtils.isBlank(event.getTo_date())) {
            try {
                // The to-date is parsed before the comparison below, so an unparseable to-date
                // clears the field even when it matches the from-date.
                Date to_date = sdfInput.parse(event.getTo_date());
                // The comparison is on the raw strings. A single-day event gets a single space
                // here, so only its from-date is visible.
                if (!event.getTo_date().equals(event.getFrom_date()))
                    toDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(to_date));
                else
                    toDate.setText(" ");

            } catch (ParseException e) {
                e.printStackTrace();
                toDate.setText("");
            }

        } else {
            toDate.setText("");
        }

        return convertView;
    }
}
