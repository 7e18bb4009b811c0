/*
 * Renders each account as a row from the account_row layout, with the account URL in a bold font
 * and a status icon. Rows are recycled through convertView, so every bind sets both the text and
 * the icon again. Items come from the ArrayAdapter's own list, which starts empty and is filled by
 * the caller.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.FontHelper;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.AccountsPojo;

import java.util.ArrayList;

/**
 * Account adapters used to get and set the each account data.
 */

public class AccountAdapter extends ArrayAdapter<AccountsPojo> {

    public AccountAdapter(Activity contextActivity) {
        super(contextActivity, 0, new ArrayList<AccountsPojo>());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountsPojo account = getItem(position);
        TextView account_url;
        ImageView statusImg;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_row, parent, false);
        }
        account_url = convertView.findViewById(R.id.account);
        FontHelper.setSegoeBoldFont(getContext(), account_url);
        account_url.setText(account.getAccount_url());
        statusImg = convertView.findViewById(R.id.statusImg);
        // Only the exact status "N" shows the warning icon; every other value, including lowercase
        // "n", shows the tick.
        if (account.getAccount_status().equals("N")) {
            statusImg.setImageResource(R.mipmap.ic_action_warning);
        } else {
            statusImg.setImageResource(R.mipmap.ic_action_tick);
        }
        return convertView;
    }
}
