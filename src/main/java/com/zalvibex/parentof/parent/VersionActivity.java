/*
 * Shows a version message fetched from the server and a button that opens this app's store
 * listing. onCreate queues an anonymous "getVersionMessage" call. On SUCCESS its callback fills
 * the WebView; otherwise it shows the server's message as a toast. onStop asks ApiCaller to
 * dismiss the progress dialog tied to this activity.
 */
package com.zalvibex.parentof.parent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;

import com.zalvibex.parentof.parent.utils.ApiResponse;

import org.json.JSONObject;

public class VersionActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);

        // Sends an empty JSON body. The callback looks up the WebView itself, so it depends on
        // setContentView having run above.
        ApiCaller.enqueueAnonymousCall(VersionActivity.this, new JSONObject(), "AnonymousCalls",
                "getVersionMessage", new ApiCallback() {
                    @Override
                    public void onApiResponse(ApiResponse response) {
                        if (response.getStatus().equals("SUCCESS")) {
                            try {
                                WebView webView = findViewById(R.id.message);
                                // The response data is wrapped in a div and loaded as UTF-8 HTML.
                                // If the data is null, the exception is printed and the view stays
                                // empty.
                                webView.loadData(String.format("<div>%s</div>", response.getData().toString()),
                                        "text/html;charset=UTF-8", null);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.showToast(response.getMessage());
                        }
                    }
                });

        Button update = findViewById(R.id.update);
        update.setOnClickListener(v -> {
            final String appPackageName = "com.zalvibex.parentof.parent";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        ApiCaller.dismissProgressDialog(VersionActivity.this, false);
    }
}
