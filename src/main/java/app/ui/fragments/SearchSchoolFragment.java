/*
 * Searches schools by name, pages through the results and opens a login dialog for the chosen
 * school. onCreateView inflates the layout once and keeps it in rootView. The search button calls
 * onSearchClicked, which checks the text, installs a fresh SchoolAdapter with scroll and click
 * listeners and requests the first page. fetchSchools sends the search and paging values through
 * ApiCaller to getSchools and appends successful results to the current adapter. A row click opens
 * a LoginDialogFragment that onStop dismisses.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.School;
import com.zalvibex.parentof.parent.utils.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.SchoolAdapter;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.EndlessScrollListener;
import app.util.FontHelper;

public class SearchSchoolFragment extends BaseFragment {
    public LoginDialogFragment addAccountDialog;
    public TextView empty;
    public ListView listView;
    public SchoolAdapter adapter;
    public FirebaseAnalytics analytics;
    public String searchText;
    public View rootView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the add-ward action on this screen.
        MenuItem addChildMenu = menu.findItem(R.id.action_addward);
        addChildMenu.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHomeUpEnabled(false);
        // Later onCreateView calls return the same cached view with its earlier search text and
        // list intact, while setHomeUpEnabled above still runs every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_school, container, false);
            setHasOptionsMenu(true);
            listView = (ListView) rootView.findViewById(R.id.list);
            empty = (TextView) rootView.findViewById(R.id.message);
            analytics = FirebaseAnalytics.getInstance(getActivity());
            rootView.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchClicked();
                }
            });
            FontHelper.setSegoeSemiLightFont(getActivity(), empty);
        }
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the activity's
        // state has been saved, which may already be so by onStop.
        if (addAccountDialog != null) {
            addAccountDialog.dismissAllowingStateLoss();
        }
    }

    public void onSearchClicked() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Add ward");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Search School");
        analytics.logEvent("AddWard", bundle);
        // Kept in a field because fetchSchools reads it for every page, including pages requested
        // later by scrolling.
        searchText = ((EditText) rootView.findViewById(R.id.search_text)).getText().toString().trim();
        // Whitespace-only input trims to empty and gets a toast instead of a request.
        if (searchText == null || searchText.length() == 0) {
            Toast.makeText(getParentActivity(), "Please enter school name to search!", Toast.LENGTH_SHORT).show();
        } else {
            // A new adapter per search drops earlier results, and the scroll and click listeners
            // below replace those from any earlier search.
            adapter = new SchoolAdapter(getParentActivity());
            listView.setAdapter(adapter);
            fetchSchools(0, 10);

            listView.setOnScrollListener(new EndlessScrollListener() {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // Loads more only while the row count is a multiple of 10, taken as a sign
                    // that the last page was full: 20 rows fetch again, 17 stop. The listener's
                    // page and total become page_no and record_count.
                    if (adapter.getCount() % 10 == 0) {
                        fetchSchools(page, totalItemsCount);
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Add ward");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Select School");
                    analytics.logEvent("AddWard", bundle);
                    School school = (School) parent.getItemAtPosition(position);
                    FragmentManager fm = getFragmentManager();
                    addAccountDialog = new LoginDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("school_guid", school.getSchool_guid());
                    args.putString("school_name", school.getSchool_name());
                    args.putString("school_url", school.getSchool_url());
                    addAccountDialog.setArguments(args);
                    // The dialog is shown only while the activity is alive and a FragmentManager
                    // exists; otherwise it is built but never shown.
                    if (AppUtils.isActivityAlive(getActivity()) && addAccountDialog != null && fm != null) {
                        addAccountDialog.show(fm, "AddAccountDialogFragment");
                    }
                }
            });
            InputMethodManager inputManager = (InputMethodManager) getParentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard through the focused view's window token once the search is under
            // way.
            inputManager.hideSoftInputFromWindow(getParentActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final void fetchSchools(int pageNo, int recordCount) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("searchSchool", searchText);
            jsonObject.put("source", "android");
            jsonObject.put("page_no", pageNo);
            jsonObject.put("record_count", recordCount);
            ApiCaller.enqueueAuthenticatedCall(getActivity(), jsonObject, "SecuredCalls",
                    "getSchools", new ApiCallback() {
                        @Override
                        public void onApiResponse(ApiResponse response) {
                            // Only an exact "SUCCESS" status is read as data; any other status
                            // shows the server's message in a toast.
                            if (response.getStatus().equals("SUCCESS")) {
                                try {
                                    List<School> schoolList = response.getObjectListData(School.class.getName());
                                    // Hidden on every successful response, so a message left over
                                    // from an earlier empty search goes away.
                                    empty.setVisibility(View.GONE);
                                    // Only a search that finds nothing at all shows the empty
                                    // message and the alert, not an empty follow-up page.
                                    if (schoolList.size() == 0 && adapter.getCount() == 0) {
                                        empty.setVisibility(View.VISIBLE);
                                        AppUtils.showAlertDialog(getParentActivity(), "No School found!", "Error");
                                    }
                                    School school;
                                    List<School> schools = new ArrayList<>();
                                    for (int i = 0; i < schoolList.size(); i++) {
                                        school = schoolList.get(i);
                                        schools.add(school);
                                    }
                                    // addAll appends to the existing rows and refreshes the
                                    // ListView, so each page extends the list rather than
                                    // replacing it.
                                    adapter.addAll(schools);
                                } catch (Exception e) {
                                }
                            } else {
                                AppUtils.showToast(response.getMessage());
                            }
                        }
                    });
        } catch (JSONException e) {
        }
    }
}
