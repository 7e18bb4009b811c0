/*
 * Holds one school's name, database name, guid and URL as plain string fields with getters and
 * setters; toString returns only the name.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

@Keep
public class School {

    public String school_name;
    public String database_name;
    public String school_guid;
    public String school_url;

    public String getDatabase_name() {
        return database_name;
    }

    public String getSchool_guid() {
        return school_guid;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getSchool_url() {
        return school_url;
    }

    public void setDatabase_name(String database_name) {
        this.database_name = database_name;
    }

    public void setSchool_guid(String school_guid) {
        this.school_guid = school_guid;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setSchool_url(String school_url) {
        this.school_url = school_url;
    }

    @Override
    public String toString() {
        // Returns school_name as it is, so any text rendering of a School shows just the name, and
        // null when the name was never set.
        return school_name;
    }
}
