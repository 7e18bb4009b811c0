/*
 * Lists the current student's fee invoices in an expandable list and tracks which are selected for
 * payment. The invoice request is sent only when the layout is first inflated; its callback builds
 * a FeeInvoiceExpandableAdapter, shows a message when there are no invoices, and stores both the
 * invoice list and a fresh, empty selected list in GlobalData. The adapter is given the payment
 * button, and the list's collapse listener deselects the collapsed invoice, rebuilds GlobalData's
 * selected list from the adapter, and shows the payment button only while at least one invoice
 * remains selected.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.FeeInvoicePojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import app.ui.adapter.FeeInvoiceExpandableAdapter;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceListFragment extends BaseFragment {
    private ProgressBar progressBar;
    private TextView messageText;
    private View rootView;
    /**
     * Passed to the adapter and toggled by the collapse listener; the click listener set on it
     * here does nothing.
     */
    private Button paymentButton;


    public InvoiceListFragment() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Only the first call inflates and loads; the lookups below run on every call, so the
        // fields always point at children of the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.invoice_layout, container, false);
            loadInvoices();
        }
        messageText = (TextView) rootView.findViewById(R.id.message);
        paymentButton = (Button) rootView.findViewById(R.id.payment);
        paymentButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        return rootView;
    }

    public void loadInvoices() {
       loadInvoices(false);
    }

    /**
     * Restarts the app first if no student is set, since the student's guid and school URL are
     * read right after. The request posts the guid and source to the school's getInvoices call.
     */
    public void loadInvoices(boolean showSwipeLoader) {

        AppUtils.restartIfNoStudent(getActivity());
        try {

            JSONObject jsonObject = new JSONObject();
            StudentPojo student = GlobalData.getInstance().getStudent();
            jsonObject.put("student_guid", student.getStudent_guid());
            jsonObject.put("source", "android");
            ApiCaller.enqueuePublicationsCall(getActivity(), jsonObject, "SecuredCalls", "getInvoices",student.getSchool_url(), new ApiCallback() {
                @Override
                public void onApiResponse(ApiResponse response) {
                    if (response.getStatus().equals("SUCCESS")) {

                        // getObjectListData is given the class name and returns the response data
                        // as FeeInvoicePojo items.
                        List<FeeInvoicePojo> invoices =  response.getObjectListData(FeeInvoicePojo.class.getName());
                        List<FeeInvoicePojo> items = new ArrayList<>();
                        HashMap<String, List<String>> listDataChild = new HashMap<>();
                        for(int i = 0; i < invoices.size(); i++){
                            FeeInvoicePojo feeInvoicePojo = invoices.get(i);
                            items.add(feeInvoicePojo);
                            // Each invoice gets one child row, its title, keyed by invoice number;
                            // for a student whose ppod version is "THREE", no child rows are
                            // stored and listDataChild stays empty.
                            List<String> titles = new ArrayList<String>();
                            titles.add(feeInvoicePojo.getInvoice_title());
                            if(!student.getPpod_version().equals("THREE")) {
                                listDataChild.put(feeInvoicePojo.getInvoice_no(), titles);
                            }

                        }
                        // With no invoices the message is shown and the spinner hidden, and the
                        // method returns before any adapter or selection list is set.
                        if(items.size() == 0){
                            messageText.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            return;
                        }

                        // Selection starts empty on each load; the adapter and the collapse
                        // listener below update it in GlobalData.
                        final List<FeeInvoicePojo> selectedInvoice = new ArrayList<>();
                        GlobalData.getInstance().setSelectedInvoice(selectedInvoice);
                        final ExpandableListView list = (ExpandableListView) rootView.findViewById(R.id.list);
                        list.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                            @Override
                            public void onGroupCollapse(int i) {
                                FeeInvoiceExpandableAdapter feeInvoiceAdapter = (FeeInvoiceExpandableAdapter) list.getExpandableListAdapter();

                                FeeInvoicePojo collapsedInvoice = (FeeInvoicePojo) feeInvoiceAdapter.getGroup(i);
                                List<FeeInvoicePojo> invoiceList = new ArrayList<FeeInvoicePojo>();

                                // A collapsed group is deselected; the remaining selected invoices decide the payment button
                                for (int d = 0; d < feeInvoiceAdapter.invoices.size(); d++) {
                                    FeeInvoicePojo invoice = feeInvoiceAdapter.invoices.get(d);
                                    // Example: with invoices A, B and C where A and B are
                                    // selected, collapsing B clears B and invoiceList ends as [A],
                                    // so the button stays visible; collapsing A after that leaves
                                    // the list empty and hides the button.
                                    if (collapsedInvoice.getInvoice_guid().equals(invoice.getInvoice_guid())) {
                                        invoice.setSelected(false);
                                        feeInvoiceAdapter.invoices.set(d, invoice);
                                    }
                                    if (invoice.isSelected()) {
                                        invoiceList.add(invoice);
                                    }
                                }
                                GlobalData.getInstance().setSelectedInvoice(invoiceList);
                                if(invoiceList.isEmpty()){
                                    paymentButton.setVisibility(View.GONE);
                                }else{
                                    paymentButton.setVisibility(View.VISIBLE);
                                }
                            }

                        });
                        // The same items list is stored in GlobalData and given to the adapter, so
                        // both start with the invoices in the server's order.
                        GlobalData.getInstance().setFeeInvoicePojoList(items);
                        list.setAdapter(new FeeInvoiceExpandableAdapter(getContext(), items, listDataChild, InvoiceListFragment.this, paymentButton));
                        progressBar.setVisibility(View.GONE);
                    }else{
                        AppUtils.showToast(response.getMessage());
                    }
                }
            });
        } catch (JSONException e) {

        }
    }


}
