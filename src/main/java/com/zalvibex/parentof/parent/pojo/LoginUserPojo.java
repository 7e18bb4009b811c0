/*
 * Gson-mapped reply to a login. It holds the status and message, the user name and guid, a token,
 * and the parent and staff app versions for Android and iOS.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class LoginUserPojo {
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("user_name")
    @Expose
    public String userName;
    @SerializedName("app_version")
    @Expose
    public String appVersion;
    /**
     * The iOS version fields are parsed alongside the Android ones. Nothing in this class chooses
     * between them.
     */
    @SerializedName("app_version_ios")
    @Expose
    public String appVersionIos;
    @SerializedName("staff_app_version")
    @Expose
    public String staffAppVersion;
    /**
     * Filled only when the reply has a "token" key; otherwise it stays null.
     */
    @SerializedName("token")
    @Expose
    public String token;
    @SerializedName("staff_app_version_ios")
    @Expose
    public String staffAppVersionIos;
    @SerializedName("user_guid")
    @Expose
    public String userGuid;
    @SerializedName("status")
    @Expose
    public String status;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersionIos() {
        return appVersionIos;
    }

    public void setAppVersionIos(String appVersionIos) {
        this.appVersionIos = appVersionIos;
    }

    public String getStaffAppVersion() {
        return staffAppVersion;
    }

    public void setStaffAppVersion(String staffAppVersion) {
        this.staffAppVersion = staffAppVersion;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStaffAppVersionIos() {
        return staffAppVersionIos;
    }

    public void setStaffAppVersionIos(String staffAppVersionIos) {
        this.staffAppVersionIos = staffAppVersionIos;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
