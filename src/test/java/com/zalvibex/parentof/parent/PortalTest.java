package com.zalvibex.parentof.parent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.VolleyQueue;

import com.zalvibex.parentof.parent.utils.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Starts the portal stand-in for each test, points the app at it and clears the app's
 * process-wide state, which a real restart would clear.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {

    protected PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = PortalServer.start(0);
        ApiCaller.portalAddress = portal.address();
        ApiCaller.pendingCalls.clear();
        ApiCaller.progressDialog = null;
        VolleyQueue.instance = null;
        GlobalData.instance = null;
        GlobalData.current_fee_tab = 0;
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive on it. */
    protected static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in at the stand-in and stores the session as the login screen does. */
    protected void signIn(String userName, String password, String schoolCode) throws Exception {
        String body = "{\"user_name\":\"" + userName + "\",\"password\":\"" + password
                + "\",\"school_url\":\"" + portal.host() + "/" + schoolCode + "\"}";
        Map<?, ?> answer = post("/mobile/app/AnonymousCalls/appDirectLogin", body);
        android.content.Context app = RuntimeEnvironment.getApplication();
        AppUtils.setPreference(app, "user_name", (String) answer.get("user_name"));
        AppUtils.setPreference(app, "user_guid", (String) answer.get("user_guid"));
        AppUtils.setPreference(app, "token", (String) answer.get("token"));
    }

    /** The wards screen as the app opens it after sign-in, with its pages loaded. */
    protected org.robolectric.android.controller.ActivityController<GenericFragmentActivity> openWards() {
        org.robolectric.android.controller.ActivityController<GenericFragmentActivity> controller =
                org.robolectric.Robolectric.buildActivity(GenericFragmentActivity.class).setup();
        await("wards", () -> {
            androidx.fragment.app.Fragment shown = StartTest.holder(controller.get());
            return !(shown instanceof app.ui.fragments.WardsFragment)
                    || (((app.ui.fragments.WardsFragment) shown).pagerAdapter != null
                    && ((app.ui.fragments.WardsFragment) shown).pagerAdapter.getCount() > 0
                    && ((app.ui.fragments.WardsFragment) shown).pagerAdapter.fragments.get(0).optionsAdapter != null);
        });
        return controller;
    }

    /** Taps the ward page's option row, as a parent does, and returns the intent it starts. */
    protected android.content.Intent tapOption(app.ui.fragments.HomeFragment page, String name) {
        androidx.recyclerview.widget.RecyclerView rows = page.rootView.findViewById(R.id.rv_features);
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(3000, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 3000);
        for (int i = 0; i < page.options.size(); i++) {
            if (page.options.get(i).getName().equals(name)) {
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
                return shadowOf(page.getActivity()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no option " + name);
    }

    /** Signs in as anita and opens the first ward's section through its option on the wards screen. */
    protected CommunityHomeActivity openSection(String option) throws Exception {
        signIn("anita", "secret1", "gvs");
        GenericFragmentActivity wards = openWards().get();
        app.ui.fragments.WardsFragment list = (app.ui.fragments.WardsFragment) StartTest.holder(wards);
        android.content.Intent intent = tapOption(list.pagerAdapter.fragments.get(0), option);
        CommunityHomeActivity section = org.robolectric.Robolectric.buildActivity(CommunityHomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return section;
    }

    /** The stand-in's rows of the given kind for anita's first ward, which a test may change before the app asks. */
    @SuppressWarnings("unchecked")
    protected java.util.List<Map<String, Object>> firstWard(String key) {
        return (java.util.List<Map<String, Object>>) ((Map<String, Object>) ((java.util.List<?>) portal.data.get("wards")).get(0)).get(key);
    }

    /** The stand-in's parent at this place in its data file. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> parent(int index) {
        return (Map<String, Object>) ((java.util.List<?>) portal.data.get("parents")).get(index);
    }

    /** Posts to the stand-in; headers come as name, value pairs. */
    protected Map<?, ?> post(String path, String body, String... headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(portal.address() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new com.google.gson.Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
        }
    }
}
