/*
 * Dialog that collects a feedback message and sends it to the server. onCreateView inflates the
 * form once and routes the send and cancel buttons to onClick, which either dismisses the dialog
 * or calls sendFeedback. sendFeedback rejects a blank message locally; otherwise it posts the
 * stored user name and guid, the message and the source to the feedbackMessage call. Each outcome
 * (local validation error, sent, success, failure) is logged as a Firebase "Feedback" event, and
 * the dialog closes only on success, keeping the typed text otherwise.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.utils.ApiResponse;

import app.ui.NavigationActivity;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDialogFragment extends DialogFragment implements
        View.OnClickListener {

    /**
     * Set in onCreate by casting the activity, so the dialog must be hosted by a
     * NavigationActivity or the cast throws ClassCastException.
     */
    NavigationActivity host;
    EditText messageInput;
    View rootView;
    FirebaseAnalytics analytics;
    public FeedbackDialogFragment() {
    }
    public NavigationActivity getNavigationActivity() {
        return host;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        host = (NavigationActivity)getActivity();
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title bar is removed here on the freshly created dialog, since Window.requestFeature
        // has to be called before the dialog's content view is set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated once per instance; later calls return the same view, so text typed into
        // messageInput is kept.
        if (rootView == null) {
            rootView = inflater.inflate(com.zalvibex.parentof.parent.R.layout.feed_back_dialog_fragment, container, false);
            messageInput = (EditText) rootView.findViewById(com.zalvibex.parentof.parent.R.id.feedback_message);
            // Obtain the FirebaseAnalytics instance.
            analytics = FirebaseAnalytics.getInstance(getActivity());
            Button sendBtn = (Button)rootView.findViewById(com.zalvibex.parentof.parent.R.id.sendBtn);
            TextView cancelBtn = (TextView)rootView.findViewById(R.id.cancel_action);

            sendBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
        }

        return rootView;
    }
    private void sendFeedback() {

        String message = messageInput.getText().toString();

        // A blank message logs a "Local Validation Error" event, shows a short toast and sends
        // nothing; the dialog stays open.
        if (AppUtils.isBlank(message)) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Feedback ");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"Local Validation Error");
            analytics.logEvent("Feedback",bundle);
            Toast.makeText(getNavigationActivity(), "Please enter message", Toast.LENGTH_SHORT).show();
            return;
        }
        // A "Sent Feedback" event is logged when the request is queued, before any reply, so it
        // counts attempts rather than successes.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Feedback ");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"Sent Feedback");
        analytics.logEvent("Feedback",bundle);
        try{
            JSONObject jsonObject =  new JSONObject();
            // Name and guid come from AppUtils preferences; the request goes through the
            // authenticated call, which takes no school URL, unlike the student calls in the other
            // fragments.
            jsonObject.put("user_name", AppUtils.getPreference(getNavigationActivity(), "user_name"));
            jsonObject.put("user_guid",  AppUtils.getPreference(getNavigationActivity(), "user_guid"));
            jsonObject.put("feedbackmessage", message);
            jsonObject.put("source", "android");

            ApiCaller.enqueueAuthenticatedCall(getActivity(),jsonObject,"SecuredCalls","feedbackMessage", new ApiCallback() {
                @Override
                public void onApiResponse(ApiResponse response) {

                    // On SUCCESS the server's message is toasted and the dialog dismissed after a
                    // success event is logged.
                    if (response.getStatus().equals("SUCCESS")) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Feedback ");
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"Sent Feedback Success");
                            analytics.logEvent("Feedback",bundle);
                            AppUtils.showToast(response.getMessage());
                            dismiss();
                        } catch (Exception e) {

                        }
                    }else{
                        // A failure status logs a failure event and toasts the server's message
                        // while the dialog stays open.
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Feedback ");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"Sent Feedback failure");
                        analytics.logEvent("Feedback",bundle);
                        AppUtils.showToast(response.getMessage());
                    }

                }
            });
        }catch (JSONException e){

        }

    }

    @Override
    public void onClick(View v) {

        // Both buttons share this listener; a view with any other id does nothing.
        int id = v.getId();
        if (id == R.id.cancel_action) {
            dismiss();
        } else if (id == com.zalvibex.parentof.parent.R.id.sendBtn) {
            sendFeedback();
        }
    }
}
