/*
 * Lists a student's fee transactions, each row from the fees_transaction_list layout showing
 * amount, status and date. Items come from the ArrayAdapter's list, which the caller fills after
 * construction. The constructor also keeps the activity in a public field that getView checks
 * before binding.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.FontHelper;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.FeeTransactionPojo;

import java.util.ArrayList;

/**
 * fee transaction adapter used to get the particular students fees details.
 */

public class FeeTransactionAdapter extends ArrayAdapter<FeeTransactionPojo> {


    /**
     * Public and writable; while it is null, getView returns no view at all.
     */
    public Activity activity = null;

    public FeeTransactionAdapter(Activity activity) {
        super(activity, 0, new ArrayList<FeeTransactionPojo>());
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (activity == null)
            return null;
        FeeTransactionPojo transaction = getItem(position);
        TextView amount, status, date;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fees_transaction_list, parent, false);
        }

        amount = convertView.findViewById(R.id.amount);
        status = convertView.findViewById(R.id.status);
        date = convertView.findViewById(R.id.transaction_date);

        FontHelper.setSegoeBoldFont(getContext(), amount);
        // Status keeps the layout's default font; only amount and date get custom fonts.
        FontHelper.setSegoeSemiLightFont(getContext(), date);

        // Blank amounts and dates clear the recycled text. Status is set whenever non-null, so an
        // empty status clears the field.
        if (!AppUtils.isBlank(transaction.getTransaction_amount())) {
            amount.setText(transaction.getTransaction_amount());
        } else {
            amount.setText("");
        }

        // A null status leaves whatever status text the recycled row already had.
        if (transaction.getTransaction_status() != null) {
            status.setText(transaction.getTransaction_status());
        }

        if (!AppUtils.isBlank(transaction.getTransaction_date())) {
            date.setText(transaction.getTransaction_date());
        } else {
            date.setText("");
        }


        return convertView;
    }
}
