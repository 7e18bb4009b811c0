/*
 * Describes one calendar event: guid, name, date range, start and end times, and a holiday flag,
 * all as strings.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

@Keep
public class CalenderEventPojo {

    /**
     * Dates and times are kept as received. Nothing here parses them or checks that from_date
     * comes before to_date.
     */
    public String calendar_event_guid, calendar_event_name, end_time, from_date, is_holiday,
            start_time, to_date;

    public String getCalendar_event_guid() {
        return calendar_event_guid;
    }

    public void setCalendar_event_guid(String calendar_event_guid) {
        this.calendar_event_guid = calendar_event_guid;
    }

    public String getCalendar_event_name() {
        return calendar_event_name;
    }

    public void setCalendar_event_name(String calendar_event_name) {
        this.calendar_event_name = calendar_event_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }


    /**
     * getIsHoliday/setIsHoliday and getIs_holiday/setIs_holiday all share the is_holiday field. A
     * write through either setter is seen by both getters.
     */
    public String getIsHoliday() {
        return is_holiday;
    }

    public void setIsHoliday(String is_holiday) {
        this.is_holiday = is_holiday;
    }
    public String getIs_holiday() {
        return is_holiday;
    }

    public void setIs_holiday(String is_holiday) {
        this.is_holiday = is_holiday;
    }
}
