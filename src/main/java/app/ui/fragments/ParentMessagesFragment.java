/*
 * Lists the messages for the student held in GlobalData under a header with the student's name,
 * photo and message count. The header also offers pull-to-refresh, and a tapped message opens in
 * MessageDetailFragment. onCreateView builds the view only once per instance and keeps it in
 * rootView. onResume and the swipe listener both call loadMessages, which queues a getMessages
 * request to the student's school URL. The callback stores the list in GlobalData, updates the
 * count, and shows either the empty-state card or a fresh MessageAdapter. Clicks read the message
 * from GlobalData's list rather than from the adapter, so both must hold the same items in the
 * same order.
 */
package app.ui.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.MessagePojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.zalvibex.parentof.parent.GlideApp;
import app.ui.adapter.MessageAdapter;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.FontHelper;

public class ParentMessagesFragment extends BaseFragment

{

    public View rootView;
    public TextView description;
    public FirebaseAnalytics analytics;
    public CardView messageCard;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    /**
     * Assigned only in onCreateView and read only when a list item is tapped.
     */
    public SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Later calls return the same view with its listeners still attached, instead of inflating
        // and fetching again.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.message_layout, container, false);
            TextView studentName = rootView.findViewById(R.id.student_name);
            CircleImageView studentImage = rootView.findViewById(R.id.studentImage);
            description = rootView.findViewById(R.id.description);
            TextView heading = rootView.findViewById(R.id.heading);
            messageCard = rootView.findViewById(R.id.message);
            progressBar = rootView.findViewById(R.id.progressBar);
            FontHelper.setSeguiSemiBoldFont(getActivity(), studentName);
            FontHelper.setSeguiSemiBoldFont(getActivity(), heading);
            FontHelper.setSegoeSemiLightFont(getActivity(), description);
            analytics = FirebaseAnalytics.getInstance(getActivity());
            // Runs before the student is read from GlobalData on the next lines.
            AppUtils.restartIfNoStudent(getActivity());
            StudentPojo student = GlobalData.getInstance().getStudent();
            studentName.setText(student.getStudent_name());
            GlideApp.with(this)
                    .load(student.getStudent_photo())
                    .placeholder(R.drawable.ic_child_placeholder)
                    .dontAnimate()
                    .into(studentImage);

            // Must run before loadMessages, because the callback calls setRefreshing on
            // swipeRefresh.
            setupSwipeRefresh();
            loadMessages(false);
            // Set after the request is queued, but the click handler that reads prefs is only
            // attached once a response arrives.
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onResume follows onCreateView, so the first display queues two requests. Each response
        // rebuilds the adapter, so rows are not doubled.
        refresh();
    }

    public void refresh()
    {
        loadMessages(false);
    }

    public final void setupSwipeRefresh()
    {
        swipeRefresh = rootView.findViewById(R.id.swipeContainer);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Passes true, but loadMessages does not read the flag; the spinner is stopped in
                // the response callback.
                loadMessages(true);
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.dark_blue, R.color.light_blue);
    }


    public void loadMessages(boolean refresh)
    {
        // Repeated here because this method is also reached from onResume and the swipe listener,
        // not only from onCreateView.
        AppUtils.restartIfNoStudent(getActivity());
        JSONObject payloadJSON = new JSONObject();
        try
        {
            StudentPojo student = GlobalData.getInstance().getStudent();
            payloadJSON.put("student_guid", student.getStudent_guid());
            payloadJSON.put("source", "android");
            // Sent to the student's own school URL, with the student guid identifying whose
            // messages to return.
            ApiCaller.enqueuePublicationsCall(getActivity(), payloadJSON, "SecuredCalls", "getMessages", student.getSchool_url(), new ApiCallback()
            {
                @Override
                public void onApiResponse(ApiResponse response)
                {
                    if (response.getStatus().equals("SUCCESS"))
                    {
                        // The spinner is stopped in both the success and failure branches, so a
                        // swipe never leaves it spinning once a response comes back.
                        swipeRefresh.setRefreshing(false);
                        List dataList = response.getObjectListData(MessagePojo.class.getName());
                        List<MessagePojo> messagePojoList = new ArrayList<>();
                        for (int i = 0; i < dataList.size(); i++)
                        {
                            messagePojoList.add((MessagePojo) dataList.get(i));
                            // This stores the same list object on each pass. With zero messages
                            // the loop body never runs, so GlobalData keeps whatever list it held
                            // before.
                            GlobalData.getInstance().setMessagePojoList(messagePojoList);
                        }

                        // For example, three messages give the text "3 Messages".
                        description.setText(messagePojoList.size() + " Messages");

                        // For an empty result, the list's adapter is removed, the empty-state card
                        // is shown and the progress bar is hidden.
                        if (messagePojoList.size() == 0)
                        {
                            ((ListView) getRootView(ParentMessagesFragment.this).findViewById(R.id.list)).setAdapter(null);
                            messageCard.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                        else
                        {

                            messageCard.setVisibility(View.GONE);
                            // A new adapter on each response replaces the old one rather than
                            // appending to it.
                            ArrayAdapter<MessagePojo> adapter = new MessageAdapter(getParentActivity());
                            ListView listView = getRootView(ParentMessagesFragment.this).findViewById(R.id.list);
                            listView.setAdapter(adapter);

                            adapter.addAll(messagePojoList);

                            //Set up the list click event and populate the data list
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
                                {
                                    // If GlobalData no longer holds a list, the app is restarted
                                    // instead of indexing into null.
                                    if (GlobalData.getInstance().getMessagePojoList() == null)
                                    {
                                        AppUtils.restartApp(getActivity());
                                        return;
                                    }
                                    // The position indexes GlobalData's list, which matches the
                                    // adapter because both were filled from messagePojoList in the
                                    // same order.
                                    MessagePojo messagePojo = GlobalData.getInstance().getMessagePojoList().get(position);
                                    // Stores the chosen message in GlobalData before the detail
                                    // fragment is created and loaded.
                                    GlobalData.getInstance().setCommunity(messagePojo);
                                    MessageDetailFragment messageDetailFragment = new MessageDetailFragment();
                                    Bundle bundle = new Bundle();

                                    // Matches "N" in either case, so an is_read of "n" also writes
                                    // reload=true to the default shared preferences.
                                    if ("N".equalsIgnoreCase(messagePojo.getIs_read()))
                                    {
                                        //Let list know that it needs to be reloaded
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("reload", true);
                                        editor.apply();
                                    }
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Messages");
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "View Message/Email");
                                    analytics.logEvent("Messages", bundle);
                                    getParentActivity().loadFragment(messageDetailFragment, R.id.fragmentHolder, true);
                                }
                            });
                            // The spinner is hidden only after the adapter and click listener are
                            // in place.
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        swipeRefresh.setRefreshing(false);
                        AppUtils.showToast(response.getMessage());
                    }
                }
            });
        } catch (JSONException ex) { }
    }

    /**
     * Static accessors that return this instance's fields; getRootView is what the response
     * callback uses to find the list.
     */
    public static SwipeRefreshLayout getSwipeRefresh(ParentMessagesFragment instance) {
        return instance.swipeRefresh;
    }

    public static TextView getDescription(ParentMessagesFragment instance) {
        return instance.description;
    }

    public static CardView getMessageCard(ParentMessagesFragment instance) {
        return instance.messageCard;
    }

    public static View getRootView(ParentMessagesFragment instance) {
        return instance.rootView;
    }
}
