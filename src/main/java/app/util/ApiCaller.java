/*
 * Sends JSON POST requests to the portal's /mobile/app/{callType}/{apiName} endpoints through one
 * shared Volley queue and hands the parsed replies to callbacks. Each enqueue method checks the
 * network, usually shows the shared progress dialog, and builds a JsonObjectRequest with a long
 * timeout. Most of them tag the request with the context so cancelRequests can drop it. Five of
 * the six success listeners check the reply's app version first and may leave for the version
 * screen before any callback runs. The authenticated and publications variants also send
 * user_guid, token and a fresh id header, track the request in pendingCalls, and handle a renewed
 * token or a token failure. Every error listener goes through handleNetworkError.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvibex.parentof.parent.pojo.ApiResponseBeen;
import com.zalvibex.parentof.parent.pojo.LoginUserPojo;
import com.zalvibex.parentof.parent.pojo.ServerCallPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;

import app.ui.NavigationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared static state: every enqueue method overwrites requestQueue, jsonRequest and one of the
 * callbacks, so the login and plain paths always answer the most recently registered callback.
 * The anonymous and FCM paths answer the callback given with their own request, and the
 * authenticated and publications paths keep a per-request callback in pendingCalls.
 */
public abstract class ApiCaller {

    /**
     * Only one dialog is shown at a time: showProgressDialog replaces it and dismissProgressDialog
     * nulls it, so a later request's dialog takes over from an earlier one.
     */
    public static ProgressDialog progressDialog;
    /**
     * Set from VolleyQueue on every enqueue; it stays null until the first enqueue, which is why
     * cancelRequests checks it.
     */
    public static RequestQueue requestQueue;
    /**
     * Written by the authenticated, publications, FCM and anonymous paths, but their listeners
     * answer the callback passed in or the one stored in pendingCalls, not this field.
     */
    public static ApiCallback callback;
    /**
     * Written by enqueueLoginCall and enqueueCall and read by their listeners through
     * getLoginCallback only when the reply arrives.
     */
    public static AuthCallback loginCallback;
    /**
     * Holds the request most recently built by any enqueue method.
     */
    public static JsonObjectRequest jsonRequest;
    /**
     * Entries are added on send and removed when a response body's "id" matches or the request
     * fails; a response without that field leaves its entry here.
     */
    public static List<ServerCallPojo> pendingCalls = new ArrayList<>();
    /**
     * Scheme and host of the portal. The school hosts take its scheme, so a run or a test that
     * points this at a local server reaches the schools there too.
     */
    public static String portalAddress = "https://portal.example";


