/*
 * Shows one ward's home page inside WardsFragment's pager: a header with the student's name and
 * photo, an arrow that moves to a neighbouring ward, and a list of feature options built from that
 * student's flags and counts. The "index" argument picks the student from GlobalData's student
 * list. This happens when the view is first built and again whenever the pager adapter's
 * observable calls update. Tapping an option stores the student in GlobalData as the community,
 * logs an analytics event and starts CommunityHomeActivity with a "Message" extra chosen by the
 * option's id. The view, option list and adapter are created once and reused on later onCreateView
 * calls.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.CommunityHomeActivity;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.HomeOption;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.GlobalData;

import de.hdodenhof.circleimageview.CircleImageView;

import com.zalvibex.parentof.parent.GlideApp;
import app.ui.adapter.HomeOptionsAdapter;
import app.util.AppUtils;
import app.util.FontHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HomeFragment extends BaseFragment implements View.OnClickListener, Observer {
    /**
     * The ward this page shows; null until read from GlobalData, and it stays null while the list
     * is empty.
     */
    public StudentPojo student;
    public View rootView;
    public CircleImageView photo;
    /**
     * Index of this page's student in GlobalData's student list, taken from the "index" argument;
     * 0 when no arguments are set.
     */
    public int position;
    /**
     * Backing list shared with optionsAdapter; loadOptions clears and refills it in place, so the
     * adapter must keep working on this same instance.
     */
    public List<HomeOption> options;
    public HomeOptionsAdapter optionsAdapter;
    /**
     * Obtained in onCreateView when an activity is attached; openOption logs every known option
     * through it.
     */
    public FirebaseAnalytics analytics;

    /**
     * index is the adapter position, not the option id: the id at that position picks the
     * destination, so the display order in loadOptions (Progress Report, id 7, before Ward
     * Details, id 6) does not change routing. GlobalData's community is set before the switch, so
     * it is updated even for an unknown id, which then logs nothing and starts nothing.
     */
    public void openOption(int index) {
        GlobalData.getInstance().setCommunity(this.student);
        int id = this.options.get(index).getId();
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getParentActivity(), CommunityHomeActivity.class);
        // Every known id does the same three things: log a "Home" event with its own category and
        // item name, put a "Message" extra whose value differs per id, and start
        // CommunityHomeActivity; for example id 3 sends "Attendance".
        switch (id) {
            case 1:
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Messages");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "View All Messages");
                this.analytics.logEvent("Home", bundle);
                intent.putExtra("Message", "Message");
                startActivity(intent);
                return;
            case 2:
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Circulars");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "View All Circulars");
                this.analytics.logEvent("Home", bundle);
                intent.putExtra("Message", "Circualr");
                startActivity(intent);
                return;
            case 3:
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Attendance");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "View Attendance");
                this.analytics.logEvent("Home", bundle);
                intent.putExtra("Message", "Attendance");
                startActivity(intent);
                return;
            case 4:
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Fees");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "View Fees due,Paid");
                this.analytics.logEvent("Home", bundle);
                intent.putExtra("Message", "Fees");
                startActivity(intent);
                return;
            case 5:
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Calender");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "View Events");
                this.analytics.logEvent("Home", bundle);
                intent.putExtra("Message", "Calender");
                startActivity(intent);
                return;
            case 6:
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Ward details");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "View Ward Details");
                this.analytics.logEvent("Home", bundle);
                intent.putExtra("Message", "Ward");
                startActivity(intent);
                return;
            case 7:
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Progress Reports");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "View Reports");
                this.analytics.logEvent("Home", bundle);
                intent.putExtra("Message", "Progress");
                startActivity(intent);
                return;
            default:
                return;
        }

    }

    /**
     * Rebuilds the options from the current student. Only the exact string "Y" in a disable flag
     * hides an option; null or any other value shows it. Without a student there are no options.
     */
    public final void loadOptions() {
        // Cleared first so that a repeated call, such as from update, does not append duplicates;
        // options and optionsAdapter must already exist, which onCreateView ensures before its own
        // call.
        this.options.clear();
        if (this.student == null) {
            // The adapter is still told of the change so that a page without a student shows an
            // empty list.
            this.optionsAdapter.notifyDataSetChanged();
            return;
        }
        // Each block follows the same pattern: a null flag or any value other than "Y" adds the
        // option. For Messages an unread count of 5 gives the subtitle "5 unread", and a null
        // count gives an empty subtitle.
        if (this.student.getIs_app_messages_disable() != null) {
            if (!"Y".equals(this.student.getIs_app_messages_disable())) {
                this.options.add(new HomeOption(1, "Messages", R.mipmap.messages_material, this.student.getUnread_sms_count() != null ? this.student.getUnread_sms_count() + " unread" : ""));
            }
        } else {
            this.options.add(new HomeOption(1, "Messages", R.mipmap.messages_material, this.student.getUnread_sms_count() != null ? this.student.getUnread_sms_count() + " unread" : ""));
        }
        if (this.student.getIs_app_publications_disable() != null) {
            if (!"Y".equals(this.student.getIs_app_publications_disable())) {
                this.options.add(new HomeOption(2, "Circulars", R.mipmap.circulars_material, this.student.getUnread_circular_count() != null ? this.student.getUnread_circular_count() + " unread" : ""));
            }
        } else {
            this.options.add(new HomeOption(2, "Circulars", R.mipmap.circulars_material, this.student.getUnread_circular_count() != null ? this.student.getUnread_circular_count() + " unread" : ""));
        }
        if (this.student.getIs_app_attendance_disable() != null) {
            if (!"Y".equals(this.student.getIs_app_attendance_disable())) {
                // Attendance, Fees, Calendar and Progress Report pass the student's value through
                // unchanged as the subtitle.
                this.options.add(new HomeOption(3, "Attendance", R.mipmap.attendance_material, this.student.getAttendance_percentage()));
            }
        } else {
            this.options.add(new HomeOption(3, "Attendance", R.mipmap.attendance_material, this.student.getAttendance_percentage()));
        }
        if (this.student.getIs_app_fees_disable() != null) {
            if (!"Y".equals(this.student.getIs_app_fees_disable())) {
                this.options.add(new HomeOption(4, "Fees", R.mipmap.fees_material, this.student.getFee_invoice_count()));
            }
        } else {
            this.options.add(new HomeOption(4, "Fees", R.mipmap.fees_material, this.student.getFee_invoice_count()));
        }
        if (this.student.getIs_app_calender_disable() != null) {
            if (!"Y".equals(this.student.getIs_app_calender_disable())) {
                this.options.add(new HomeOption(5, "Calendar", R.mipmap.calendar_material, this.student.getUpcoming_event_count()));
            }
        } else {
            this.options.add(new HomeOption(5, "Calendar", R.mipmap.calendar_material, this.student.getUpcoming_event_count()));
        }
        if (this.student.getIs_app_progress_report_disable() != null) {
            if (!"Y".equals(this.student.getIs_app_progress_report_disable())) {
                // Progress Report (id 7) is added before Ward Details (id 6); the order of adds is
                // the order shown.
                this.options.add(new HomeOption(7, "Progress Report", R.mipmap.progress_material, this.student.getProgress_report_count()));
            }
        } else {
            this.options.add(new HomeOption(7, "Progress Report", R.mipmap.progress_material, this.student.getProgress_report_count()));
        }
        if (this.student.getIs_app_ward_details_disable() != null) {
            if (!"Y".equals(this.student.getIs_app_ward_details_disable())) {
                // A null ward details message becomes an empty subtitle.
                this.options.add(new HomeOption(6, "Ward Details", R.mipmap.ward_material, this.student.getWard_details_message() != null ? this.student.getWard_details_message() : ""));
            }
        } else {
            this.options.add(new HomeOption(6, "Ward Details", R.mipmap.ward_material, this.student.getWard_details_message() != null ? this.student.getWard_details_message() : ""));
        }
        // Notified once after all additions, so the list redraws with the final set.
        this.optionsAdapter.notifyDataSetChanged();
    }

    /**
     * Handles only the arrow: on the last ward it goes back one page, otherwise forward one. With
     * three wards, position 2 moves to 1, while positions 0 and 1 move to 1 and 2. The parent
     * fragment must be a WardsFragment for the cast to hold.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.arrow && getParentFragment() != null && GlobalData.getInstance().getStudentPojoList() != null) {
            if (GlobalData.getInstance().getStudentPojoList().size() == this.position + 1) {
                ((WardsFragment) getParentFragment()).selectPage(this.position - 1);
            } else {
                ((WardsFragment) getParentFragment()).selectPage(this.position + 1);
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only once; later calls return the cached view, so student, options and the adapter
        // survive the view being detached and reattached.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_home_layout, container, false);
            this.photo = this.rootView.findViewById(R.id.studentImage);
            TextView name = this.rootView.findViewById(R.id.student_name);
            ImageView arrow = this.rootView.findViewById(R.id.arrow);
            RecyclerView rvFeatures = this.rootView.findViewById(R.id.rv_features);

            Bundle bundle = getArguments();
            if (bundle != null) {
                this.position = bundle.getInt("index");
            }
            if (getActivity() != null) {
                this.analytics = FirebaseAnalytics.getInstance(getActivity());
            }

            // A missing student list calls for a full app restart.
            if (GlobalData.getInstance().getStudentPojoList() == null) {
                AppUtils.restartApp(getActivity());
            }

            // With an empty list the student stays null: the name is left unset, no photo is
            // loaded and no option is shown.
            if (!GlobalData.getInstance().getStudentPojoList().isEmpty()) {
                this.student = GlobalData.getInstance().getStudentPojoList().get(this.position);
            }

            // The arrow icon matches onClick: hidden for zero or one ward, a previous icon on the
            // last page and a next icon elsewhere.
            if (GlobalData.getInstance().getStudentPojoList().size() <= 1) {
                arrow.setVisibility(View.GONE);
            } else if (GlobalData.getInstance().getStudentPojoList().size() == this.position + 1) {
                arrow.setImageResource(R.mipmap.previous);
            } else {
                arrow.setImageResource(R.mipmap.next);
            }

            FontHelper.setSeguiSemiBoldFont(getActivity(), name);

            arrow.setOnClickListener(this);
            if (this.student != null) {
                name.setText(this.student.getStudent_name());
            }

            // options must exist before the adapter is built on it and before loadOptions fills
            // it.
            this.options = new ArrayList<>();
            rvFeatures.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Item clicks are routed back to openOption with the adapter position.
            this.optionsAdapter = new HomeOptionsAdapter(getActivity(), this.options, new HomeOptionsAdapter.OnOptionClickListener() {
                public void onItemClick(int index) {
                    HomeFragment.this.openOption(index);
                }
            });
            rvFeatures.setAdapter(this.optionsAdapter);
            loadOptions();
        }
        return this.rootView;
    }

    public void onResume() {
        super.onResume();
        // The photo is reloaded on every resume, and nothing is loaded without a student. The
        // placeholder shows until Glide delivers the image, and dontAnimate drops Glide's default
        // transition.
        if (this.student != null) {
            GlideApp.with(this).load(this.student.getStudent_photo()).placeholder(R.drawable.ic_child_placeholder).dontAnimate().into(this.photo);
        }
    }

    /**
     * Observer callback, reached through WardsPagerAdapter's observable after a data-only reload.
     * The page keeps its position and re-reads the student at that index from the new list; with
     * an empty list the previous student is kept. It relies on onCreateView having run, because
     * loadOptions uses options and optionsAdapter.
     */
    public void update(Observable observable, Object arg) {
        if (!GlobalData.getInstance().getStudentPojoList().isEmpty()) {
            this.student = GlobalData.getInstance().getStudentPojoList().get(this.position);
        }
        loadOptions();
    }
}
