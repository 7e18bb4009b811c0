/*
 * Shows the current student's paid fee transactions as a pull-to-refresh list and opens a detail
 * screen for a tapped row. Every onCreateView call rebinds the views, sets up the swipe listener
 * and reloads, and a swipe reloads with showSwipeLoader set. The load posts the student guid to
 * the school's getTransactions call, stores the result in GlobalData, and either shows the
 * empty-message card or fills a FeeTransactionAdapter. A tap looks up the transaction in
 * GlobalData's stored list by position, logs a Firebase "Fees" event and shows
 * FeeTransactionDetailFragment in fragmentHolder.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.FeeTransactionPojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import app.ui.adapter.FeeTransactionAdapter;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionListFragment extends  BaseFragment {

    private ProgressBar progressBar;
    private CardView messageCard;
    private View rootView;
    FirebaseAnalytics analytics;
    SwipeRefreshLayout swipeRefreshLayout;
    public TransactionListFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Only inflation is cached; the lookups, the swipe setup and the load below run on every
        // call, so coming back to this screen fetches the transactions again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.transaction_layout, container, false);


        }
        messageCard = (CardView)  rootView.findViewById(R.id.message);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Obtain the FirebaseAnalytics instance.
         analytics = FirebaseAnalytics.getInstance(getActivity());
        setupSwipeRefresh();
        loadTransactions();


        return rootView;
    }
    public void loadTransactions() {
        loadTransactions(false);
    }

    /**
     * Needs rootView, so it must run after inflation; the refresh listener reloads with
     * showSwipeLoader true.
     */
    public final void setupSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTransactions(true);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.dark_blue, R.color.light_blue);

    }
    /**
     * showSwipeLoader is true only for pull-to-refresh; on failure the refresh indicator is
     * stopped only in that case, while on success it is stopped either way. The app is restarted
     * first if no student is set.
     */
    public void loadTransactions(boolean showSwipeLoader) {

        AppUtils.restartIfNoStudent(getActivity());
        try {

            JSONObject jsonObject = new JSONObject();
            StudentPojo student = GlobalData.getInstance().getStudent();
            jsonObject.put("student_guid", student.getStudent_guid());
            jsonObject.put("source", "android");
            ApiCaller.enqueuePublicationsCall(getActivity(), jsonObject, "SecuredCalls", "getTransactions",student.getSchool_url(), new ApiCallback() {
                @Override
                public void onApiResponse(ApiResponse response) {

                    if (response.getStatus().equals("SUCCESS")) {
                        if (showSwipeLoader) {
                          swipeRefreshLayout.setRefreshing(false);
                            }
                        // getObjectListData is given the class name and returns the response data
                        // as FeeTransactionPojo items.
                        List<FeeTransactionPojo> transactions =  response.getObjectListData(FeeTransactionPojo.class.getName());

                        List<FeeTransactionPojo> items = new ArrayList<>();
                        for(int i = 0; i < transactions.size(); i++){
                            FeeTransactionPojo feeTransactionPojo = transactions.get(i);
                            items.add(feeTransactionPojo);
                        }
                        // Stored before the views change, so the tap handler's lookups by position
                        // read this load's list.
                        GlobalData.getInstance().setFeeTransactionPojoList(items);
                        swipeRefreshLayout.setRefreshing(false);
                        // With no transactions, the message card is shown and the ListView's old
                        // rows are dropped, as the stored list no longer holds them.
                        if(items.size() == 0){
                            ((ListView) rootView.findViewById(R.id.list)).setAdapter(null);
                            messageCard.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                          return;
                        }
                        messageCard.setVisibility(View.GONE);
                        // A new adapter is built on each load, so rows from an earlier load do not
                        // pile up after a refresh.
                        final ArrayAdapter<FeeTransactionPojo> adapter;
                        adapter = new FeeTransactionAdapter(getParentActivity());
                        ListView list = (ListView) rootView.findViewById(R.id.list);
                        list.setAdapter(adapter);
                        final ListView listView = (ListView) rootView.findViewById(R.id.list);
                        adapter.addAll(items);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {

                                // With no stored list the app is restarted.
                                if (GlobalData.getInstance().getFeeTransactionPojoList() == null) {
                                    AppUtils.restartApp(getActivity());
                                }
                                // position indexes GlobalData's list, which lines up with the rows
                                // because the adapter was filled with addAll(items) from the same
                                // list in the same order. For example, tapping the third row reads
                                // index 2 of both.
                                FeeTransactionPojo feeTransactionPojo = GlobalData.getInstance().getFeeTransactionPojoList().get(position);
                                // The tapped transaction is handed to GlobalData through
                                // setCommunity before the detail fragment is created.
                                GlobalData.getInstance().setCommunity(feeTransactionPojo);
                                FeeTransactionDetailFragment detailFragment = new FeeTransactionDetailFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Paid");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"View Single Invoice Details");
                                analytics.logEvent("Fees",bundle);
                                getParentActivity().showFragment(detailFragment, R.id.fragmentHolder, true);
                            }
                        });

                        progressBar.setVisibility(View.GONE);
                    }else{
                        if (showSwipeLoader) {
                          swipeRefreshLayout.setRefreshing(false);
                        }
                        AppUtils.showToast(response.getMessage());
                    }
                }
            });
        } catch (JSONException e) {

        }
    }

}
