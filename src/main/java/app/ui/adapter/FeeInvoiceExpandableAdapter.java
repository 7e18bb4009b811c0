/*
 * Shows fee invoices as expandable groups. Each group row shows the invoice number, due date and
 * amount, and each child row holds a view button and a selection checkbox. Child entries come from
 * a map keyed by invoice number. Selection uses the same two stores as the flat invoice list: the
 * invoice's selected flag and the GlobalData selected-invoice list, with the external button shown
 * while that list is non-empty. The view button puts the group's invoice into GlobalData and opens
 * the detail fragment through the navigator's activity.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.ui.fragments.FeeInvoiceDetailFragment;
import app.ui.fragments.InvoiceListFragment;
import app.util.AppUtils;
import app.util.FontHelper;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.FeeInvoicePojo;
import com.zalvibex.parentof.parent.utils.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fee invoice expandable adapter list is used to load the fee invoices
 * of the student specified, with an expandable UI.
 */
public class FeeInvoiceExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Public and kept by reference; group positions index directly into it.
     */
    public List<FeeInvoicePojo> invoices;
    /**
     * Maps an invoice number to its child strings. Once the map is non-empty, each invoice number
     * needs an entry, because lookups call methods on the result.
     */
    private HashMap<String, List<String>> invoiceChildren;
    private InvoiceListFragment navigator;
    private Button button;

    public FeeInvoiceExpandableAdapter(Context context, List<FeeInvoicePojo> invoices, HashMap<String, List<String>> invoiceChildren,
                                       InvoiceListFragment navigator, Button button) {
        this.context = context;
        this.invoices = invoices;
        this.invoiceChildren = invoiceChildren;
        this.navigator = navigator;
        this.button = button;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are found by the group's invoice number, not by group position.
        return this.invoiceChildren.get(this.invoices.get(groupPosition).getInvoice_no()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fees_invoice_button, null);
        }
        Button viewButton = convertView.findViewById(R.id.view);
        // The listener is replaced on every bind, so its captured groupPosition always refers to
        // the group last bound to this view.
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeeInvoicePojo invoice = (FeeInvoicePojo) getGroup(groupPosition);
                // The invoice is placed in GlobalData first, then the detail fragment is added to
                // the fragmentHolder container of the navigator's parent activity.
                GlobalData.getInstance().setCommunity(invoice);
                navigator.getParentActivity().addFragment(new FeeInvoiceDetailFragment(), R.id.fragmentHolder, true);
            }
        });

        List<FeeInvoicePojo> selectedInvoice = GlobalData.getInstance().getSelectedInvoice();
        final FeeInvoicePojo invoice = (FeeInvoicePojo) getGroup(groupPosition);

        CheckBox checkBox = convertView.findViewById(R.id.checkBox);
        checkBox.setChecked(invoice.isSelected());
        // Here the checkbox is hidden rather than disabled: online payment "Y" shows it, and any
        // other value hides it.
        if ("Y".equals(invoice.getEnable_online_payment())) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // With a non-empty selection, visibility depends only on whether this invoice shares the
        // last selected invoice's account head guid, overriding the online-payment rule above.
        if (selectedInvoice != null && selectedInvoice.size() > 0) {
            if (selectedInvoice.get(selectedInvoice.size() - 1).getAccount_head_guid().equals(invoice.getAccount_head_guid())) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The invoice is fetched again at click time rather than reusing the one captured
                // during binding.
                FeeInvoicePojo clicked = (FeeInvoicePojo) getGroup(groupPosition);
                if (((CheckBox) v).isChecked()) {
                    clicked.setSelected(true);
                } else {
                    clicked.setSelected(false);
                }
                // Rebuilds the global selection from every invoice's flag, in list order.
                List<FeeInvoicePojo> selected_invoices = new ArrayList<>();
                for (int i = 0; i < invoices.size(); i++) {
                    FeeInvoicePojo inv = invoices.get(i);
                    if (clicked.getInvoice_guid().equals(inv.getInvoice_guid())) {
                        invoices.set(i, inv);
                    }
                    if (inv.isSelected()) {
                        selected_invoices.add(inv);
                    }
                }

                // No rows are re-bound after this, so other groups' checkbox visibility updates
                // only when their views are next bound, for example on expand or scroll.
                GlobalData.getInstance().setSelectedInvoice(selected_invoices);

                if (GlobalData.getInstance().getSelectedInvoice().size() > 0) {
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int childCount = 0;
        FeeInvoicePojo invoice = this.invoices.get(groupPosition);
        // An empty map means every group reports zero children and shows no child rows when
        // expanded.
        if (invoiceChildren.size() != 0) {
            childCount = invoiceChildren.get(invoice.getInvoice_no()).size();
        }
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.invoices.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.invoices.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        FeeInvoicePojo invoice = (FeeInvoicePojo) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fees_invoice_list, null);
        }
        // Expanded groups get a highlighted background. The else branch resets it, because a
        // recycled view may carry the highlight from an expanded group.
        if (isExpanded)
            convertView.setBackgroundResource(R.color.ripple_material_light);
        else
            convertView.setBackgroundResource(android.R.color.transparent);

        TextView title;
        TextView due_date;
        TextView amount;

        title = convertView.findViewById(R.id.title);
        due_date = convertView.findViewById(R.id.due_date);
        amount = convertView.findViewById(R.id.amount);

        FontHelper.setSeguiSemiBoldFont(this.context, title);
        FontHelper.setSegoeSemiLightFont(this.context, due_date);
        FontHelper.setSeguiSemiBoldFont(this.context, amount);

        if (!AppUtils.isBlank(invoice.getInvoice_no())) {
            title.setText(invoice.getInvoice_no());
        }

        if (!AppUtils.isBlank(invoice.getInvoice_due_date())) {
            due_date.setVisibility(View.VISIBLE);
            due_date.setText("Due Date :  " + invoice.getInvoice_due_date());
        } else {
            due_date.setVisibility(View.GONE);
        }

        if (invoice.getInvoice_amount() != null)
            amount.setText(invoice.getInvoice_amount() + "");

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which do not stay stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected; interaction goes through the button and checkbox inside
        // them.
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        // Deliberately does not notify observers.
    }
}
