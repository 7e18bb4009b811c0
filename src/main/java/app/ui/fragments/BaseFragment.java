/*
 * Base class for the app's fragments. onCreate stores the hosting activity, cast to
 * NavigationActivity, and setHomeUpEnabled uses it to turn the action bar's up arrow on or off.
 */
package app.ui.fragments;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

import app.ui.NavigationActivity;

public abstract class BaseFragment extends Fragment implements Serializable {


    public NavigationActivity parentActivity;


    public NavigationActivity getParentActivity() {
        try {
            return parentActivity;
        } catch (Exception e) {
            return parentActivity;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other host activity. parentActivity stays
        // null until this runs, so setHomeUpEnabled must be called after onCreate.
        parentActivity = (NavigationActivity) getActivity();

    }

    public void setHomeUpEnabled(boolean enabled) {

        ActionBar actionbar = getParentActivity().getSupportActionBar();

        if (enabled) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        } else {
            actionbar.setDisplayHomeAsUpEnabled(false);
        }
    }


}
