/*
 * Shows one month's attendance totals from an AttendancePojo passed in the "record" argument. The
 * view is inflated and filled only on the first onCreateView; later calls return the cached view
 * without reading the arguments again. Each count is shown only when it is not blank, and
 * otherwise the layout's default text stays.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.AttendancePojo;

import app.util.AppUtils;
import app.util.FontHelper;

public class AttendanceDetailFragment extends BaseFragment {
    /**
     * Cached view. It keeps the texts set on the first pass when the fragment's view is recreated.
     */
    private View detailView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (detailView == null) {
            detailView = inflater.inflate(R.layout.attendance_detail_layout, container, false);

            // The arguments must be present; a null record leaves every field at its layout
            // default.
            AttendancePojo record = (AttendancePojo) getArguments().getSerializable("record");
            if (record != null) {
                TextView headerText = (TextView) detailView.findViewById(R.id.title);

                TextView classesTaken = (TextView) detailView.findViewById(R.id.classes_taken);


                TextView classesAttended = (TextView) detailView.findViewById(R.id.classes_attended);


                TextView absentCount = (TextView) detailView.findViewById(R.id.absent_count);
                TextView total = (TextView) detailView.findViewById(R.id.total);
                TextView percentage = (TextView) detailView.findViewById(R.id.attendance_percentage);
                TextView monthName = (TextView) detailView.findViewById(R.id.month_name);
                FontHelper.setSeguiSemiBoldFont(getActivity(), classesTaken);
                FontHelper.setSeguiSemiBoldFont(getActivity(), classesAttended);
                FontHelper.setSeguiSemiBoldFont(getActivity(), absentCount);
                FontHelper.setSeguiSemiBoldFont(getActivity(), total);
                FontHelper.setSeguiSemiBoldFont(getActivity(), percentage);
                FontHelper.setSegoeBoldFont(getActivity(), headerText);
                FontHelper.setSeguiSemiBoldFont(getActivity(), monthName);

                // Blank values skip setText, so the layout's default text stays in place.
                if (!AppUtils.isBlank(record.getTaken())) {
                    classesTaken.setText(record.getTaken());
                }
                if (!AppUtils.isBlank(record.getPresented())) {
                    classesAttended.setText(record.getPresented());
                }
                if (!AppUtils.isBlank(record.getAbsentcount())) {
                    absentCount.setText(record.getAbsentcount());
                }

                // Set even when the parts are blank. For example, presented "18" and taken "20"
                // give "18/20".
                total.setText(record.getPresented() + "/" + record.getTaken());
                if (!AppUtils.isBlank(record.getPercentage())) {
                    percentage.setText(record.getPercentage());
                }


                // The month name needs at least one hyphen, or time[1] is out of range. For
                // example, "abc - xyz" splits into "abc " and " xyz" and shows "ABC xyz".
                String[] time = record.getMonth_name().split("-");
                monthName.setText(time[0].trim().toUpperCase() + " " + time[1].trim());


            }
        }
        return detailView;
    }
}
