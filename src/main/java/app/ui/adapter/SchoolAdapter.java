/*
 * Shows each School as one row holding its name, starting from an empty list that callers fill
 * with addAll.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.School;

import java.util.ArrayList;

import app.ui.NavigationActivity;

public class SchoolAdapter extends ArrayAdapter<School> {

    public SchoolAdapter(NavigationActivity activity) {
        super(activity, 0, new ArrayList<School>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        School school = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflated only when there is no recycled row to reuse; the name is set on every bind,
            // so reused rows show the current school.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.school_list_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(school.getSchool_name());
        return convertView;
    }
}
