/*
 * Shows a student's attendance as swipeable pages, one page per record fetched from the server.
 * onCreateView builds the view once, caches it in rootView and calls loadAttendance, which
 * enqueues the request. The callback stores the records in GlobalData and adds a detail page or a
 * subject-wise page for each record to AttendancePagerAdapter. It then opens the page for the
 * current month, or the last page if none matches. The previous and next arrows move the pager one
 * page at a time. A page-change listener shows or hides them, using pageCount to find the last
 * page.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.AttendancePojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.zalvibex.parentof.parent.GlideApp;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.FontHelper;

public class AttendanceFragment extends BaseFragment {

    public View rootView;
    /**
     * Number of records in the last successful load; the page listener treats pageCount - 1 as the
     * last page.
     */
    public int pageCount = 0;
    public ViewPager pager;
    public View previousIcon;
    public View nextIcon;
    public CardView messageCard;
    public AttendancePagerAdapter pagerAdapter;
    public FirebaseAnalytics analytics;
    public ProgressBar progressBar;
    public TextView heading;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        // Inflating and wiring happen only on the first call. Later calls return the cached
        // rootView, so the adapter, the listeners and the request are not set up again when the
        // view is recreated.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.attendance_swipe_layout, container, false);
            previousIcon = rootView.findViewById(R.id.previous_icon);
            nextIcon = rootView.findViewById(R.id.next_icon);
            heading=rootView.findViewById(R.id.heading);
            messageCard = rootView.findViewById(R.id.message);
            CircleImageView studentImage = rootView.findViewById(R.id.studentImage);
            TextView studentName = rootView.findViewById(R.id.student_name);
            analytics = FirebaseAnalytics.getInstance(getActivity());
            // Runs before the student is read from GlobalData, which the lines below dereference.
            AppUtils.restartIfNoStudent(getActivity());
            StudentPojo studentPojo = GlobalData.getInstance().getStudent();
           // Glide loads the photo asynchronously into the round image, showing the placeholder
           // until it arrives and skipping the fade animation.
           GlideApp.with(this).load(studentPojo.getStudent_photo()).placeholder(R.drawable.ic_child_placeholder).dontAnimate().into(studentImage);
           FontHelper.setSeguiSemiBoldFont(getActivity(),heading);
            studentName.setText(studentPojo.getStudent_name());


           if(pager==null){
               pager = rootView.findViewById(R.id.pager);
           }
            // The child fragment manager is used because the pages are fragments nested inside
            // this one.
            pagerAdapter = new AttendancePagerAdapter(getChildFragmentManager());
            pager.setAdapter(pagerAdapter);

            // Only enqueues the request; the pages appear when its callback runs.
            loadAttendance();


            previousIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Attendance");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Previous Month Attendance ");
                    analytics.logEvent("Attendance", bundle);
                    // On the first page this asks for index -1, which ViewPager clamps to 0.
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                }
            });

            nextIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Attendance");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Next Month Attendance ");
                    analytics.logEvent("Attendance", bundle);
                    // On the last page this asks for one past the end, which ViewPager clamps to
                    // the last index.
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
            });

            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        }

        return rootView;
    }


    /**
     * Same as loadAttendance(false).
     */
    public void loadAttendance() {
        loadAttendance(false);
    }


    /**
     * Posts student_guid to the getAttendance call at the student's school URL through ApiCaller;
     * everything below runs later in the callback.
     */
    public void loadAttendance(boolean forceLoad) {
        AppUtils.restartIfNoStudent(getActivity());
        try {
            JSONObject params = new JSONObject();
            StudentPojo studentPojo = GlobalData.getInstance().getStudent();
            params.put("student_guid", studentPojo.getStudent_guid());
            ApiCaller.enqueuePublicationsCall(getActivity(), params, "SecuredCalls", "getAttendance", studentPojo.getSchool_url(), new ApiCallback() {
                @Override
                public void onApiResponse(ApiResponse response) {
                    // Any status other than SUCCESS only shows the server's message as a toast.
                    if (response.getStatus().equals("SUCCESS")) {
                        // The response list is untyped, so each element is cast to AttendancePojo
                        // and copied into a typed list.
                        List attendance = response.getObjectListData(AttendancePojo.class.getName());
                        List<AttendancePojo> attendanceList = new ArrayList();
                        for (int i = 0; i < attendance.size(); i++) {
                            AttendancePojo attendancePojo = (AttendancePojo) attendance.get(i);
                            attendanceList.add(attendancePojo);
                        }
                        GlobalData.getInstance().setAttendancePojoList(attendanceList);
                        pageCount = attendanceList.size();

                        // With no records, the message card is shown instead of any pages.
                        if (attendanceList.size() == 0) {
                            messageCard.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            // The next arrow is shown only when there is a second page to move to;
                            // the previous arrow starts hidden because the pager begins on the
                            // first page.
                            if (attendanceList.size() > 1) {
                                nextIcon.setVisibility(View.VISIBLE);
                            }
                            messageCard.setVisibility(View.GONE);
                            previousIcon.setVisibility(View.GONE);

                            // Each record gets one page, in list order, so page positions match
                            // the list indexes that findCurrentMonthIndex returns. Records whose
                            // attendance_type is Subject_Wise use AttendanceSubjectFragment and
                            // the rest use AttendanceDetailFragment; either one receives the
                            // record as the serializable argument "record".
                            for (AttendancePojo record : attendanceList) {
                                AttendanceDetailFragment attendanceDetailFragment = new AttendanceDetailFragment();
                                AttendanceSubjectFragment attendanceSubjectFragment =new AttendanceSubjectFragment();
                                Bundle args = new Bundle();
                                args.putSerializable("record", record);
                                if ("Subject_Wise".equals(record.getAttendance_type())) {
                                    attendanceSubjectFragment.setArguments(args);
                                    pagerAdapter.addFragment(attendanceSubjectFragment);
                                } else {
                                    attendanceDetailFragment.setArguments(args);
                                    pagerAdapter.addFragment(attendanceDetailFragment);
                                }
                            }

                            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(final int position) {

                                    // The first page hides previous and the page at pageCount - 1
                                    // hides next; any other page shows both. For example, with 3
                                    // pages, page 1 shows both arrows.
                                    if (position == 0) {
                                        previousIcon.setVisibility(View.GONE);
                                        nextIcon.setVisibility(View.VISIBLE);
                                    } else if (position == (pageCount - 1)) {
                                        previousIcon.setVisibility(View.VISIBLE);
                                        nextIcon.setVisibility(View.GONE);
                                    } else {
                                        previousIcon.setVisibility(View.VISIBLE);
                                        nextIcon.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(final int state) {

                                }
                            });
                            // The listener is registered before this jump, so moving to a
                            // different page fires onPageSelected and sets the arrows for it. With
                            // 5 records and none for the current month, index is -1 and becomes 4,
                            // the last page.
                            int index = findCurrentMonthIndex(attendanceList);
                            if (index <= -1) {
                                index = pageCount - 1;
                            }
                            // Passing false jumps straight to the page without the scroll
                            // animation.
                            pager.setCurrentItem(index, false);
                            progressBar.setVisibility(View.GONE);

                        }
                    } else {
                        AppUtils.showToast(response.getMessage());

                    }
                }
            });
        } catch (JSONException e) {
        }
    }


    /**
     * Returns the list position of the first non-null record whose month_name equals
     * AppUtils.getCurrentMonthYear(), ignoring case. Returns -1 when nothing matches or the list
     * is empty.
     */
    public final int findCurrentMonthIndex(List<AttendancePojo> attendanceList) {
        int index = -1;
        for (AttendancePojo attendancePojo : attendanceList) {
            if (attendancePojo != null) {
                if (AppUtils.getCurrentMonthYear().equalsIgnoreCase(attendancePojo.getMonth_name())) {
                    // indexOf gives the position of the first element that equals the match, using
                    // equals.
                    index = attendanceList.indexOf(attendancePojo);
                    break;
                }
            }
        }
        return index;
    }


    /**
     * Pager adapter over a list of fragments built in advance. getItem returns the stored fragment
     * at a position instead of creating one, and getCount is the size of the list.
     */
    public class AttendancePagerAdapter extends FragmentPagerAdapter {
        public List<BaseFragment> fragments = new ArrayList();

        public AttendancePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            return fragments.get(position);
        }

        /**
         * Appends one page and tells the pager the count changed, so pages can be added after
         * setAdapter.
         */
        public void addFragment(BaseFragment fragment) {
            this.fragments.add(fragment);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public String getPageTitle(int position) {
            // Every page has the same title.
            return "Attendance";
        }
    }

}
