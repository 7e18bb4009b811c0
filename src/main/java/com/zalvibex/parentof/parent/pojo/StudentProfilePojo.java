package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

/**
 * One label and value row of a ward's details, both held as strings.
 */
@Keep
public class StudentProfilePojo {

    public String field_label, field_value;

    public String getField_label() {
        return field_label;
    }

    public String getField_value() {
        return field_value;
    }
}
