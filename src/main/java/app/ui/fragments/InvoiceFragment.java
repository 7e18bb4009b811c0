/*
 * Fetches the selected student's fee invoices from the school's server and shows them as a list,
 * or a message card when there are none, with a button that opens MakePaymentActivity. A
 * successful response is copied into GlobalData as the fee invoice list and clears GlobalData's
 * selected invoices. A row tap reads the invoice back from that list by position, stores it as the
 * community and opens FeeInvoiceDetailFragment. The static getters let the anonymous callbacks
 * reach the fragment's views.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.MakePaymentActivity;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.FeeInvoicePojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import app.ui.adapter.FeeInvoiceAdapter;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceFragment extends BaseFragment {
    public View rootView;
    public CardView card;
    public ProgressBar progressBar;
    public Button paymentButton;
    public FirebaseAnalytics analytics;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and the first load started only once. The response handler uses
        // card, progressBar and paymentButton, which are looked up below, so it depends on those
        // assignments having run by the time the response arrives.
        if (this.rootView == null) {
            rootView = inflater.inflate(R.layout.invoice, container, false);
            reload();
        }
        // Unlike the inflation, the analytics lookup, the view lookups and the button listener run
        // on every onCreateView call.
        this.analytics=FirebaseAnalytics.getInstance(getActivity());

        card = rootView.findViewById(R.id.message);
        paymentButton = rootView.findViewById(R.id.payment);
        paymentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Fees Due");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"Select multiple invoice");
                analytics.logEvent("FeesDue",bundle);
                Intent paymentIntent = new Intent(getParentActivity(),MakePaymentActivity.class);
                getParentActivity().startActivity(paymentIntent);
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    /**
     * Loads with noData false, so a failed response shows no toast.
     */
    public void reload() {
        loadInvoices(false);
    }

    /**
     * Load Invoices
     */
    public void loadInvoices(final boolean noData) {
        // The student check runs before the selected student is read. noData true shows the
        // server's message when the status is not "SUCCESS"; with false a failure is silent, and
        // in both cases the progress bar is left as it is.
        AppUtils.restartIfNoStudent(getActivity());
        try {
            JSONObject jsonRequest = new JSONObject();
            StudentPojo selectedStudent = GlobalData.getInstance().getStudent();
            jsonRequest.put("student_guid", selectedStudent.getStudent_guid());
            jsonRequest.put("source", "android");
            // The call goes to the selected student's own school URL; if building the request
            // throws JSONException, nothing is sent and the screen is unchanged.
            ApiCaller.enqueuePublicationsCall(getActivity(), jsonRequest, "SecuredCalls", "getInvoices", selectedStudent.getSchool_url(), new ApiCallback() {
                public void onApiResponse(final ApiResponse apiResponse) {

                    if (apiResponse.getStatus().equals("SUCCESS")) {
                        List<FeeInvoicePojo> invoices = apiResponse.getObjectListData(FeeInvoicePojo.class.getName());

                        List<FeeInvoicePojo> invoicesArray = new ArrayList<>();
                        // Each successful load resets the selected invoices to an empty list, so
                        // earlier selections do not carry over.
                        GlobalData.getInstance().setSelectedInvoice(new ArrayList<>());
                        for (int k = 0; k < invoices.size(); k++) {
                            FeeInvoicePojo feeInvoicePojo = invoices.get(k);
                            invoicesArray.add(feeInvoicePojo);
                        }
                        GlobalData.getInstance().setFeeInvoicePojoList(invoicesArray);
                        // Zero invoices shows the message card and hides the progress bar.
                        if (invoicesArray.size() == 0) {
                            getCard(InvoiceFragment.this).setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            getCard(InvoiceFragment.this).setVisibility(View.GONE);
                            ListView list = getRootView(InvoiceFragment.this).findViewById(R.id.list);
                            // The adapter receives this fragment and the payment button as well as
                            // the invoices.
                            list.setAdapter(new FeeInvoiceAdapter(getParentActivity(), invoicesArray, InvoiceFragment.this, getPaymentButton(InvoiceFragment.this)));
                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent, View listView, int position, long index) {
                                    Bundle bundle=new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Fees Due");
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"View single invoice");
                                    analytics.logEvent("FeesDue",bundle);
                                    if ( GlobalData.getInstance ().getFeeInvoicePojoList () == null) {
                                        AppUtils.restartApp(getActivity());
                                    }
                                    // position indexes GlobalData's list, which holds the same
                                    // invoices in the same order as the adapter's list from this
                                    // load.
                                    FeeInvoicePojo feeInvoicePojo = GlobalData.getInstance ().getFeeInvoicePojoList ().get (position);
                                    GlobalData.getInstance().setCommunity(feeInvoicePojo);
                                    FeeInvoiceDetailFragment feeInvoiceDetailFragment = new FeeInvoiceDetailFragment();
                                    // An invoice with no items opens no detail page and shows only
                                    // its title as a toast.
                                    if (feeInvoicePojo.getInvoice_items().size() > 0) {
                                        getParentActivity().showFragment(feeInvoiceDetailFragment, R.id.fragmentHolder, true);
                                    } else {
                                        AppUtils.showToast(feeInvoicePojo.getInvoice_title());
                                    }
                                }
                            });
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    else if (noData) {
                        AppUtils.showToast(apiResponse.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
        }
    }

    public static CardView getCard(InvoiceFragment fragment) {
        return fragment.card;
    }

    public static View getRootView(InvoiceFragment fragment) {
        return fragment.rootView;
    }

    public static Button getPaymentButton(InvoiceFragment fragment) {
        return fragment.paymentButton;
    }
}
