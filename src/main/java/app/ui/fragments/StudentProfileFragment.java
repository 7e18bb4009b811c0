/*
 * Shows the selected student's name and photo and a list of profile entries loaded from the
 * student's school server. The student comes from GlobalData; loadStudentProfile sends the
 * request, stores the parsed list back in GlobalData and binds it to the ListView. A pull on the
 * swipe container runs the same load again. The view and its first load happen only on the first
 * onCreateView.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.pojo.StudentProfilePojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ui.adapter.StudentProfileAdapter;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.FontHelper;
import com.zalvibex.parentof.parent.GlideApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StudentProfileFragment extends BaseFragment {

    private View profileView;
    /**
     * Hidden after the first successful load and never shown again, even on later refreshes.
     */
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (profileView == null) {
            profileView = inflater.inflate(R.layout.student_profile_layout, container, false);
            TextView name = (TextView) profileView.findViewById(R.id.student_name);
            TextView heading = (TextView) profileView.findViewById(R.id.student_profile_heading);
            CircleImageView ivDisplayImage = (CircleImageView) profileView.findViewById(R.id.studentImage);
            progressBar = (ProgressBar) profileView.findViewById(R.id.progressBar);
            FontHelper.setSeguiSemiBoldFont(getContext(), name);
            FontHelper.setSeguiSemiBoldFont(getContext(), heading);
            // Runs before the student is read from GlobalData just below.
            AppUtils.restartIfNoStudent(getActivity());
            StudentPojo studentPojo = GlobalData.getInstance().getStudent();
            name.setText(studentPojo.getStudent_name());

            // Glide ties the load to this fragment's lifecycle and shows the placeholder until the
            // photo arrives.
            GlideApp.with(this).load(studentPojo.getStudent_photo()).placeholder(R.drawable.ic_child_placeholder).dontAnimate().into(ivDisplayImage);
            setupSwipeRefresh();
            // First load when the view is built; later loads come only from the swipe gesture.
            loadStudentProfile(false);
        }
        return profileView;
    }

    private void setupSwipeRefresh() {
        swipeRefresh = (SwipeRefreshLayout) profileView.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStudentProfile(true);
            }
        });
        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(R.color.dark_blue, R.color.light_blue);
    }


    /**
     * Sends the student's guid to that student's school URL, not to a fixed server.
     */
    public void loadStudentProfile(boolean isRefresh) {
        AppUtils.restartIfNoStudent(getActivity());
        try {
            JSONObject requestData = new JSONObject();
            StudentPojo studentPojo = GlobalData.getInstance().getStudent();
            requestData.put("student_guid", studentPojo.getStudent_guid());
            requestData.put("source", "android");
            ApiCaller.enqueuePublicationsCall(getActivity(), requestData, "SecuredCalls", "getStudentDetails", studentPojo.getSchool_url(), new ApiCallback() {
                @Override
                public void onApiResponse(ApiResponse apiResponse) {
                    if (apiResponse.getStatus().equals("SUCCESS")) {
                        // The refresh spinner is stopped in both branches so a pull never leaves
                        // it spinning.
                        swipeRefresh.setRefreshing(false);
                        // The data is parsed by class name into a raw list, then each item is cast
                        // into a typed list.
                        List objects = apiResponse.getObjectListData(StudentProfilePojo.class.getName());
                        List<StudentProfilePojo> list = new ArrayList<StudentProfilePojo>();
                        for (int i = 0; i < objects.size(); i++) {
                            list.add((StudentProfilePojo) objects.get(i));
                        }
                        GlobalData.getInstance().setStudentProfilePojoList(list);
                        // A new adapter is built on every response, so a refresh replaces the rows
                        // rather than adding to them.
                        StudentProfileAdapter adapter = new StudentProfileAdapter(getParentActivity());
                        ListView listView = (ListView) profileView.findViewById(R.id.list);
                        adapter.addAll(list);
                        listView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // On failure the progress bar stays as it was and the old rows, if any,
                        // remain.
                        swipeRefresh.setRefreshing(false);
                        AppUtils.showToast(apiResponse.getMessage());
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
