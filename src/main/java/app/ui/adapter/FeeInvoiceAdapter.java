/*
 * Lists fee invoices with a checkbox for choosing which ones to pay. The choice is kept in two
 * places: each invoice's selected flag and the selected-invoice list in the GlobalData singleton.
 * getView binds the row and decides whether its checkbox can be ticked. A checkbox click updates
 * the flag, rebuilds the global list from all invoices in order, re-binds every row and shows or
 * hides the external select button. The invoices list is kept by reference, so the caller and this
 * adapter work on the same list.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.ui.fragments.InvoiceFragment;
import app.util.AppUtils;
import app.util.FontHelper;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.FeeInvoicePojo;
import com.zalvibex.parentof.parent.utils.GlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * FeeinvoiceAdapter is used to load the fee invoices
 * of the student specified. It is extended to base adapter.
 */

public class FeeInvoiceAdapter extends BaseAdapter {

    /**
     * Serves as the context for inflation and for applying fonts.
     */
    private Activity activity;
    /**
     * Button owned by the hosting screen; it is visible only while at least one invoice is
     * selected.
     */
    private Button selectButton;
    private List<FeeInvoicePojo> invoices;

    public FeeInvoiceAdapter(Activity activity, List<FeeInvoicePojo> invoices,
                             InvoiceFragment navigator, Button selectButton) {
        this.activity = activity;
        this.selectButton = selectButton;
        this.invoices = invoices;
    }

    @Override
    public int getCount() {
        return invoices.size();
    }

    /**
     * Method to get an invoice specified by position
     */
    @Override
    public Object getItem(int location) {
        return invoices.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id changes when rows are inserted or removed before it.
        return position;
    }

    /**
     * Binds an invoice row and its selection checkbox.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FeeInvoicePojo invoice = (FeeInvoicePojo) getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with no parent means the layout root's layout parameters are not applied
            // by the inflater.
            convertView = inflater.inflate(R.layout.invoice_list, null);
        }



        TextView title;
        TextView due_date;
        TextView amount;


        title = convertView.findViewById(R.id.title);
        due_date = convertView.findViewById(R.id.due_date);
        amount = convertView.findViewById(R.id.amount);

        FontHelper.setSeguiSemiBoldFont(activity, title);
        FontHelper.setSegoeSemiLightFont(activity, amount);

        if (!AppUtils.isBlank(invoice.getInvoice_title())) {
            title.setText(invoice.getInvoice_title());
        } else {
            title.setText("");
        }

        if (!AppUtils.isBlank(invoice.getInvoice_due_date())) {
            due_date.setVisibility(View.VISIBLE);
            due_date.setText("Due Date :  " + invoice.getInvoice_due_date());
        } else {
            due_date.setVisibility(View.GONE);
        }

        // A non-null amount is shown by concatenating it to an empty string; a null amount clears
        // the recycled text.
        if (invoice.getInvoice_amount() != null)
            amount.setText(invoice.getInvoice_amount() + "");
        else
            amount.setText("");


        final CheckBox checkBox = convertView.findViewById(R.id.checkBox);
        List<FeeInvoicePojo> selectedInvoice = GlobalData.getInstance().getSelectedInvoice();
        // The checked state comes from the invoice's own flag, so it survives view recycling.
        checkBox.setChecked(invoice.isSelected());

        // An online payment flag of "Y" makes the checkbox tickable; any other value, including
        // null, disables it.
        if ("Y".equals(invoice.getEnable_online_payment()))
            checkBox.setEnabled(true);
        else
            checkBox.setEnabled(false);

        // Once anything is selected, this overrides the online-payment rule: only invoices sharing
        // the last selected invoice's account head guid stay enabled. Example: with head A last
        // selected, an invoice under head B is disabled even with online payment "Y", and one
        // under A is enabled even without it. This keeps a selection within one account head.
        if (selectedInvoice != null && selectedInvoice.size() > 0) {
            if (selectedInvoice.get(selectedInvoice.size() - 1).getAccount_head_guid().equals(invoice.getAccount_head_guid())) {
                checkBox.setEnabled(true);
            } else {
                checkBox.setEnabled(false);
            }
        }

        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    invoice.setSelected(true);
                } else {
                    invoice.setSelected(false);
                }

                // The global list is rebuilt from scratch in adapter order rather than patched, so
                // it always matches the selected flags.
                List<FeeInvoicePojo> selected_invoice = new ArrayList<>();
                for (int i = 0; i < getCount(); i++) {
                    FeeInvoicePojo inv = (FeeInvoicePojo) getItem(i);
                    invoice.getInvoice_guid().equals(inv.getInvoice_guid());
                    if (inv.isSelected()) {
                        selected_invoice.add(inv);
                    }
                }
                GlobalData.getInstance().setSelectedInvoice(selected_invoice);
                // Re-binding every row re-runs the account-head check above, so the other
                // checkboxes are enabled or disabled to match the new selection.
                notifyDataSetChanged();

                if (GlobalData.getInstance().getSelectedInvoice().size() > 0) {
                    selectButton.setVisibility(View.VISIBLE);
                } else {
                    selectButton.setVisibility(View.GONE);
                }
            }
        });

        return convertView;
    }

}
