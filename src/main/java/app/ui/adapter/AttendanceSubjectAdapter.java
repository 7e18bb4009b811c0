/*
 * Lists a student's subjects with their attendance percentage, colored by whether it reaches 75.
 * Unlike the other ArrayAdapter-based lists here, getCount and getItem read the public subjects
 * field rather than the superclass list. Callers must fill subjects directly, and items added
 * through add() are never shown.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.FontHelper;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.AttendanceSubjectPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * attendance subject adapter used to set the student subjects.
 */
public class AttendanceSubjectAdapter extends ArrayAdapter<AttendanceSubjectPojo> {

    /**
     * Sole data source for getCount and getItem; changes to it need notifyDataSetChanged before
     * the list shows them.
     */
    public List<AttendanceSubjectPojo> subjects = new ArrayList<AttendanceSubjectPojo>();

    public AttendanceSubjectAdapter(Context context) {
        super(context, 0, new ArrayList<AttendanceSubjectPojo>());
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendanceSubjectPojo subject = getItem(position);
        TextView percent, subject_name;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.attendance_subject_list, parent, false);
        }

        percent = convertView.findViewById(R.id.subject_attendance_percentage);
        subject_name = convertView.findViewById(R.id.subject_name);

        subject_name.setText(subject.getSubject_name());
        FontHelper.setSeguiSemiBoldFont(getContext(), percent);
        FontHelper.setSegoeSemiLightFont(getContext(), subject_name);

        float present = 0;

        // A blank value shows "0.00%" and leaves the text color as the recycled row last had it.
        if (!AppUtils.isBlank(subject.getPresent())) {
            present = Float.parseFloat(subject.getPresent());
            // The threshold is inclusive: "75" shows 75.00% in pk_green, while "74.5" shows 74.50%
            // in pk_merun. A non-numeric string makes parseFloat throw NumberFormatException.
            if (present >= 75) {
                percent.setTextColor(convertView.getResources().getColor(R.color.pk_green));
            } else {
                percent.setTextColor(convertView.getResources().getColor(R.color.pk_merun));
            }
            percent.setText(String.format("%.2f", present) + "%");
        } else {
            percent.setText("0.00%");
        }
        return convertView;
    }

    @Override
    public AttendanceSubjectPojo getItem(int position) {
        return subjects.get(position);
    }

}
