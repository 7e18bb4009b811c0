/*
 * Lists the circulars for the student held in GlobalData and opens CircularDetailFragment when one
 * is tapped. onCreateView builds the view once, sets the fonts, student name and photo, wires
 * pull-to-refresh and starts a load. onResume loads again, so the list is fetched each time the
 * fragment returns to the foreground. Each load sends a getPublications call for the student's
 * GUID to the school URL and stores the result in GlobalData. It then shows either an empty-state
 * card or a PublicationAdapter. Taps read from that stored list, and opening an unread item sets a
 * reload flag in the default shared preferences.
 */
package app.ui.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvibex.parentof.parent.GlideApp;
import app.ui.adapter.PublicationAdapter;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.FontHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.PublicationPojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircularListFragment extends BaseFragment {
    /**
     * Inflated once and reused; the static getters hand it to the response callbacks.
     */
    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Empty-state card, shown only when the server returns no circulars.
     */
    public CardView cardView;
    /**
     * Shows the circular count, for example "4 Circulars".
     */
    public TextView description;
    public TextView heading;
    public FirebaseAnalytics analytics;
    /**
     * Default shared preferences; the reload flag is written here when an unread circular is
     * opened.
     */
    public SharedPreferences preferences;
    /**
     * Hidden after a successful load, whether the list is empty or not.
     */
    public ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.circulars_layout, container, false);
            TextView studentNameView = (TextView) rootView.findViewById(R.id.student_name);
            CircleImageView studentImage = rootView.findViewById(R.id.studentImage);
            description=rootView.findViewById(R.id.description);
            heading=rootView.findViewById(R.id.heading);
            cardView=rootView.findViewById(R.id.message);
            progressBar=rootView.findViewById(R.id.progressBar);
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            FontHelper.setSeguiSemiBoldFont(getActivity(), studentNameView);
            FontHelper.setSeguiSemiBoldFont(getActivity(),heading);
            FontHelper.setSegoeSemiLightFont(getActivity(),description);
            analytics = FirebaseAnalytics.getInstance(getActivity());


            AppUtils.restartIfNoStudent(getActivity());

            StudentPojo student = GlobalData.getInstance().getStudent();

            studentNameView.setText(student.getStudent_name());

            GlideApp.with(this).load(student.getStudent_photo())
                    .placeholder(R.drawable.ic_child_placeholder).dontAnimate().into(studentImage);
            setupSwipeRefresh();
            // First load. onResume also calls loadCirculars, so on first display both calls send a
            // request.
            loadCirculars();
        }
        return rootView;
    }


    @Override
    public void onResume(){
        super.onResume();
        loadCirculars();

    }


    /**
     * Loads with pullToRefresh set to false; the swipe gesture calls fetchCirculars with true.
     */
    public void loadCirculars() {
        fetchCirculars(false);
    }
    /**
     * Must run after rootView is inflated, because it looks up the swipe container there; the
     * response callback also uses the field it sets.
     */
    public final void setupSwipeRefresh() {

        swipeRefresh = (SwipeRefreshLayout)
                rootView.findViewById(R.id.swipeContainer);

        // Setup refresh listener which triggers new data loading
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchCirculars(true);
            }
        });
        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(R.color.dark_blue,
                R.color.light_blue);
    }

    /**
     * The request runs asynchronously, and views change only inside the callback.
     */
    public void fetchCirculars(boolean pullToRefresh) {
        AppUtils.restartIfNoStudent(getActivity());
        try {
            JSONObject payload = new JSONObject();
            StudentPojo student = GlobalData.getInstance().getStudent();
            payload.put("student_guid", student.getStudent_guid());

            ApiCaller.enqueuePublicationsCall(getActivity(), payload,
                    "SecuredCalls", "getPublications", student.getSchool_url(), new ApiCallback() {
                        @Override
                        public void onApiResponse(ApiResponse response) {
                            // On success the refresh spinner is stopped first, whether or not any
                            // items came back.
                            if (response.getStatus().equals("SUCCESS")) {
                                getSwipeRefresh(CircularListFragment.this).setRefreshing(false);
                                // The response data is parsed into PublicationPojo objects, with
                                // the type given by class name.
                                List<PublicationPojo> list = response.getObjectListData(PublicationPojo.class.getName());
                                List<PublicationPojo> activePublicationsList= new ArrayList<>();

                                // Copies each item into a new list and stores that list in
                                // GlobalData, where the click handler reads it back by position.
                                // If the response is empty, the list already in GlobalData is not
                                // replaced.
                                for (int index = 0; index < list.size(); index++) {
                                    PublicationPojo publicationPojo=list.get(index);
                                    activePublicationsList.add(publicationPojo);
                                    GlobalData.getInstance().setPublicationPojoList(activePublicationsList);
                                }

                                // An empty result shows the card view, empties the list and hides the
                                // progress bar.
                                if(activePublicationsList.size()==0){
                                    // The list is cleared by removing its adapter, so the card
                                    // does not sit over stale rows.
                                    getCardView(CircularListFragment.this).setVisibility(View.VISIBLE);
                                    ((ListView) getRootView(CircularListFragment.this).findViewById(R.id.list)).setAdapter(null);
                                    progressBar.setVisibility(View.GONE);
                                }

                                else {
                                    getCardView(CircularListFragment.this).setVisibility(View.GONE);
                                    // For example, five items set the text to "5 Circulars".
                                    getDescriptionView(CircularListFragment.this).setText(""+activePublicationsList.size()+" Circulars");

                                    // A new adapter is built on every load and replaces the
                                    // previous one on the ListView.
                                    PublicationAdapter adapter = new PublicationAdapter(getParentActivity());
                                    ListView listView = (ListView) getRootView(CircularListFragment.this).findViewById(R.id.list);
                                    listView.setAdapter(adapter);
                                    adapter.addAll(activePublicationsList);
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (GlobalData.getInstance().getPublicationPojoList() == null) {
                                                AppUtils.restartApp(getActivity());
                                            }
                                            // position indexes the list stored in GlobalData,
                                            // which lines up with the adapter because both were
                                            // filled from activePublicationsList.
                                            PublicationPojo selected = GlobalData.getInstance().getPublicationPojoList().get(position);
                                            // The tapped item is stored in GlobalData under the
                                            // community slot before the detail fragment is shown.
                                            GlobalData.getInstance().setCommunity(selected);
                                            CircularDetailFragment circularDetailFragment = new CircularDetailFragment();
                                            Bundle params = new Bundle();

                                            // Only unread items, with is_read equal to N in any
                                            // letter case, set the reload flag.
                                            if ("N".equalsIgnoreCase(selected.getIs_read())){
                                                SharedPreferences.Editor editor=preferences.edit();
                                                editor.putBoolean("reload", true);
                                                editor.apply();
                                            }

                                            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Circulars");
                                            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "View Circular");
                                            analytics.logEvent("Circulars", params);
                                            getParentActivity().showFragment(circularDetailFragment,
                                                    R.id.fragmentHolder, true);
                                        }
                                    });
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else{
                                // On failure the spinner is stopped and the server's message is
                                // shown; the current list is left as it was.
                                getSwipeRefresh(CircularListFragment.this).setRefreshing(false);
                                AppUtils.showToast(response.getMessage());
                            }

                        }
                    });
        }catch (JSONException e){

        }
    }
    /**
     * Static accessors that the anonymous callbacks use to reach this fragment's views through
     * CircularListFragment.this.
     */
    public static SwipeRefreshLayout getSwipeRefresh(CircularListFragment fragment) {
        return fragment.swipeRefresh;
    }

    public static View getRootView(CircularListFragment fragment) {
        return fragment.rootView;
    }

    public static TextView getDescriptionView(CircularListFragment fragment) {
        return fragment.description;
    }

    public static CardView getCardView(CircularListFragment fragment) {
        return fragment.cardView;
    }

}
