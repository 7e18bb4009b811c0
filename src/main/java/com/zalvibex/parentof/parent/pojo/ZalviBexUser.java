/*
 * Holds a user's name, email, password, main user token, school URL and school id, as public
 * strings with plain accessors.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

@Keep
public class ZalviBexUser {

    public String user_name;
    public String email_id;
    /**
     * A plain String field, readable directly or through getPassword.
     */
    public String password;
    /**
     * main_user_token is separate from the school fields; setting one never changes another.
     */
    public String main_user_token;

    public String getMain_user_token() {
        return main_user_token;
    }

    public void setMain_user_token(String main_user_token) {
        this.main_user_token = main_user_token;
    }

    public String getSchool_url() {
        return school_url;
    }

    public void setSchool_url(String school_url) {
        this.school_url = school_url;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    /**
     * Declared after their accessors; field order has no effect in Java.
     */
    public String school_url;
    public String school_id;


    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }







}
