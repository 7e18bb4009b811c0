/*
 * Keeps app-wide state in one lazily created GlobalData reached through getInstance. It holds
 * typed list fields for each kind of fetched record, user and school identity strings, flags, and
 * a HashMap with the currently selected items and the session id under fixed string keys. The
 * setCommunity overloads choose the map key from the argument's type, and the matching getters
 * read that key back, cast the value and return null when it is absent. deleteVariables empties
 * only that map, so the list fields, identity strings and flags outlive it.
 */
package com.zalvibex.parentof.parent.utils;

import androidx.annotation.Keep;

import com.zalvibex.parentof.parent.pojo.AttendancePojo;
import com.zalvibex.parentof.parent.pojo.CalenderEventPojo;
import com.zalvibex.parentof.parent.pojo.FeeInvoicePojo;
import com.zalvibex.parentof.parent.pojo.FeeTransactionPojo;
import com.zalvibex.parentof.parent.pojo.MessagePojo;
import com.zalvibex.parentof.parent.pojo.ProgressReportsPojo;
import com.zalvibex.parentof.parent.pojo.PublicationPojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.pojo.StudentProfilePojo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class GlobalData {
    /**
     * Public and static, so code can also read or replace the shared instance directly instead of
     * going through getInstance.
     */
    public static GlobalData instance;
    /**
     * Keys in use: "student", "message", "publication", "calender_event", "feeinvoice",
     * "feetransaction", "pr" and "session_id". Each typed getter casts what it finds, so storing
     * another type under one of these keys makes that getter throw ClassCastException.
     */
    public Map<String, Object> map = new HashMap<>();
    /**
     * Starts as an empty string while user_id starts null, so getUser_name() and getUser_id()
     * differ before either setter runs.
     */
    public String user_name = "";
    public String user_id;
    /**
     * These four start with built-in values that stay until their setters or a direct assignment
     * replace them; deleteVariables leaves them as they are.
     */
    public String main_user_token = "aGVscHRlc3RAZ21haWwuY29t";
    public String school_guid = "7771401651ff7163bbf70";
    public String zalvibex_user_name ="parent.user@school.example";
    public String zalvibex_user_password = "YOUR_PASSWORD";
    /**
     * Shares its name with the getter is_waiting_server_response(); Java keeps fields and methods
     * apart, so both compile, and the flag starts false.
     */
    public boolean is_waiting_server_response = false;
    /**
     * List fields stay null until their setters run, and getters hand back the stored reference,
     * so a caller that adds to or clears a returned list changes it for every other reader.
     */
    public List<StudentPojo> studentPojoList;
    public List<AttendancePojo> AttendancePojoList;
    public List<CalenderEventPojo> CalenderEventPojoList;
    /**
     * These two are static, unlike the rest of the state: they belong to the class, start as false
     * and 0, and are not reset by deleteVariables or by replacing instance.
     */
    public static boolean is_app;
    public static int current_fee_tab = 0;
    public List<FeeInvoicePojo> selectedInvoice;
    public List<FeeInvoicePojo> feeInvoicePojoList;
    public List<FeeTransactionPojo> FeeTransactionPojoList;
    public List<MessagePojo> messagePojoList;
    public List<ProgressReportsPojo> progressReportsPojoList;
    public List<PublicationPojo> PublicationPojoList;
    public List<StudentProfilePojo> studentProfilePojoList;

    /**
     * Creates the instance on the first call and returns that same one afterwards; there is no
     * locking, and nothing in this class sets instance back to null.
     */
    public static GlobalData getInstance() {
        if (instance == null) {
            instance = new GlobalData();
        }
        return instance;
    }

    /**
     * Declared after getInstance but still set to false whenever an instance is built, because
     * field initialisers run before the constructor body wherever they appear.
     */
    public boolean initialiseAppAgain = false;

    /**
     * Clears the selected items and the session id; after this, getStudent, getMessage,
     * getSessionId and the other map getters return null until their keys are set again.
     */
    public void deleteVariables() {
        map.clear();
    }

    public List<AttendancePojo> getAttendancePojoList() {
        return AttendancePojoList;
    }

    /**
     * Returns null both when nothing was stored and when null was stored under the key, since
     * map.get gives null in both cases.
     */
    public CalenderEventPojo getCalenderEvent() {
        Object obj = map.get("calender_event");
        if(obj != null)
            return (CalenderEventPojo) obj;

        return null;
    }

    public List<CalenderEventPojo> getCalenderEventPojoList() {
        return CalenderEventPojoList;
    }

    public FeeInvoicePojo getFeeInvoice() {
        Object obj = map.get("feeinvoice");
        if(obj != null)
            return (FeeInvoicePojo) obj;

        return null;
    }

    public List<FeeInvoicePojo> getFeeInvoicePojoList() {
        return feeInvoicePojoList;
    }

    public List<FeeTransactionPojo> getFeeTransactionPojoList() {
        return FeeTransactionPojoList;
    }

    public FeeTransactionPojo getFeetransaction() {
        Object obj = map.get("feetransaction");
        if(obj != null)
            return (FeeTransactionPojo) obj;

        return null;
    }

    public String getMain_user_token() {
        return main_user_token;
    }

    public MessagePojo getMessage() {
        Object obj = map.get("message");
        if(obj != null)
            return (MessagePojo) obj;

        return null;
    }

    public List<MessagePojo> getMessagePojoList() {
        return messagePojoList;
    }

    public List<ProgressReportsPojo> getProgressReportsPojoList() {
        return progressReportsPojoList;
    }

    public PublicationPojo getPublication() {
        Object obj = map.get("publication");
        if(obj != null)
            return (PublicationPojo) obj;
        return null;
    }

    public List<PublicationPojo> getPublicationPojoList() {
        return PublicationPojoList;
    }

    public String getZalvibex_user_name() {
        return zalvibex_user_name;
    }

    public String getZalvibex_user_password() {
        return zalvibex_user_password;
    }

    public String getSchool_guid() {
        return school_guid;
    }

    public List<FeeInvoicePojo> getSelectedInvoice() {
        return selectedInvoice;
    }

    /**
     * The session id lives in the map rather than in a field, so unlike user_id it is dropped by
     * deleteVariables.
     */
    public String getSessionId() {
        Object obj = map.get("session_id");
        if (obj != null)
            return (String) obj;
        return null;
    }

    public StudentPojo getStudent() {
        Object obj = map.get("student");
        if(obj != null)
            return (StudentPojo) obj;
        return null;
    }

    public List<StudentPojo> getStudentPojoList() {
        return studentPojoList;
    }

    public List<StudentProfilePojo> getStudentProfilePojoList() {
        return studentProfilePojoList;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public boolean isInitialiseAppAgain() {
        return initialiseAppAgain;
    }

    public boolean is_waiting_server_response() {
        return is_waiting_server_response;
    }

    public void setAttendancePojoList(List<AttendancePojo> attendancePojoList) {
        this.AttendancePojoList = attendancePojoList;
    }

    public void setCalenderEventPojoList(List<CalenderEventPojo> calenderEventPojoList) {
        this.CalenderEventPojoList = calenderEventPojoList;
    }

    /**
     * Stores under "pr". Java picks among the setCommunity overloads by the argument's
     * compile-time type, so a value typed only as Object matches none of them and does not
     * compile.
     */
    public void setCommunity(ProgressReportsPojo progressReportsPojo) {
        this.map.put("pr", progressReportsPojo);
    }

    public void setFeeInvoicePojoList(List<FeeInvoicePojo> feeInvoicePojoList) {
        this.feeInvoicePojoList = feeInvoicePojoList;
    }

    public void setFeeTransactionPojoList(List<FeeTransactionPojo> feeTransactionPojoList) {
        this.FeeTransactionPojoList = feeTransactionPojoList;
    }

    public void setInitialiseAppAgain(boolean initialiseAppAgain) {
        this.initialiseAppAgain = initialiseAppAgain;
    }

    public void setIs_waiting_server_response(boolean is_waiting_server_response) {
        this.is_waiting_server_response = is_waiting_server_response;
    }

    public void setMain_user_token(String main_user_token) {
        this.main_user_token = main_user_token;
    }

    public void setMessagePojoList(List<MessagePojo> messagePojoList) {
        this.messagePojoList = messagePojoList;
    }

    public void setProgressReportsPojoList(List<ProgressReportsPojo> progressReportsPojoList) {
        this.progressReportsPojoList = progressReportsPojoList;
    }

    public void setPublicationPojoList(List<PublicationPojo> publicationPojoList) {
        this.PublicationPojoList = publicationPojoList;
    }

    public void setZalvibex_user_name(String zalvibex_user_name) {
        this.zalvibex_user_name = zalvibex_user_name;
    }

    public void setZalvibex_user_password(String zalvibex_user_password) {
        this.zalvibex_user_password = zalvibex_user_password;
    }

    public void setSchool_guid(String school_guid) {
        this.school_guid = school_guid;
    }

    public void setSelectedInvoice(List<FeeInvoicePojo> selectedInvoice) {
        this.selectedInvoice = selectedInvoice;
    }

    public void setSessionId(String session_id) {
        this.map.put("session_id", session_id);
    }

    public void setStudentPojoList(List<StudentPojo> studentPojoList) {
        this.studentPojoList = studentPojoList;
    }

    public void setStudentProfilePojoList(List<StudentProfilePojo> studentProfilePojoList) {
        this.studentProfilePojoList = studentProfilePojoList;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Replaces any earlier current student without touching studentPojoList, so the two can hold
     * different objects.
     */
    public void setCommunity(StudentPojo studentPojo) {
        this.map.put("student", studentPojo);
    }

    public void setCommunity(PublicationPojo publicationPojo) {
        this.map.put("publication", publicationPojo);
    }

    public void setCommunity(MessagePojo messagePojo) {
        this.map.put("message", messagePojo);
    }

    public void setCommunity(CalenderEventPojo calenderEventPojo) {
        this.map.put("calender_event", calenderEventPojo);
    }

    public void setCommunity(FeeInvoicePojo invoicePojo) {
        this.map.put("feeinvoice", invoicePojo);
    }

    public void setCommunity(FeeTransactionPojo feeTransactionPojo) {
        this.map.put("feetransaction", feeTransactionPojo);
    }
}
