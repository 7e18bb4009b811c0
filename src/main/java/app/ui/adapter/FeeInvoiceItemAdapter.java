package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.FeeInvoiceItemPojo;

import java.util.ArrayList;

import app.util.AppUtils;

/**
 * Row adapter for fee invoice line items; each row shows one item's name and amount.
 */
public class FeeInvoiceItemAdapter extends ArrayAdapter<FeeInvoiceItemPojo> {

    public FeeInvoiceItemAdapter(Activity activity) {
        // Resource id 0 is fine because getView inflates invoice_item_list itself. The adapter
        // starts with its own empty list, filled later through add or addAll.
        super(activity, 0, new ArrayList<FeeInvoiceItemPojo>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        FeeInvoiceItemPojo feeInvoiceItemPojo = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.invoice_item_list, parent, false);
        }
        // Lookup view for data population
        TextView itemName = (TextView) convertView.findViewById(R.id.item_name);
        TextView itemAmount = (TextView) convertView.findViewById(R.id.item_amount);
        // Populate the data into the template view using the data object
        if (!AppUtils.isBlank(feeInvoiceItemPojo.getItem_name())) {
            itemName.setText(feeInvoiceItemPojo.getItem_name());
        } else {
            itemName.setText("");
        }
        if (!AppUtils.isBlank(feeInvoiceItemPojo.getItem_amount())) {
            itemAmount.setText(feeInvoiceItemPojo.getItem_amount());
        } else {
            itemAmount.setText("");
        }
        return convertView;
    }
}
