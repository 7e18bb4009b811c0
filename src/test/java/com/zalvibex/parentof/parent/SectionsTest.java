/*
 * Covers the messages, circulars and progress-report screens of the first ward and the file
 * downloads they start. Before each test it empties FileProvider's cached roots, mounts external
 * storage and registers a viewer for content URIs, so that a finished download has an activity to
 * open it. A typical test opens a section, waits for the list, opens an item and checks that the
 * portal's data marks it read. It then taps an attachment and waits for both the ACTION_VIEW
 * intent and the file under Download. FileDownloadTask is also tried with a name that leaves the
 * folder, a missing file and a connection dropped partway through the body.
 */
package com.zalvibex.parentof.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.fragments.CircularDetailFragment;
import app.ui.fragments.CircularListFragment;
import app.ui.fragments.MessageDetailFragment;
import app.ui.fragments.ParentMessagesFragment;
import app.ui.fragments.ProgressReportsFragment;
import app.util.FileDownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Messages, circulars and progress reports, with their downloads. */
public class SectionsTest extends PortalTest {

    @Before
    public void storageAndViewer() throws Exception {
        // FileProvider keeps the roots it resolved first; each test has its own storage folder
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so reflection is the only way to empty it.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This viewer accepts ACTION_VIEW for content URIs of any type, so the intent that opens a
        // download matches an installed activity.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packages.addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void messagesListOpenMarkReadAndDownloadTheAttachment() throws Exception {
        // The permission is granted before opening, so the attachment tap downloads without asking
        // for it first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommunityHomeActivity section = openSection("Messages");
        ParentMessagesFragment messages = (ParentMessagesFragment) StartTest.holder(section);
        // The header counts the messages, so its text showing three means the load has finished.
        await("messages", () -> "3 Messages".equals(messages.description.getText().toString()));
        ListView list = messages.rootView.findViewById(R.id.list);
        View first = list.getAdapter().getView(0, null, list);
        // Unread mail and read text messages get different icons, and only rows that have
        // attachments show the attachment marker.
        assertEquals(R.mipmap.mail_unread_material, shadowOf(first.findViewById(R.id.typeImage).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, first.findViewById(R.id.attachment).getVisibility());
        View third = list.getAdapter().getView(2, null, list);
        assertEquals(R.mipmap.sms_read_material, shadowOf(third.findViewById(R.id.typeImage).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, third.findViewById(R.id.attachment).getVisibility());

        // Clicking the first row puts the detail screen in the same holder in place of the list.
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        MessageDetailFragment detail = (MessageDetailFragment) StartTest.holder(section);
        assertEquals("Sports day", detail.titleView.getText().toString());
        assertTrue(shadowOf(detail.messageWebView).getLastLoadDataWithBaseURL().data.contains("Sports day is on Friday."));
        // Opening the message has to be reported to the portal, and the test sees that as is_read
        // set to Y in the portal's data.
        await("marked read", () -> "Y".equals(ward("W1", "messages", 0).get("is_read")));

        LinearLayout attachments = detail.rootView.findViewById(R.id.attachment_list);
        assertEquals("Sports_Day.pdf", ((TextView) attachments.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The tap downloads the file and then starts ACTION_VIEW on a FileProvider content URI
        // with read permission granted.
        attachments.getChildAt(0).performClick();
        Intent view = awaitViewer(section);
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.zalvibex.parentof.parent.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file is stored under Download with its name in lower case.
        assertEquals("Sports day plan: races at 9, prizes at 12.", Files.readString(download("sports_day.pdf").toPath()));
    }

    @Test
    public void fileDownloadRefusesANameThatLeavesTheDownloadFolder() throws Exception {
        CommunityHomeActivity section = openSection("Messages");
        // A name starting with ../ would resolve outside the download folder. The task shows the
        // failure toast instead, and nothing is written one level up.
        FileDownloadTask escape = new FileDownloadTask(section, "../escape.pdf", portal.address() + "/files/Timetable.pdf");
        escape.execute();
        await("refused", () -> "Unable to download the file!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escape.pdf").exists());

        // A URL the portal cannot serve also fails, and get() then returns null as the task's
        // result.
        FileDownloadTask missing = new FileDownloadTask(section, "gone.pdf", portal.address() + "/files/none.pdf");
        // The toast record is reset so the wait sees this case's toast and not the one left from
        // the previous case.
        ShadowToast.reset();
        missing.execute();
        await("failed", () -> "Unable to download the file!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(missing.get());

        // a download cut off partway gives no path, so nothing opens the part that came
        try (java.net.ServerSocket server = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
            // A background thread serves the cut-off reply while the task runs.
            new Thread(() -> cutOff(server)).start();
            FileDownloadTask cut = new FileDownloadTask(section, "cut.pdf", "http://127.0.0.1:" + server.getLocalPort() + "/cut.pdf");
            ShadowToast.reset();
            cut.execute();
            await("cut off", () -> "Unable to download the file!".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(cut.get());
            // No activity is started, so the partly written file is never opened.
            assertNull(shadowOf(section).getNextStartedActivity());
        }
    }

    /** Answers each request with the start of a chunked body, then drops the connection. */
    private static void cutOff(java.net.ServerSocket server) {
        // The loop runs until try-with-resources in the test closes the server socket, which makes
        // accept throw and ends the thread.
        try {
            while (true) {
                try (java.net.Socket socket = server.accept()) {
                    java.io.BufferedReader request = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream()));
                    // Reads up to the blank line that ends the request headers before answering.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    // The chunked reply sends one five-byte chunk and no terminating zero-size
                    // chunk before the socket closes, so the body ends early.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nstart\r\n".getBytes());
                }
            }
        } catch (java.io.IOException closed) {
        }
    }

    @Test
    public void circularsListDetailAndAttachmentAfterThePermissionIsGranted() throws Exception {
        CommunityHomeActivity section = openSection("Circulars");
        CircularListFragment circulars = (CircularListFragment) StartTest.holder(section);
        await("circulars", () -> "2 Circulars".equals(circulars.description.getText().toString()));
        ListView list = circulars.rootView.findViewById(R.id.list);
        View first = list.getAdapter().getView(0, null, list);
        // The type label differs between rows, and only the first row has attachments.
        assertEquals("Notice", ((TextView) first.findViewById(R.id.type)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.attachment).getVisibility());
        assertEquals("Circular", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.type)).getText().toString());

        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        CircularDetailFragment detail = (CircularDetailFragment) StartTest.holder(section);
        assertEquals("Winter break", detail.titleView.getText().toString());
        assertTrue(shadowOf(detail.contentWebView).getLastLoadDataWithBaseURL().data.contains("School is closed from 24 December."));
        await("marked read", () -> "Y".equals(ward("W1", "publications", 0).get("is_read")));
        LinearLayout rows = detail.rootView.findViewById(R.id.attachment_list);
        // The timetable is the third attachment row.
        assertEquals("Timetable.pdf", ((TextView) rows.getChildAt(2).findViewById(R.id.name)).getText().toString());

        // Without the storage permission, the tap asks for it with request code 100 instead of
        // downloading.
        rows.getChildAt(2).performClick();
        assertEquals(100, shadowOf(section).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is passed in by hand, and with both permissions granted the
        // waiting download then runs and opens.
        section.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        awaitViewer(section);
        assertEquals("Monday: Maths, Science. Tuesday: English, Art.", Files.readString(download("timetable.pdf").toPath()));
    }

    @Test
    public void progressReportDownloadsUnderItsFileName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommunityHomeActivity section = openSection("Progress Report");
        ProgressReportsFragment reports = (ProgressReportsFragment) StartTest.holder(section);
        ListView list = reports.rootView.findViewById(R.id.list);
        await("reports", () -> list.getAdapter() != null);
        assertEquals("Term 1 report", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        shadowOf(list).performItemClick(0);
        // The file name is taken from the report's path when its row is clicked.
        assertEquals("Term1_Report.pdf", reports.fileName);
        awaitViewer(section);
        assertEquals("Term 1: Maths A, Science B+.", Files.readString(download("term1_report.pdf").toPath()));

        // a refresh that the portal refuses still stops the spinner
        ((List<?>) parent(0).get("accounts")).clear();
        // Refreshing is turned on by hand, as a pull would do, to check that the refused load
        // turns it off again.
        reports.swipeRefresh.setRefreshing(true);
        reports.loadReports(true);
        await("refusal", () -> "No such ward".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reports.swipeRefresh.isRefreshing());

        // extractFileName keeps the last path segment, or the last non-empty one when the path
        // ends in a slash. With no segment left it makes a name starting with PK_.
        assertEquals("report.pdf", reports.extractFileName("a/b/report.pdf"));
        assertEquals("b", reports.extractFileName("a/b/"));
        assertTrue(reports.extractFileName("///").startsWith("PK_"));
    }

    private static File download(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Download/" + name);
    }

    /**
     * Polls the started activities, skipping any that is not ACTION_VIEW, until the viewer intent
     * appears; the one-element array lets the lambda hand that intent back.
     */
    private static Intent awaitViewer(CommunityHomeActivity section) {
        Intent[] started = new Intent[1];
        await("viewer", () -> {
            Intent next = shadowOf(section).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> ward(String guid, String list, int index) {
        for (Object ward : (List<?>) portal.data.get("wards")) {
            Map<String, Object> map = (Map<String, Object>) ward;
            if (guid.equals(map.get("student_guid"))) {
                return ((List<Map<String, Object>>) map.get(list)).get(index);
            }
        }
        throw new AssertionError(guid);
    }
}
