/*
 * Shows the signed-in parent's linked accounts in a list and opens a detail screen for the tapped
 * one. onCreateView inflates the layout, sets GlobalData's initialise-again flag to true and calls
 * loadAccounts. loadAccounts sends the stored user name in an authenticated request. Its callback
 * fills a new AccountAdapter and attaches a click listener that sets the flag to false and loads
 * AccountDetailsFragment with the chosen account. The callback finds its views through rootView,
 * so rootView must be set before loadAccounts runs, as onCreateView does.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.AccountsPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.AccountAdapter;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;

public class ParentAccountsFragment extends BaseFragment {
    public FirebaseAnalytics analytics;
    public View rootView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu.findItem returns null for an id the menu lacks, so each of these three ids must
        // already be in the menu or setVisible throws.
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_mywards).setVisible(false);
        menu.findItem(R.id.action_feedback).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set to true each time this view is built; the item click sets it back to false just
        // before navigating away.
        GlobalData.getInstance().setInitialiseAppAgain(true);
        rootView = inflater.inflate(R.layout.fragment_my_wards, container, false);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        // Without this, the fragment's onCreateOptionsMenu override is never called and the three
        // items stay visible.
        setHasOptionsMenu(true);

        // The refresh argument is not read inside loadAccounts, so true and false behave the same.
        loadAccounts(false);
        return rootView;
    }

    /**
     * Static accessor used by the anonymous callback to reach this instance's inflated view.
     */
    public static View getRootView(ParentAccountsFragment instance) {
        return instance.rootView;
    }

    public void loadAccounts(boolean refresh) {
        // Declared final so the anonymous callback can add to it; a fresh list is made on every
        // call, so results from earlier loads are not carried over.
        final List<AccountsPojo> accountsPojoList = new ArrayList<>();
        JSONObject payloadJSON = new JSONObject();
        try {
            payloadJSON.put("user_name", AppUtils.getPreference(getParentActivity(), "user_name"));
            payloadJSON.put("source", "android");

            // The request is queued, and onApiResponse runs later once the response arrives.
            ApiCaller.enqueueAuthenticatedCall(getActivity(), payloadJSON, "SecuredCalls", "doGetPKAccounts", new ApiCallback() {
                @Override
                public void onApiResponse(ApiResponse response) {
                    if (response.getStatus().equals("SUCCESS")) {
                        List dataList = response.getObjectListData(AccountsPojo.class.getName());
                        TextView hint = getRootView(ParentAccountsFragment.this).findViewById(R.id.account_hint);
                        // The hint is hidden when the response has no accounts and shown when it
                        // has at least one; for example, two accounts make it VISIBLE.
                        if(dataList.size() == 0)
                        {
                            hint.setVisibility(View.GONE);
                        }
                        else
                        {
                            hint.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < dataList.size(); i++) {
                            AccountsPojo accountsPojo = (AccountsPojo) dataList.get(i);
                            accountsPojoList.add(accountsPojo);
                        }

                        // A new adapter is built on each successful response and replaces the
                        // list's old one, so reloading does not duplicate rows.
                        ArrayAdapter<AccountsPojo> adapter = new AccountAdapter(getActivity());
                        ListView listView = getRootView(ParentAccountsFragment.this).findViewById(R.id.listView);
                        listView.setAdapter(adapter);

                        adapter.addAll(accountsPojoList);

                        //Set up the list click event and populate the data list
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                Bundle bundle = new Bundle();

                                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Accounts");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "View selected account");
                                analytics.logEvent("Accounts", bundle);
                                // The account is read from the adapter at the tapped position, so
                                // it always matches the row shown.
                                AccountsPojo accountPojo = (AccountsPojo) parent.getAdapter().getItem(position);

                                AccountDetailsFragment accountDetailsFragment = new AccountDetailsFragment();
                                accountDetailsFragment.account = accountPojo;
                                GlobalData.getInstance().setInitialiseAppAgain(false);
                                getParentActivity().loadFragment(accountDetailsFragment, R.id.fragmentHolder, true);
                            }
                        });

                    } else {
                        // Any status other than SUCCESS shows this fixed text; the response's own
                        // message is not used.
                        AppUtils.showToast("Sorry no accounts linked to this login");
                    }
                }
            });
        } catch (JSONException ex) {
        }
    }
}
