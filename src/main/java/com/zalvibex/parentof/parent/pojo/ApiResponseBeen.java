/*
 * Gson-mapped holder for a server reply. It carries a status, a message, parent and staff app
 * versions, a mobile number and a uid.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class ApiResponseBeen {

    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("staff_app_version")
    @Expose
    public String staff_app_version;
    @SerializedName("app_version")
    @Expose
    public String app_version;
    @SerializedName("mobile_number")
    @Expose
    public String mobile_number;
    @SerializedName("uid")
    @Expose
    public String uid;
    @Expose
    public String status;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStaff_app_version() {
        return staff_app_version;
    }

    public void setStaff_app_version(String staff_app_version) {
        this.staff_app_version = staff_app_version;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
