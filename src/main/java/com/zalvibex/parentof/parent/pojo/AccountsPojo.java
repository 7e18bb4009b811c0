/*
 * Holds one account's username and URL plus two text flags that default to "Y", read and written
 * through bean-style accessors.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

@Keep
public class AccountsPojo {
    /**
     * Only ppod_db gets the "Y" default here; account_username and account_url start as null.
     */
    public String account_username, account_url, ppod_db = "Y";
    /**
     * Stays "Y" until a setter or a mapper replaces it.
     */
    public String account_status = "Y";

    public String getAccount_status() {
        return account_status;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }


    public String getPpod_db() {
        return ppod_db;
    }

    public void setPpod_db(String ppod_db) {
        this.ppod_db = ppod_db;
    }

    public String getAccount_url() {
        return account_url;
    }

    public void setAccount_url(String account_url) {
        this.account_url = account_url;
    }

    public void setAccount_username(String account_username) {
        this.account_username = account_username;
    }


    public String getAccount_username() {
        return account_username;
    }


}
