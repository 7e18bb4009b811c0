/*
 * Groups what one server call carries: a callback, a JSON payload, a UUID and a ProgressDialog,
 * each in a public field with a plain getter and setter. Nothing here builds or checks these
 * values, so each field stays null until set, and the dialog's getter and setter are spelled with
 * a lowercase p.
 */
package com.zalvibex.parentof.parent.pojo;

import android.app.ProgressDialog;

import androidx.annotation.Keep;

import app.util.ApiCallback;

import java.util.UUID;

import org.json.JSONObject;

@Keep
public class ServerCallPojo {

    public ApiCallback callBack;
    public JSONObject holder;
    public UUID id;
    public ProgressDialog pDialog;

    public ApiCallback getCallBack() {
        return callBack;
    }

    public JSONObject getHolder() {
        return holder;
    }

    public UUID getId() {
        return id;
    }

    public ProgressDialog getpDialog() {
        return pDialog;
    }

    public void setCallBack(ApiCallback callBack) {
        this.callBack = callBack;
    }

    public void setHolder(JSONObject holder) {
        this.holder = holder;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setpDialog(ProgressDialog pDialog) {
        this.pDialog = pDialog;
    }
}
