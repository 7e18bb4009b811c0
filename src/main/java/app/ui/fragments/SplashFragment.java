package app.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvibex.parentof.parent.R;

import app.util.FontHelper;

/**
 * The view is cached and reused. Each onCreateView call posts a new switch to LoginFragment in
 * fragmentHolder after 3000 ms, which is 3 seconds; destroying the view cancels it.
 */
public class SplashFragment extends BaseFragment {

    private View view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.splash_screen_layout, container, false);
        }
        TextView text = (TextView)view.findViewById(R.id.text);
        if (getActivity()!=null) {
            FontHelper.setSofiaProMediumFont(getActivity(), text);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getParentActivity().showFragment(new LoginFragment(), R.id.fragmentHolder, false);
            }
        }, 3000);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The switch posted with this view goes with it; a new view posts its own.
        handler.removeCallbacksAndMessages(null);
    }
}
