/*
 * Lists progress reports for the student held in GlobalData, and when one is tapped downloads its
 * file with FileDownloadTask. Storage permission is checked first and requested if missing.
 * onCreateView builds the view once, and the swipe listener reloads the list. A tap stores the
 * report's path and derived file name in fields. It then either starts the download at once or
 * requests permission with code 100. On a granted result for code 100, onRequestPermissionsResult
 * reads those same fields to start the download, so they carry the tapped report across the
 * permission dialog. onStop asks any started task to dismiss its progress dialog.
 */
package app.ui.fragments;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.ProgressReportsPojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.zalvibex.parentof.parent.GlideApp;
import app.ui.adapter.ProgressReportAdapter;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.FileDownloadTask;
import app.util.FontHelper;

public class ProgressReportsFragment extends BaseFragment

{

    public FirebaseAnalytics analytics;
    public View rootView;
    /**
     * Path of the last tapped report, kept so the download can start after the permission result
     * arrives.
     */
    public String reportPath;
    /**
     * Name derived from reportPath by extractFileName at tap time.
     */
    public String fileName;
    /**
     * Null until the first download starts; afterwards it holds the most recently started task,
     * which onStop uses.
     */
    public FileDownloadTask downloadTask;
    public SwipeRefreshLayout swipeRefresh;
    public CardView messageCard;
    public ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated once, and later calls return it unchanged without queuing another
        // request.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.progress_report_layout, container, false);
            TextView studentName = rootView.findViewById(R.id.student_name);
            TextView heading = rootView.findViewById(R.id.heading);
            CircleImageView studentImage = rootView.findViewById(R.id.studentImage);
            messageCard = rootView.findViewById(R.id.message);
            progressBar = rootView.findViewById(R.id.progressBar);

            FontHelper.setSeguiSemiBoldFont(getActivity(), studentName);
            FontHelper.setSeguiSemiBoldFont(getActivity(), heading);

            analytics = FirebaseAnalytics.getInstance(getActivity());

            // Runs before the student is read from GlobalData below.
            AppUtils.restartIfNoStudent(getActivity());
            StudentPojo student = GlobalData.getInstance().getStudent();
            studentName.setText(student.getStudent_name());
            GlideApp.with(this)
                    .load(student.getStudent_photo())
                    .placeholder(R.drawable.ic_child_placeholder)
                    .dontAnimate()
                    .into(studentImage);

