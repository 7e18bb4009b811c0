/*
 * Carries one student's data as received from the server: identity (guid, name, photo, school
 * URL), seven is_app_*_disable flags, several counts and a percentage, and a message. All 19
 * fields are Strings. This matters because ApiResponse's reflection mapper writes val.toString()
 * into any field whose type is not an ArrayList, so every key fits whatever JSON type it arrived
 * as. GlobalData keeps a list of these and also the one current student under its "student" key.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

@Keep
public class StudentPojo {

    /**
     * Field names double as JSON keys: ApiResponse matches map keys against getDeclaredFields()
     * names verbatim, so renaming or re-casing a field here leaves it null after mapping.
     */
    public String student_guid;
    public String student_name;
    public String school_url;
    public String student_photo;
    public String ppod_version;
    /**
     * The seven flags are held as text rather than boolean; a JSON true arrives as "true" and a
     * JSON string arrives exactly as sent, so the stored form depends on which JSON type the
     * server used.
     */
    public String is_app_fees_disable;
    public String is_app_attendance_disable;
    public String is_app_progress_report_disable;
    public String is_app_messages_disable;
    public String is_app_publications_disable;
    public String is_app_calender_disable;
    public String is_app_ward_details_disable;
    /**
     * Counts are text too: a JSON number passes through Gson's double, so 12 is stored as "12.0",
     * while a JSON string "12" stays "12"; Integer.parseInt accepts only the second form.
     */
    public String unread_sms_count;
    public String unread_circular_count;
    /**
     * A JSON number 87.5 is stored as "87.5"; a key absent from the reply leaves this null rather
     * than "0".
     */
    public String attendance_percentage;
    public String upcoming_event_count;
    public String fee_invoice_count;
    public String progress_report_count;
    public String ward_details_message;

    /**
     * Getters return the stored text untouched, including null for any key the reply lacked or
     * sent as null, since the mapper skips null values.
     */
    public String getAttendance_percentage() {
        return attendance_percentage;
    }

    public String getFee_invoice_count() {
        return fee_invoice_count;
    }

    public String getIs_app_attendance_disable() {
        return is_app_attendance_disable;
    }

    public String getIs_app_calender_disable() {
        return is_app_calender_disable;
    }

    public String getIs_app_fees_disable() {
        return is_app_fees_disable;
    }

    public String getIs_app_messages_disable() {
        return is_app_messages_disable;
    }

    public String getIs_app_progress_report_disable() {
        return is_app_progress_report_disable;
    }

    public String getIs_app_publications_disable() {
        return is_app_publications_disable;
    }

    public String getIs_app_ward_details_disable() {
        return is_app_ward_details_disable;
    }

    public String getPpod_version() {
        return ppod_version;
    }

    public String getProgress_report_count() {
        return progress_report_count;
    }

    public String getSchool_url() {
        return school_url;
    }

    public String getStudent_guid() {
        return student_guid;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getStudent_photo() {
        return student_photo;
    }

    public String getUnread_circular_count() {
        return unread_circular_count;
    }

    public String getUnread_sms_count() {
        return unread_sms_count;
    }

    public String getUpcoming_event_count() {
        return upcoming_event_count;
    }

    public String getWard_details_message() {
        return ward_details_message;
    }

    /**
     * The mapper writes fields directly through reflection and never calls these setters, so logic
     * added to a setter would not run for data decoded from a response.
     */
    public void setAttendance_percentage(String attendance_percentage) {
        this.attendance_percentage = attendance_percentage;
    }

    public void setFee_invoice_count(String fee_invoice_count) {
        this.fee_invoice_count = fee_invoice_count;
    }

    public void setIs_app_attendance_disable(String is_app_attendance_disable) {
        this.is_app_attendance_disable = is_app_attendance_disable;
    }

    public void setIs_app_calender_disable(String is_app_calender_disable) {
        this.is_app_calender_disable = is_app_calender_disable;
    }

    public void setIs_app_fees_disable(String is_app_fees_disable) {
        this.is_app_fees_disable = is_app_fees_disable;
    }

    public void setIs_app_messages_disable(String is_app_messages_disable) {
        this.is_app_messages_disable = is_app_messages_disable;
    }

    public void setIs_app_progress_report_disable(String is_app_progress_report_disable) {
        this.is_app_progress_report_disable = is_app_progress_report_disable;
    }

    public void setIs_app_publications_disable(String is_app_publications_disable) {
        this.is_app_publications_disable = is_app_publications_disable;
    }

    public void setIs_app_ward_details_disable(String is_app_ward_details_disable) {
        this.is_app_ward_details_disable = is_app_ward_details_disable;
    }

    public void setPpod_version(String ppod_version) {
        this.ppod_version = ppod_version;
    }

    public void setProgress_report_count(String progress_report_count) {
        this.progress_report_count = progress_report_count;
    }

    public void setSchool_url(String school_url) {
        this.school_url = school_url;
    }

    public void setStudent_guid(String student_guid) {
        this.student_guid = student_guid;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public void setStudent_photo(String student_photo) {
        this.student_photo = student_photo;
    }

    public void setUnread_circular_count(String unread_circular_count) {
        this.unread_circular_count = unread_circular_count;
    }

    public void setUnread_sms_count(String unread_sms_count) {
        this.unread_sms_count = unread_sms_count;
    }

    public void setUpcoming_event_count(String upcoming_event_count) {
        this.upcoming_event_count = upcoming_event_count;
    }

    public void setWard_details_message(String ward_details_message) {
        this.ward_details_message = ward_details_message;
    }

    @Override
    public String toString() {
        // Lists every field for logging; string concatenation prints an unset field as the word
        // null inside quotes, e.g. student_name='null', so a missing value and that literal text
        // look the same.
        return "StudentPojo{" +
                "student_guid='" + student_guid + '\'' +
                ", student_name='" + student_name + '\'' +
                ", school_url='" + school_url + '\'' +
                ", student_photo='" + student_photo + '\'' +
                ", ppod_version='" + ppod_version + '\'' +
                ", is_app_fees_disable='" + is_app_fees_disable + '\'' +
                ", is_app_attendance_disable='" + is_app_attendance_disable + '\'' +
                ", is_app_progress_report_disable='" + is_app_progress_report_disable + '\'' +
                ", is_app_messages_disable='" + is_app_messages_disable + '\'' +
                ", is_app_publications_disable='" + is_app_publications_disable + '\'' +
                ", is_app_calender_disable='" + is_app_calender_disable + '\'' +
                ", is_app_ward_details_disable='" + is_app_ward_details_disable + '\'' +
                ", unread_sms_count='" + unread_sms_count + '\'' +
                ", unread_circular_count='" + unread_circular_count + '\'' +
                ", attendance_percentage='" + attendance_percentage + '\'' +
                ", upcoming_event_count='" + upcoming_event_count + '\'' +
                ", fee_invoice_count='" + fee_invoice_count + '\'' +
                ", progress_report_count='" + progress_report_count + '\'' +
                ", ward_details_message='" + ward_details_message + '\'' +
                '}';
    }
}
