package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.StudentProfilePojo;

import java.util.ArrayList;

/**
 * Row adapter for student profile fields, shown as label and value pairs.
 */
public class StudentProfileAdapter extends ArrayAdapter<StudentProfilePojo> {

    public StudentProfileAdapter(Activity activity) {
        super(activity, 0, new ArrayList<StudentProfilePojo>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        StudentProfilePojo studentProfilePojo = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.student_profile_row, parent, false);
        }

        // Lookup view for data population
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView value = (TextView) convertView.findViewById(R.id.value);
        // Populate the data into the template view using the data object
        if (studentProfilePojo != null) {
            if (!studentProfilePojo.getField_label().contains("photo") && !studentProfilePojo.getField_label().contains("Photo")) {
                title.setText(studentProfilePojo.getField_label());
                value.setText(studentProfilePojo.getField_value());
            } else {
                title.setText("");
                value.setText("");
            }
        }
        return convertView;
    }
}
