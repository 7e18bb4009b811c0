/*
 * Lists circulars and other publications. Each row from the circulars_list layout shows a title, a
 * category label, a date, a read/unread icon and an attachment marker. Each visual property is set
 * on both branches of its check, so a recycled row keeps nothing from another publication. Items
 * live in the ArrayAdapter's list, which starts empty and is filled by the caller.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.FontHelper;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.PublicationPojo;

import java.util.ArrayList;

/**
 * Publication adapter used to set the each departments,undepartment
 * publication data for the students.
 */
public class PublicationAdapter extends ArrayAdapter<PublicationPojo> {


    public PublicationAdapter(Context context) {
        super(context, 0, new ArrayList<PublicationPojo>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PublicationPojo publication = getItem(position);
        TextView title;
        TextView messageTime;
        ImageView typeImage;
        TextView type;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.circulars_list, parent, false);

        }

        title = convertView.findViewById(R.id.title);
        messageTime = convertView.findViewById(R.id.message_time);
        typeImage = convertView.findViewById(R.id.typeImage);
        type = convertView.findViewById(R.id.type);

        // The date text is shown as received and is cleared when blank.
        if (!AppUtils.isBlank(publication.getDate_time())) {
            messageTime.setText(publication.getDate_time());
        } else {
            messageTime.setText("");
        }

        // A blank category or title falls back to the label "Circular", so neither field is shown
        // empty.
        if (!AppUtils.isBlank(publication.getPublish_category())) {
            type.setText(publication.getPublish_category());
        } else {
            type.setText("Circular");
        }

        if (!AppUtils.isBlank(publication.getPublication_title())) {
            title.setText(publication.getPublication_title());
        } else {
            title.setText("Circular");
        }

        FontHelper.setSeguiSemiBoldFont(getContext(), type);
        FontHelper.setSegoeSemiLightFont(getContext(), messageTime);

        // Only "N", compared ignoring case, means unread; null or any other value counts as read.
        // Unread rows get the unread mail icon and a bold title.
        if (publication.getIs_read() != null && publication.getIs_read().equalsIgnoreCase("N")) {
            typeImage.setBackgroundResource(R.mipmap.mail_unread_material);
            FontHelper.setSegoeBoldFont(getContext(), title);
        } else {
            typeImage.setBackgroundResource(R.mipmap.mail_read_material);
            // The read branch sets the typeface explicitly because a recycled view may still have
            // the bold font from an unread row.
            title.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        }
        // The attachment marker shows only when the attachment list exists and has at least one
        // entry; both a null and an empty list hide it.
        if (publication.getMultiple_attachements_details() != null) {
            if (publication.getMultiple_attachements_details().size() == 0) {
                convertView.findViewById(R.id.attachment).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.attachment).setVisibility(View.VISIBLE);
            }
        } else {
            convertView.findViewById(R.id.attachment).setVisibility(View.GONE);
        }

        return convertView;
    }
}
