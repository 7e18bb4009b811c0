/*
 * Fills recycled message_list rows from MessagePojo items with body text, a type label, a
 * timestamp, a read or unread mail or SMS icon and an attachment marker. Each branch sets both the
 * icon and the typeface, because ArrayAdapter hands back recycled views that still carry the
 * previous row's styling.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.MessagePojo;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.FontHelper;

public class MessageAdapter extends ArrayAdapter<MessagePojo> {

    public MessageAdapter(Activity activity) {
        super(activity, 0, new ArrayList<MessagePojo>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        MessagePojo messagePojo = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_list, parent, false);
        }

        // Lookup view for data population
        TextView messageText = (TextView) convertView.findViewById(R.id.title);
        TextView messageType = (TextView) convertView.findViewById(R.id.type);
        ImageView messageTypeImage = (ImageView) convertView.findViewById(R.id.typeImage);
        TextView messageTime = (TextView) convertView.findViewById(R.id.message_time);

        // Populate the data into the template view using the data object
        if (!AppUtils.isBlank(messagePojo.getMessage_subject())) {
            // Only a placeholder: both branches below overwrite messageText with the message
            // content.
            messageText.setText(messagePojo.getMessage_subject());
        }

        if (!AppUtils.isBlank(messagePojo.getMessage_type())) {
            messageType.setText(messagePojo.getMessage_type());
        } else {
            messageType.setText("");
        }
        // Type and time fonts are applied on every bind, not only when the row is inflated.
        FontHelper.setSeguiSemiBoldFont(getContext(), messageType);
        FontHelper.setSegoeSemiLightFont(getContext(), messageTime);
        // Exact, case-sensitive match on "EMAIL"; any other type, including blank or null, takes
        // the SMS icons.
        if ("EMAIL".equals(messagePojo.getMessage_type())) {
            // Only an is_read of "N", in any case, counts as unread and gets the semi-bold font;
            // null or any other value shows as read in plain sans-serif.
            if (messagePojo.getIs_read() != null && messagePojo.getIs_read().equalsIgnoreCase("N")) {
                messageTypeImage.setBackgroundResource(R.mipmap.mail_unread_material);
                FontHelper.setSeguiSemiBoldFont(getContext(), messageText);
            } else {
                messageTypeImage.setBackgroundResource(R.mipmap.mail_read_material);
                messageText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            }
            messageText.setText(messagePojo.getMessage_content());
        } else {
            if (messagePojo.getIs_read() != null && messagePojo.getIs_read().equalsIgnoreCase("N")) {
                FontHelper.setSeguiSemiBoldFont(getContext(), messageText);
                messageTypeImage.setBackgroundResource(R.mipmap.sms_unread_material);
            } else {
                messageTypeImage.setBackgroundResource(R.mipmap.sms_read_material);
                messageText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            }
            messageText.setText(messagePojo.getMessage_content());
        }
        if (!AppUtils.isBlank(messagePojo.getDate_time())) {
            messageTime.setText(messagePojo.getDate_time());
        } else {
            messageTime.setText("");
        }
        // The marker shows only when both the file names and the file path are non-blank;
        // otherwise it is set to GONE so a recycled row loses any stale marker.
        if (!AppUtils.isBlank(messagePojo.getAttachment_file_names()) && !AppUtils.isBlank(messagePojo.getAttachment_file_path())) {
            convertView.findViewById(R.id.attachment).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.attachment).setVisibility(View.GONE);
        }
        return convertView;
    }
}
