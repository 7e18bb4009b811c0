/*
 * Describes one message: guid, type, subject, content, timestamp and read flag, plus an attachment
 * path and file names. All of these are strings with plain accessors.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

@Keep
public class MessagePojo {
    /**
     * is_read is a text flag and date_time a text timestamp; neither is parsed here.
     */
    public String message_type, date_time, message_content, message_subject, is_read, message_guid;
    /**
     * The path and the names are each one String. This class does no splitting or joining, and
     * does not check that they match.
     */
    public String attachment_file_path, attachment_file_names;

    public String getAttachment_file_path() {
        return attachment_file_path;
    }

    public void setAttachment_file_path(String attachment_file_path) {
        this.attachment_file_path = attachment_file_path;
    }

    public String getAttachment_file_names() {
        return attachment_file_names;
    }

    public void setAttachment_file_names(String attachment_file_names) {
        this.attachment_file_names = attachment_file_names;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public String getMessage_subject() {
        return message_subject;
    }

    public void setMessage_subject(String message_subject) {
        this.message_subject = message_subject;
    }

    /**
     * Returns the raw flag text; callers do their own comparison.
     */
    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getMessage_guid() {
        return message_guid;
    }

    public void setMessage_guid(String message_guid) {
        this.message_guid = message_guid;
    }
}
