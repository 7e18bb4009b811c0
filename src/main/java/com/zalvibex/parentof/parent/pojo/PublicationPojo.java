/*
 * Describes one publication: guid, category, title, content, timestamp, read flag and message. It
 * also holds a single attachment with its name, flags for having one or several attachments, and a
 * raw list with details of multiple attachments.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class PublicationPojo {
    /**
     * has_attachments and has_multiple_attachments are text flags set separately from attachment
     * and the list. Nothing here keeps them consistent.
     */
    public String publications_guid, publish_category, publication_title, publication_content,
            date_time, attachment, has_attachments,message, attachment_name, has_multiple_attachments, is_read;

    /**
     * Raw ArrayList: its elements are unchecked and must be cast by readers. It stays null until
     * set.
     */
    public ArrayList multiple_attachements_details;

    /**
     * Returns the read flag as the stored text.
     */
    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getPublications_guid() {
        return publications_guid;
    }

    public void setPublications_guid(String publications_guid) {
        this.publications_guid = publications_guid;
    }

    public String getPublish_category() {
        return publish_category;
    }

    public void setPublish_category(String publish_category) {
        this.publish_category = publish_category;
    }

    public String getPublication_title() {
        return publication_title;
    }

    public void setPublication_title(String publication_title) {
        this.publication_title = publication_title;
    }

    public String getPublication_content() {
        return publication_content;
    }

    public void setPublication_content(String publication_content) {
        this.publication_content = publication_content;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getHas_attachments() {
        return has_attachments;
    }

    public void setHas_attachments(String has_attachments) {
        this.has_attachments = has_attachments;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /**
     * Returns only the flag text; whether the list is filled has to be checked separately.
     */
    public String getHas_multiple_attachments() {
        return has_multiple_attachments;
    }

    public void setHas_multiple_attachments(String has_multiple_attachments) {
        this.has_multiple_attachments = has_multiple_attachments;
    }

    public String getAttachment_name() {
        return attachment_name;
    }

    public void setAttachment_name(String attachment_name) {
        this.attachment_name = attachment_name;
    }

    /**
     * Returns the stored list itself, so changes the caller makes affect this object.
     */
    public ArrayList getMultiple_attachements_details() {
        return multiple_attachements_details;
    }

    public void setMultiple_attachements_details(ArrayList multiple_attachements_details) {
        this.multiple_attachements_details = multiple_attachements_details;
    }

    /**
     * message is a separate field from publication_content; each accessor pair touches only its
     * own field.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
