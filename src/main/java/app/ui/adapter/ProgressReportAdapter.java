package app.ui.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.ProgressReportsPojo;

import java.util.ArrayList;

import app.util.FontHelper;

/**
 * Row adapter for progress reports; each row shows the test name.
 */
public class ProgressReportAdapter extends ArrayAdapter<ProgressReportsPojo> {
    public Activity activity;

    public ProgressReportAdapter(Activity activity) {
        super(activity, 0, new ArrayList<ProgressReportsPojo>());
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        if (this.activity == null) {
            return null;
        }
        ProgressReportsPojo progressReportsPojo = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.progress_report_list, parent, false);
        }

        // Lookup view for data population
        TextView title = (TextView) convertView.findViewById(R.id.title);

        // Populate the data into the template view using the data object
        if (progressReportsPojo.getTest_name() != null) {
            title.setText(Html.fromHtml(progressReportsPojo.getTest_name()));
            FontHelper.setSegoeSemiLightFont(getContext(), title);
        } else {
            title.setText("");
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
