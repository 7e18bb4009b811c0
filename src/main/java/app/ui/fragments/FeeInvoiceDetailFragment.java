/*
 * Shows one fee invoice taken from GlobalData: its title, number, due date, amount and line items,
 * with a pay button when online payment is enabled. onCreateView builds the view once, binds the
 * fields and wires the button, then calls populateInvoice, which depends on those fields being
 * bound. The pay button puts this invoice alone into a list, stores it as the selected invoices in
 * GlobalData and starts MakePaymentActivity.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvibex.parentof.parent.GlideApp;
import app.ui.adapter.FeeInvoiceItemAdapter;
import app.util.AppUtils;
import app.util.FontHelper;

import com.google.gson.internal.LinkedTreeMap;
import com.zalvibex.parentof.parent.MakePaymentActivity;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.FeeInvoiceItemPojo;
import com.zalvibex.parentof.parent.pojo.FeeInvoicePojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.GlobalData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FeeInvoiceDetailFragment extends BaseFragment {
    public View rootView;
    public TextView invoiceTitle;
    public TextView invoiceNumber;
    public TextView dueDateView;
    public TextView amountView;
    public Button paymentButton;
    /**
     * Read from GlobalData once, when the view is first created.
     */
    public FeeInvoicePojo invoice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, before the cached-view check.
        AppUtils.restartIfNoStudent(getActivity());
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fee_invoice_detail_layout, container, false);
            StudentPojo student = GlobalData.getInstance().getStudent();
            invoice=GlobalData.getInstance().getFeeInvoice();
            TextView studentNameView = (TextView)
                    rootView.findViewById(R.id.student_name);
            TextView heading=rootView.findViewById(R.id.heading);

            CircleImageView studentImage = rootView.findViewById(R.id.studentImage);

            studentNameView.setText(student.getStudent_name());

            GlideApp.with(this).load(student.getStudent_photo())
                    .placeholder(R.drawable.ic_child_placeholder).dontAnimate().into(studentImage);


            invoiceTitle=rootView.findViewById(R.id.invoice_title);
            invoiceNumber=rootView.findViewById(R.id.invoice_no);
            dueDateView=rootView.findViewById(R.id.due_date);
            amountView=rootView.findViewById(R.id.invoice_amount);
            paymentButton=rootView.findViewById(R.id.payment);
            FontHelper.setSegoeBoldFont(getContext(),studentNameView);
            FontHelper.setSegoeBoldFont(getContext(),invoiceTitle);

            FontHelper.setSeguiSemiBoldFont(getContext(),heading);
            FontHelper.setSeguiSemiBoldFont(getContext(),dueDateView);
            FontHelper.setSeguiSemiBoldFont(getContext(),amountView);


            paymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A one-item list, because the selection slot in GlobalData holds a list of
                    // invoices.
                    List<FeeInvoicePojo> list=new ArrayList<>();
                    if(getInvoice(FeeInvoiceDetailFragment.this)==null){
                        AppUtils.restartApp(getActivity());
                    }
                    list.add(getInvoice(FeeInvoiceDetailFragment.this));
                    GlobalData.getInstance().setSelectedInvoice(list);
                    Intent intent=new Intent(getParentActivity(), MakePaymentActivity.class);
                    getParentActivity().startActivity(intent);
                }
            });
            populateInvoice();
        }
        return rootView;
    }
    /**
     * A null invoice restarts the app instead of filling the views. Each text field is set only
     * when its value is not blank, so a blank value leaves the layout's default text.
     */
    public void populateInvoice() {
        if(invoice!=null){
            if(!AppUtils.isBlank(invoice.getInvoice_title())){
                invoiceTitle.setText(invoice.getInvoice_title());
            }
            if(!AppUtils.isBlank(invoice.getInvoice_no())){
                // For example, an invoice number of 1042 is shown as (1042).
                invoiceNumber.setText("("+invoice.getInvoice_no()+")");
            }
            if(!AppUtils.isBlank(invoice.getInvoice_due_date())){
                dueDateView.setVisibility(View.VISIBLE);
                // When there is no due date the view is hidden, so no unfinished sentence is
                // shown.
                dueDateView.setText("Pay the amount on or before "+invoice.getInvoice_due_date());
            }
            else{
                dueDateView.setVisibility(View.GONE);
            }
            if(!AppUtils.isBlank(invoice.getInvoice_amount())){
                amountView.setText(invoice.getInvoice_amount());
            }



            // Only the exact value Y shows the pay button; any other value, including null, takes
            // the hidden-button layout.
            if("Y".equals(invoice.getEnable_online_payment())){
                paymentButton.setVisibility(View.VISIBLE);
            }
            else{
                // With online payment off, the button is hidden and the amount bar is pinned to
                // the bottom at full width and wrap-content height. These params assume
                // the bar sits in a RelativeLayout.
                LinearLayout linearLayout=rootView.findViewById(R.id.amount_view);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                linearLayout.setLayoutParams(relativeParams);
                paymentButton.setVisibility(View.GONE);

            }

            // Items arrive as untyped maps keyed invoice_item_name and invoice_item_amount and are
            // copied into FeeInvoiceItemPojo objects for the adapter. When there are no items, the
            // list view gets no adapter.
            if (invoice.getInvoice_items().size()>0){
                ArrayList invoiceItems= invoice.getInvoice_items();
                List invoiceItemsList=new ArrayList();


                for (int i=0; i<invoiceItems.size(); i++){

                    FeeInvoiceItemPojo item=new FeeInvoiceItemPojo();
                    LinkedTreeMap<String,String> itemData= (LinkedTreeMap<String, String>) invoiceItems.get(i);

                    item.setItem_name(itemData.get("invoice_item_name"));
                    item.setItem_amount(itemData.get("invoice_item_amount"));
                    invoiceItemsList.add(item);
                }
                FeeInvoiceItemAdapter adapter = new FeeInvoiceItemAdapter(getParentActivity());
                ListView listView = (ListView)rootView.findViewById(R.id.list);
                listView.setAdapter(adapter);
                adapter.addAll(invoiceItemsList);


            }


        }
        else {
            AppUtils.restartApp(getActivity());
        }
    }
    /**
     * Static accessor that the pay button's listener uses to read the invoice.
     */
    public static FeeInvoicePojo getInvoice(FeeInvoiceDetailFragment fragment) {
        return fragment.invoice;
    }

}
