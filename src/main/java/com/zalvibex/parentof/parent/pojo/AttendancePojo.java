/*
 * Carries an attendance summary: day totals, a type, per-month figures and a list of subjects. All
 * counts and percentages are held as strings.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable lets an instance travel in an Intent extra or a Bundle. Serialization then also
 * needs every element of the subjects list to be serializable.
 */
@Keep
public class AttendancePojo implements Serializable {
    /**
     * Attendance_type starts with a capital letter, so its setter assigns it without this; the
     * parameter name differs only in case.
     */
    public String total_day, total_present, total_absent, Attendance_type;
    /**
     * Values such as percentage are strings, not numbers. Any arithmetic needs parsing first, and
     * a null or non-numeric value fails at that step.
     */
    public String month_name, taken, presented, absentcount, percentage;
    /**
     * Raw ArrayList: nothing fixes the element type, so readers must cast each element, and a
     * wrong type only shows up at that cast.
     */
    public ArrayList subjects;

    public String getTotal_day() {
        return total_day;
    }

    public void setTotal_day(String total_day) {
        this.total_day = total_day;
    }

    public String getTotal_present() {
        return total_present;
    }

    public void setTotal_present(String total_present) {
        this.total_present = total_present;
    }

    public String getTotal_absent() {
        return total_absent;
    }

    public void setTotal_absent(String total_absent) {
        this.total_absent = total_absent;
    }

    public String getAttendance_type() {
        return Attendance_type;
    }

    public void setAttendance_type(String attendance_type) {
        Attendance_type = attendance_type;
    }

    public String getMonth_name() {
        return month_name;
    }

    public void setMonth_name(String month_name) {
        this.month_name = month_name;
    }

    public String getTaken() {
        return taken;
    }

    public void setTaken(String taken) {
        this.taken = taken;
    }

    public String getPresented() {
        return presented;
    }

    public void setPresented(String presented) {
        this.presented = presented;
    }

    public String getAbsentcount() {
        return absentcount;
    }

    public void setAbsentcount(String absentcount) {
        this.absentcount = absentcount;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public ArrayList getSubjects() {
        return subjects;

    }

    public void setSubjects(ArrayList subjects) {
        this.subjects = subjects;
    }
}
