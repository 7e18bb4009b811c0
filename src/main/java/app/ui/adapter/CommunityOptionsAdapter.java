/*
 * Fills each community option row from the community_options_list layout with the option's name
 * and an icon. The icon comes from the option's drawable resource id. Items come from the
 * ArrayAdapter's list, which the caller fills after construction; nothing is kept between binds.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.CommunityOptions;

import java.util.ArrayList;

/**
 * Communities options adapter used to set the community of the particular student .
 */
public class CommunityOptionsAdapter extends ArrayAdapter<CommunityOptions> {

    public CommunityOptionsAdapter(Activity contextActivity) {
        super(contextActivity, 0, new ArrayList<CommunityOptions>());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CommunityOptions options = getItem(position);
        TextView title;
        ImageView icon;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.community_options_list, parent, false);

        }

        title = convertView.findViewById(R.id.title);
        icon = convertView.findViewById(R.id.icon);

        title.setText(options.getName());
        // The drawable is applied as the view's background rather than its image, so it is drawn
        // to the view's bounds.
        icon.setBackgroundResource(options.getImageId());

        return convertView;
    }
}