            // Must run before loadReports, because the response callback uses swipeRefresh.
            setupSwipeRefresh();
            loadReports(false);
        }
        return rootView;
    }


    public final void setupSwipeRefresh()
    {
        swipeRefresh = rootView.findViewById(R.id.swipeContainer);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadReports(true);
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.dark_blue, R.color.light_blue);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasStoragePermission(String permissionToCheck)
    {
        // Below API 23 (Android 6.0) the method returns true without checking; from 23 on it asks
        // ContextCompat whether the permission is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            //No permissions needed before 6.0
            return true;
        }
        else
        {
            int result = ContextCompat.checkSelfPermission(getActivity(), permissionToCheck);
            return (result == PackageManager.PERMISSION_GRANTED);
        }
    }

    public void requestStoragePermission()
    {
        // Asks for both read and write storage with request code 100, the only code
        // onRequestPermissionsResult acts on.
        ActivityCompat.requestPermissions(getActivity(), new String[]{ android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 100:
            {
                // If request is cancelled, the result arrays are empty.
                boolean permissionGranted = ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED));

                if (permissionGranted)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Progress Report");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Download report as PDF");
                    analytics.logEvent("Progress", bundle);

                    // Uses the reportPath and fileName fields stored by the item click before the
                    // permission dialog was shown.
                    downloadTask = new FileDownloadTask(getParentActivity(), fileName, reportPath);
                    downloadTask.execute();
                }
                // Results for any other request code fall through the switch and are ignored.
                return;
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The null check covers the case where no download was ever started.
        if(downloadTask != null)
            downloadTask.dismissProgressDialog(getParentActivity());
    }

    public void loadReports(boolean refresh)
    {
        // Repeated here because the swipe listener also reaches this method.
        AppUtils.restartIfNoStudent(getActivity());
        JSONObject payloadJSON = new JSONObject();
        try
        {
            StudentPojo student = GlobalData.getInstance().getStudent();
            payloadJSON.put("student_guid", student.getStudent_guid());
            payloadJSON.put("source", "android");
            ApiCaller.enqueuePublicationsCall(getActivity(), payloadJSON, "SecuredCalls", "getProgressReports", student.getSchool_url(), new ApiCallback()
            {
                @Override
                public void onApiResponse(ApiResponse response)
                {
                    if (response.getStatus().equals("SUCCESS"))
                    {
                        // On success the empty-state card is hidden whatever the number of
                        // reports.
                        swipeRefresh.setRefreshing(false);
                        List dataList = response.getObjectListData(ProgressReportsPojo.class.getName());
                        messageCard.setVisibility(View.GONE);
                        List<ProgressReportsPojo> reportList = new ArrayList<>();
                        for (int i = 0; i < dataList.size(); i++)
                        {
                            reportList.add((ProgressReportsPojo) dataList.get(i));
                            // The same list object is stored on each pass; with zero reports
                            // GlobalData keeps its previous list.
                            GlobalData.getInstance().setProgressReportsPojoList(reportList);
                        }


                        // A fresh adapter on each response replaces the old one, so reloading does
                        // not duplicate rows.
                        ArrayAdapter<ProgressReportsPojo> adapter = new ProgressReportAdapter(getParentActivity());
                        ListView listView = getRootView(ProgressReportsFragment.this).findViewById(R.id.list);
                        listView.setAdapter(adapter);

                        adapter.addAll(reportList);

                        //Set up the list click event and populate the data list
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
                            {
                                // If GlobalData lost the list, the app is restarted rather than
                                // indexing into null.
                                if (GlobalData.getInstance().getProgressReportsPojoList() == null)
                                {
                                    AppUtils.restartApp(getActivity());
                                    return;
                                }
                                ProgressReportsPojo report = GlobalData.getInstance().getProgressReportsPojoList().get(position);
                                GlobalData.getInstance().setCommunity(report);

                                reportPath = report.getProgress_report_path();
                                // For example, a path of "reports/term1.pdf" gives the name
                                // "term1.pdf".
                                fileName = extractFileName(report.getProgress_report_path());

                                // check for permission to write the report to storage
                                boolean havePermission = hasStoragePermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                // Only WRITE_EXTERNAL_STORAGE is checked here, although the
                                // request asks for both read and write.
                                if (havePermission)
                                {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Progress Report");
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Download report as PDF");
                                    analytics.logEvent("Progress", bundle);
                                    downloadTask = new FileDownloadTask(getParentActivity(), fileName, reportPath);
                                    downloadTask.execute();
                                }
                                else
                                {
                                    // The download is not started on this path; it waits for a
                                    // granted result in onRequestPermissionsResult.
                                    requestStoragePermission();
                                }
                            }

                        });
                    }
                    else
                    {
                        // On failure, the spinner is stopped, the server's message is shown and
                        // the empty-state card is made visible.
                        swipeRefresh.setRefreshing(false);
                        AppUtils.showToast(response.getMessage());
                        messageCard.setVisibility(View.VISIBLE);
                    }
                    // Runs after either branch, so the progress bar is hidden for both success and
                    // failure.
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the text after the last slash; a path without slashes comes back whole. Java's split
     * drops trailing empty pieces, so "a/b/" gives "b". A path made only of slashes, such as "/",
     * splits to an empty array and falls back to "PK_" plus the current time in milliseconds. A
     * null path throws.
     */
    public final String extractFileName(String filePath)
    {
        String[] parts = filePath.split("/");
        if (parts != null && parts.length > 0)
        {
            return parts[parts.length - 1];
        }
        else
        {
            return "PK_" + System.currentTimeMillis();
        }
    }

    public static SwipeRefreshLayout getSwipeRefresh(ProgressReportsFragment instance) {
        return instance.swipeRefresh;
    }

    public static CardView getMessageCard(ProgressReportsFragment instance) {
        return instance.messageCard;
    }

    public static View getRootView(ProgressReportsFragment instance) {
        return instance.rootView;
    }

    /**
     * Static setters store the value on the instance and return it unchanged.
     */
    public static String setReportPath(ProgressReportsFragment instance, String reportPath) {
        instance.reportPath = reportPath;
        return reportPath;
    }

    public static String setFileName(ProgressReportsFragment instance, String fileName) {
        instance.fileName = fileName;
        return fileName;
    }

    /**
     * Delegates to the instance's extractFileName, so it follows the same slash and fallback
     * rules.
     */
    public static String toFileName(ProgressReportsFragment instance, String reportPath) {
        return instance.extractFileName(reportPath);
    }

    public static FileDownloadTask setDownloadTask(ProgressReportsFragment instance, FileDownloadTask downloadTask) {
        instance.downloadTask = downloadTask;
        return downloadTask;
    }

    public static String getReportPath(ProgressReportsFragment instance) {
        return instance.reportPath;
    }

    public static String getFileName(ProgressReportsFragment instance) {
        return instance.fileName;
    }

    public static FileDownloadTask getDownloadTask(ProgressReportsFragment instance) {
        return instance.downloadTask;
    }
}