    /**
     * Posts the login body and hands the reply, read as a LoginUserPojo, to the stored login
     * callback. A null context skips the alert and the dialog but still sends the request.
     */
    public static void enqueueLoginCall(final Context context, JSONObject holder, String callType, String apiName, AuthCallback callback) {
        if (!AppUtils.isNetworkAvailable()) {
            if (context != null) {
                AppUtils.showAlertDialog(context, "No Internet Connection Available", "ERROR");
            }
            return;
        }
        if (context != null) {
            showProgressDialog(context);
        }
        ApiCaller.loginCallback = callback;
        requestQueue = VolleyQueue.getInstance().getRequestQueue();
        String finalUrl = portalAddress + "/mobile/app/" + callType + "/" + apiName;
        jsonRequest = new JsonObjectRequest(Request.Method.POST, finalUrl, holder, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                synchronized (this) {
                    LoginUserPojo pojo = new Gson().fromJson(response.toString(), LoginUserPojo.class);
                    int appVersion = 0;
                    if (pojo.getAppVersion() != null) {
                        // A missing app version counts as 0, so it always passes the check below.
                        appVersion = Integer.parseInt(pojo.getAppVersion());
                    }

                    // Example: app version "18" with message "ok" exits to the version screen and
                    // returns without dismissing the dialog here or calling the callback. Version
                    // "17", or any version with message "version_message" in any letter case, goes
                    // on.
                    if (appVersion > 17 && !"version_message".equalsIgnoreCase(pojo.getMessage())) {
                        AppUtils.exitToVersionScreen((NavigationActivity) context);
                        return;
                    }
                    // The dialog is dismissed before the callback, which may show a new
                    // request's dialog.
                    ApiCaller.dismissProgressDialog(context, true);
                    getLoginCallback().onLoginResponse(pojo);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog(context, true);
                onNetworkError(error.networkResponse);
            }
        });
        // Keeps Volley from storing this reply in its cache.
        jsonRequest.setShouldCache(false);
        int socketTimeout = 300000;
        // DefaultRetryPolicy adds timeout times multiplier on each retry, so with one retry and
        // multiplier 1 the first attempt waits 300000 ms and the retry waits 600000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsonRequest.setRetryPolicy(policy);
        // The context is the tag that cancelRequests passes to cancelAll when the dialog is
        // cancelled.
        jsonRequest.setTag(context);
        requestQueue.add(jsonRequest);

    }

    /**
     * Same flow as enqueueLoginCall, but it reads the reply as ApiResponseBeen and answers
     * onAuthResponse. It stores into the same loginCallback field as the login path.
     */
    public static void enqueueCall(final Context context, JSONObject holder, String callType, String apiName, AuthCallback callback) {
        if (!AppUtils.isNetworkAvailable()) {
            if (context != null) {
                AppUtils.showAlertDialog(context, "No Internet Connection Available", "ERROR");
            }
            return;
        }
        if (context != null) {
            showProgressDialog(context);
        }
        ApiCaller.loginCallback = callback;
        requestQueue = VolleyQueue.getInstance().getRequestQueue();
        String finalUrl = portalAddress + "/mobile/app/" + callType + "/" + apiName;
        jsonRequest = new JsonObjectRequest(Request.Method.POST, finalUrl, holder, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                synchronized (this) {
                    ApiResponseBeen been = new Gson().fromJson(response.toString(), ApiResponseBeen.class);
                    int appVersion = 0;
                    if (been.getApp_version() != null) {
                        appVersion = Integer.parseInt(been.getApp_version());
                    }

                    if (appVersion > 17 && !"version_message".equalsIgnoreCase(been.getMessage())) {
                        AppUtils.exitToVersionScreen((NavigationActivity) context);
                        return;
                    }
                    ApiCaller.dismissProgressDialog(context, true);
                    getLoginCallback().onAuthResponse(been);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog(context, true);
                onNetworkError(error.networkResponse);
            }
        });
        jsonRequest.setShouldCache(false);
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsonRequest.setRetryPolicy(policy);
        jsonRequest.setTag(context);
        requestQueue.add(jsonRequest);

    }

    /**
     * Sends a request with user headers and a fresh id, and answers the callback stored with its
     * pendingCalls entry once a reply with the same id arrives. The version-exit and logout
     * branches cast the context to NavigationActivity, so the context must be one there.
     */
    public static void enqueueAuthenticatedCall(final Context context, JSONObject holder, String callType, final String apiName, ApiCallback callback) {
        if (!AppUtils.isNetworkAvailable()) {
            AppUtils.showAlertDialog(context, "No Internet Connection Available", "ERROR");
            return;
        }

        showProgressDialog(context);
        ApiCaller.callback = callback;
        ServerCallPojo pojo = new ServerCallPojo();
        // The same id goes out in the id header and is compared with the reply body's id field.
        final UUID id = UUID.randomUUID();
        pojo.setId(id);
        // Keeps this request's own dialog, because the shared field is replaced by the next
        // showProgressDialog.
        pojo.setpDialog(progressDialog);
        pojo.setHolder(holder);
        pojo.setCallBack(callback);
        // The entry is added before the request is queued, so it exists before any reply can
        // arrive.
        pendingCalls.add(pojo);

        requestQueue = VolleyQueue.getInstance().getRequestQueue();
        String finalUrl = portalAddress + "/mobile/app/" + callType + "/" + apiName;

        jsonRequest = new JsonObjectRequest(Request.Method.POST, finalUrl, holder,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new GsonBuilder().create();
                        ApiResponse apiResponse = gson.fromJson(response.toString(), ApiResponse.class);

                        // A response with no message only toasts and closes the dialog. The pending
                        // entry is kept.
                        if (apiResponse.getMessage() == null) {
                            AppUtils.showToast("Something went wrong!");
                            ApiCaller.dismissProgressDialog(context, true);
                        } else {
                            int appVersion = 0;
                            if (apiResponse.getApp_version() != null) {
                                appVersion = Integer.parseInt(apiResponse.getApp_version());
                            }
                            if (appVersion > 17 && !"version_message".equalsIgnoreCase(apiResponse.getMessage())) {
                                AppUtils.exitToVersionScreen((NavigationActivity) context);
                                return;
                            }
                            // A reply that carries a token stores it under "token" and restarts
                            // the app. Processing of this reply still goes on, including the
                            // callback below.
                            if (apiResponse.getToken() != null) {
                                AppUtils.setPreference(context, "token", apiResponse.getToken());
                                AppUtils.restartApp(context);
                            }
                            // On "Token Failure" in any letter case, an analytics event is logged
                            // with the api name and user guid, then the user is logged out. The
                            // matching entry below is still removed and its dialog closed, but its
                            // callback is skipped.
                            if ("Token Failure".equalsIgnoreCase(apiResponse.getMessage())) {
                                reportTokenFailure(context, apiName, AppUtils.getPreference(context, "user_guid"), AppUtils.getPreference(context, "token"), AppUtils.getPreference(context, "app_key"));
                                AppUtils.logout((NavigationActivity) context);
                            }

                            try {
                                // Walks every entry with an explicit iterator so a matched entry
                                // can be removed in the middle of the loop. A reply whose id
                                // matches nothing leaves every entry in place.
                                for (Iterator<ServerCallPojo> iterator = getPendingCalls().iterator(); iterator.hasNext(); ) {
                                    ServerCallPojo pojo = iterator.next();
                                    try {
                                        // getString throws JSONException when the body has no id.
                                        // That is caught for each entry, so the walk goes on.
                                        if (pojo.getId().toString().equals(response.getString("id"))) {
                                            if (!"Token Failure".equalsIgnoreCase(apiResponse.getMessage())) {
                                                pojo.getCallBack().onApiResponse(apiResponse);
                                            }
                                            // This is the entry's own dialog, which may differ
                                            // from the shared one if another request showed a
                                            // dialog since.
                                            if (AppUtils.isActivityAlive(context) && pojo.getpDialog() != null) {
                                                pojo.getpDialog().dismiss();
                                            }
                                            iterator.remove();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Closes the shared dialog even when no entry matched. If a later
                                // request has shown its dialog by then, that later dialog is the
                                // one closed here.
                                ApiCaller.dismissProgressDialog(context, true);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Drops this request's entry through the reference captured at send time, so a
                // failed request does not stay in the list.
                getPendingCalls().remove(pojo);
                dismissProgressDialog(context, true);
                onNetworkError(error.networkResponse);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_guid", AppUtils.getPreference(context, "user_guid"));
                params.put("authorization", AppUtils.getPreference(context, "token"));
                params.put("id", id.toString());
                return params;
            }

        };

        jsonRequest.setShouldCache(false);
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsonRequest.setRetryPolicy(policy);
        jsonRequest.setTag(context);
        requestQueue.add(jsonRequest);

    }

    /**
     * Uses the same tracking and header scheme as enqueueAuthenticatedCall, but sends to the given
     * host. It also closes the shared dialog as soon as any reply arrives, before the version
     * check.
     */
    public static void enqueuePublicationsCall(final Context context, JSONObject holder, String callType, final String apiName, String host, ApiCallback callback) {
        if (!AppUtils.isNetworkAvailable()) {
            AppUtils.showAlertDialog(context, "No Internet Connection Available", "ERROR");
            return;
        }

        showProgressDialog(context);
        ApiCaller.callback = callback;
        ServerCallPojo pojo = new ServerCallPojo();
        final UUID id = UUID.randomUUID();
        pojo.setId(id);
        pojo.setpDialog(progressDialog);
        pojo.setHolder(holder);
        pojo.setCallBack(callback);
        pendingCalls.add(pojo);

        requestQueue = VolleyQueue.getInstance().getRequestQueue();
        String finalUrl = String.format("%s://%s/mobile/app/", Uri.parse(portalAddress).getScheme(), host) + callType + "/" + apiName;

        jsonRequest = new JsonObjectRequest(Request.Method.POST, finalUrl, holder,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ApiCaller.dismissProgressDialog(context, true);
                        Gson gson = new GsonBuilder().create();
                        // A null message is not handled separately here: equalsIgnoreCase(null) is
                        // false, so it never matches "Token Failure" or "version_message".
                        ApiResponse apiResponse = gson.fromJson(response.toString(), ApiResponse.class);

                        int appVersion = 0;
                        if (apiResponse.getApp_version() != null) {
                            appVersion = Integer.parseInt(apiResponse.getApp_version());
                        }
                        if (appVersion > 17 && !"version_message".equalsIgnoreCase(apiResponse.getMessage())) {
                            AppUtils.exitToVersionScreen((NavigationActivity) context);
                            return;
                        }
                        if (apiResponse.getToken() != null) {
                            AppUtils.setPreference(context, "token", apiResponse.getToken());
                            AppUtils.restartApp(context);
                        }
                        if ("Token Failure".equalsIgnoreCase(apiResponse.getMessage())) {
                            reportTokenFailure(context, apiName, AppUtils.getPreference(context, "user_guid"), AppUtils.getPreference(context, "token"), AppUtils.getPreference(context, "app_key"));
                            AppUtils.logout((NavigationActivity) context);
                        }

                        try {
                            // getPendingCalls returns a raw List, so the cast below is what types
                            // each entry.
                            Iterator iterator = getPendingCalls().iterator();
                            while (iterator.hasNext()) {
                                try {
                                    ServerCallPojo pojo = (ServerCallPojo) iterator.next();
                                    if (pojo.getId().toString().equals(response.getString("id"))) {
                                        synchronized (this) {
                                            if (!"Token Failure".equalsIgnoreCase(apiResponse.getMessage())) {
                                                pojo.getCallBack().onApiResponse(apiResponse);
                                            }
                                            if (AppUtils.isActivityAlive(context) && pojo.getpDialog() != null) {
                                                pojo.getpDialog().dismiss();
                                            }
                                            iterator.remove();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                getPendingCalls().remove(pojo);
                dismissProgressDialog(context, true);
                onNetworkError(error.networkResponse);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_guid", AppUtils.getPreference(context, "user_guid"));
                params.put("authorization", AppUtils.getPreference(context, "token"));
                params.put("id", id.toString());
                return params;
            }

        };

        jsonRequest.setShouldCache(false);
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsonRequest.setRetryPolicy(policy);
        jsonRequest.setTag(context);
        requestQueue.add(jsonRequest);

    }

    /**
     * No alert when offline, no dialog, no version or token handling, and no tag, so
     * cancelRequests never cancels it. The reply goes straight to the callback passed in.
     */
    public static void enqueueFcmTokenUpdateCall(final Context context, JSONObject holder, String callType, String apiName, ApiCallback callback) {
        if (!AppUtils.isNetworkAvailable()) {
            return;
        }
        ApiCaller.callback = callback;

        requestQueue = VolleyQueue.getInstance().getRequestQueue();
        String finalUrl = portalAddress + "/mobile/app/" + callType + "/" + apiName;

        jsonRequest = new JsonObjectRequest(Request.Method.POST, finalUrl, holder,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        synchronized (this) {
                            GsonBuilder builder = new GsonBuilder();
                            Gson gson = builder.create();
                            ApiResponse apiResponse = gson.fromJson(response.toString(), ApiResponse.class);
                            callback.onApiResponse(apiResponse);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Only the shared error handling runs; the callback learns nothing of a failure.
                onNetworkError(error.networkResponse);
            }
        });

        jsonRequest.setShouldCache(false);
        int socketTimeout = 300000;
        // Three retries with multiplier 2 give attempt timeouts of 300000, 900000, 2700000 and
        // 8100000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 2f);
        jsonRequest.setRetryPolicy(policy);
        requestQueue.add(jsonRequest);

    }

    /**
     * Unauthenticated call answered through the callback given with it. A null context skips
     * the alert and the dialog.
     */
    public static void enqueueAnonymousCall(final Context context, JSONObject holder, String callType, String apiName, ApiCallback callback) {
        if (!AppUtils.isNetworkAvailable()) {
            if (context != null) {
                AppUtils.showAlertDialog(context, "No Internet Connection Available", "ERROR");
            }
            return;
        }
        if (context != null) {
            showProgressDialog(context);
        }
        ApiCaller.callback = callback;
        requestQueue = VolleyQueue.getInstance().getRequestQueue();
        String finalUrl = portalAddress + "/mobile/app/" + callType + "/" + apiName;
        jsonRequest = new JsonObjectRequest(Request.Method.POST, finalUrl, holder,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        synchronized (this) {
                            GsonBuilder builder = new GsonBuilder();
                            Gson gson = builder.create();
                            ApiResponse apiResponse = gson.fromJson(response.toString(), ApiResponse.class);

                            int appVersion = 0;
                            if (apiResponse.getApp_version() != null) {
                                appVersion = Integer.parseInt(apiResponse.getApp_version());
                            }
                            if (appVersion > 17 && !"version_message".equalsIgnoreCase(apiResponse.getMessage())) {
                                AppUtils.exitToVersionScreen((NavigationActivity) context);
                                return;
                            }
                            // Reached only when the version check passes; a reply that exits to
                            // the version screen never reaches the callback.
                            ApiCaller.dismissProgressDialog(context, true);
                            callback.onApiResponse(apiResponse);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog(context, true);
                onNetworkError(error.networkResponse);
            }

        });

        jsonRequest.setShouldCache(false);
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsonRequest.setRetryPolicy(policy);
        jsonRequest.setTag(context);
        requestQueue.add(jsonRequest);

    }


    public static void onNetworkError(NetworkResponse response) {
        handleNetworkError(response);
    }

    /**
     * Shows a generic toast for HTTP 400 and 500 replies that have a body. A null response, which
     * Volley gives when no HTTP reply arrived (for example on a timeout), does nothing, as do a
     * null body and any other status.
     */
    public static void handleNetworkError(NetworkResponse response) {
        if (response == null) {
            return;
        }
        if (response.data == null) {
            return;
        }
        // Decodes the body with the platform charset, which is UTF-8 on Android.
        String errorMessage = new String(response.data);
        switch (response.statusCode) {
            case 400:
            case 500:
                parseJsonField(errorMessage, "message");
                AppUtils.showToast("Oops something went wrong");
                break;
            default:
                break;
        }
    }


    /**
     * Replaces the shared dialog with a new indeterminate one. Cancelling it finishes the activity
     * and cancels every queued request tagged with this context.
     */
    public static void showProgressDialog(final Context context) {
        // Closes the earlier dialog if AppUtils.isActivityAlive accepts the given context; the
        // field is overwritten on the next line either way.
        dismissProgressDialog(context, true);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
        // This blocks only outside touches. The back key still cancels the dialog and so runs the
        // listener below.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                // Uses the context as the tag set by the enqueue methods, so requests tagged with
                // other contexts keep running.
                ApiCaller.cancelRequests(context);
            }
        });

        // The dialog is shown only when AppUtils.isActivityAlive accepts the context; otherwise it
        // is stored as the shared dialog but never shown.
        if (AppUtils.isActivityAlive(context)) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    /**
     * cancelAll with a tag cancels only the requests whose tag equals it, and a cancelled request
     * gets no listener call.
     */
    public static void cancelRequests(Context context) {
        if (requestQueue != null) {
            requestQueue.cancelAll(context);
        }
    }

    public static AuthCallback getLoginCallback() {
        return loginCallback;
    }

    public static ApiCallback getCallback() {
        return callback;
    }

    /**
     * Returns the live list, not a copy, so removals through its iterator change pendingCalls
     * itself.
     */
    public static List getPendingCalls() {
        return pendingCalls;
    }

    /**
     * Returns the field as a string, or null when data is not a JSON object or lacks the field.
     * Non-string values are converted, so {"message":5} gives "5".
     */
    public static String parseJsonField(String data, String field) {
        String value = null;
        try {
            JSONObject object = new JSONObject(data);
            value = object.getString(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void reportTokenFailure(Context context, String api, String guid, String token, String appKey) {
        logTokenFailure(context, api, guid, token, appKey);
    }

    /**
     * Logs a Firebase Analytics event named Token_Failure with the api name and user guid as
     * parameters.
     */
    public static void logTokenFailure(Context context, String api, String guid, String token, String appKey) {
        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("api_name", api);
        bundle.putString("user_guid", guid);
        firebaseAnalytics.logEvent("Token_Failure", bundle);
    }

    /**
     * With dismiss true the dialog closes only when AppUtils.isActivityAlive accepts the context;
     * with false it closes regardless. Nulling the field lets later calls see that no dialog is
     * up.
     */
    public static void dismissProgressDialog(Context context, boolean dismiss) {
        if (!dismiss || AppUtils.isActivityAlive(context)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

}
