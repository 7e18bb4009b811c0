/*
 * Holds one decoded server reply: status, message, token, app version, uid and mobile number as
 * strings, with the payload left in data as whatever object the JSON parser built. getObjectData
 * and getObjectListData turn that payload into instances of a class named at runtime. They copy
 * each map entry into the declared field of the same name, producing one object from a Gson
 * LinkedTreeMap and a list from an ArrayList of them.
 */
package com.zalvibex.parentof.parent.utils;

import androidx.annotation.Keep;

import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Field;
import java.util.ArrayList;

@Keep
public class ApiResponse {

    public String message;
    public String status;
    public String token;
    public String app_version;
    public Object data;
    public String uid;
    public String mobile_number;

    public String getApp_version() {
        return app_version;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    /**
     * objectName must be a fully qualified name, e.g. "com.zalvibex.parentof.parent.pojo.School",
     * of a class with an accessible no-argument constructor. Only fields declared in that class
     * itself are matched, not inherited ones; extra keys and null values are skipped, so those
     * fields keep their defaults.
     */
    public Object getObjectData(String objectName) {
        // This cast sits outside the try, so a payload that is a list rather than an object throws
        // ClassCastException to the caller instead of being absorbed.
        LinkedTreeMap treeMap = (LinkedTreeMap) getData();
        Object object = new Object();
        try {
            Class theClass = Class.forName(objectName);
            object = theClass.newInstance();
            Field[] fields = theClass.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];


                if(treeMap.containsKey(field.getName())){
                    Object val = treeMap.get(field.getName());
                    if(val != null){
                        field.setAccessible(true);
                        // As in getObjectListData, list-typed fields keep the raw value and all
                        // others are stored as text, so a number 5 from Gson becomes "5.0".
                        if(String.valueOf(field.getType()).contains("ArrayList"))
                            field.set(object, val);
                        else
                            field.set(object,val.toString());
                    }
                }

            }
        } catch (Exception e) {
        }
        // Exceptions inside the try are dropped. An unknown class yields a bare Object, and a
        // failure partway yields the instance with only the fields set before it. Null data yields
        // a fresh instance with nothing set, provided the class declares any field.
        return object;
    }

    public ArrayList getObjectListData(String objectName){
        ArrayList<Object> list = new ArrayList<>();
        // This cast is outside the try as well, so an object payload throws here; a null payload
        // passes the cast, then fails on size() inside the try and returns an empty list.
        ArrayList arrayList = (ArrayList) getData();
        try {
            Class theClass = Class.forName(objectName);
            Field[] fields = theClass.getDeclaredFields();

            for (int i = 0; i < arrayList.size(); i++) {
                LinkedTreeMap treeMap = (LinkedTreeMap) arrayList.get(i);
                // Each element gets its own new instance, so keys missing from one element leave
                // that object's fields at their defaults without affecting the others.
                Object tempObj = theClass.newInstance();

                for (int j = 0; j < fields.length; j++) {
                    Field field = fields[j];

                    if (treeMap.containsKey(field.getName())) {
                        Object val = treeMap.get(field.getName());
                        if (val != null) {
                            field.setAccessible(true);

                            // list-typed fields keep the raw value, all others are stored as strings
                            if(String.valueOf(field.getType()).contains("ArrayList"))
                                field.set(tempObj, val);
                            else
                                field.set(tempObj, val.toString());
                        }
                    }
                }
                list.add(tempObj);
            }
        }
        catch (Exception e){

        }
        // A failure stops the whole loop but keeps what was already added, so an exception on the
        // third element returns a list of two.
        return list;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "ApiResponse{" +
                "message='" + message + '\'' +
                ", status='" + status + '\'' +
                ", token='" + token + '\'' +
                ", app_version='" + app_version + '\'' +
                ", data=" + data +
                ", uid='" + uid + '\'' +
                ", mobile_number='" + mobile_number + '\'' +
                '}';
    }
}
