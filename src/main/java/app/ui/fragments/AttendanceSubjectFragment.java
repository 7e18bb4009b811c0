/*
 * Lists per-subject attendance for the AttendancePojo in the "record" argument. The header shows
 * the record's month in the same form as the detail screen. loadSubjects turns the record's
 * subject entries into AttendanceSubjectPojo items and binds them to the list through
 * AttendanceSubjectAdapter. The view is built once and cached.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.AttendancePojo;
import com.zalvibex.parentof.parent.pojo.AttendanceSubjectPojo;

import app.ui.adapter.AttendanceSubjectAdapter;
import app.util.FontHelper;

import java.util.ArrayList;
import java.util.List;

public class AttendanceSubjectFragment extends BaseFragment{
    private View subjectView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every call, but used only when the view is first built.
        AttendancePojo record = (AttendancePojo) getArguments().getSerializable("record");
        if (subjectView == null) {

            subjectView = inflater.inflate(R.layout.attendancesubjectlayout, container, false);
            TextView header=(TextView)subjectView.findViewById(R.id.title);
            // The record must be non-null here. The null check in loadSubjects comes after this
            // use.
            String month_name = record.getMonth_name();
            FontHelper.setSegoeBoldFont(getActivity(), header);

            final TextView monthName=(TextView)subjectView.findViewById(R.id.month_name);
            // Needs a hyphen in the month name; "abc - xyz" is shown as "ABC xyz".
            String[] time = month_name.split("-");
            FontHelper.setSegoeSemiLightFont(getActivity(), monthName);
            monthName.setText(time[0].trim().toUpperCase() + " " + time[1].trim());


            // Called after subjectView is assigned, because loadSubjects finds the list inside it.
            loadSubjects();
        }
        return subjectView;

    }

    public void loadSubjects()
    {
        try{
            // Reads the argument again rather than taking it as a parameter, so it can be called
            // on its own once the view exists.
            AttendancePojo record = (AttendancePojo) getArguments().getSerializable("record");
            final List<AttendanceSubjectPojo> subjects= new ArrayList<>();
            if(record!=null) {
           for (int i=0;i<record.getSubjects().size();i++)
            {
                // Each entry is expected to be a Gson LinkedTreeMap, the form Gson gives untyped
                // JSON objects. Null entries are skipped, and any value that is not a String fails
                // the cast.
                LinkedTreeMap subject = (LinkedTreeMap) record.getSubjects().get(i);
                if (subject != null) {
                    String subject_name = (String) subject.get("subject_name");
                    String present = (String) subject.get("present");
                    AttendanceSubjectPojo pojo = new AttendanceSubjectPojo();
                    pojo.setSubject_name(subject_name);
                    pojo.setPresent(present);
                    subjects.add(pojo);
                }
            }
                AttendanceSubjectAdapter adapter = new AttendanceSubjectAdapter(getParentActivity());
                ListView list = (ListView) subjectView.findViewById(R.id.list);
                // The list is assigned to the adapter's field before the adapter is attached to
                // the ListView.
                adapter.subjects = subjects;
                list.setAdapter(adapter);

            }
        }
    catch (Exception e)
    {
        // Any failure, such as a cast or a missing list, is only printed, and the ListView keeps
        // no adapter.
        e.printStackTrace();
    }
    }
}
