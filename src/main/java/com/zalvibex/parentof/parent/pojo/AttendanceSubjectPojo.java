/*
 * One subject's attendance row: its name and its absent and present counts, all kept as strings.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

@Keep
public class AttendanceSubjectPojo {
    /**
     * The counts are strings; parse them before comparing or adding.
     */
    public String absent,present,subject_name;

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public String getPresent() {
        return present;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }
}
