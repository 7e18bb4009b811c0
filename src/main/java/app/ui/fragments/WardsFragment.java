/*
 * Loads the logged-in parent's wards from the "getWardsDirect" call and shows one HomeFragment per
 * ward in a ViewPager. The ward list is stored in GlobalData, where each page and each page title
 * read their student by index. A full load replaces the pager adapter and its pages.
 * Pull-to-refresh and a "reload" preference found on resume run a data-only load, which keeps the
 * pages and notifies them through the adapter's observable unless the ward count changed.
 * Pull-to-refresh is enabled only while the pager is idle.
 */
package app.ui.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import app.observable.ChangeNotifyingObservable;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class WardsFragment extends BaseFragment {
    /**
     * Rebuilt as a new list on each successful load and then handed to GlobalData.
     */
    public List<StudentPojo> students;
    public SharedPreferences prefs;
    public ViewPager pager;
    public ProgressBar progressBar;
    public SwipeRefreshLayout refreshLayout;
    public View rootView;
    /**
     * Null until the first successful load replaces it.
     */
    public WardsPagerAdapter pagerAdapter;

    /**
     * Holds the HomeFragment pages in order, together with an observable that each page joins when
     * it is handed out.
     */
    public class WardsPagerAdapter extends FragmentStatePagerAdapter {

        public List<HomeFragment> fragments = new ArrayList<>();
        public Observable observable = new ChangeNotifyingObservable();

        public WardsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            final HomeFragment fragment = this.fragments.get(position);
            // java.util.Observable ignores an observer it already holds, so a page fetched again
            // is not registered twice.
            this.observable.addObserver(fragment);
            return fragment;
        }

        public void notifyDataChanged() {
            // With java.util.Observable, observers are only called once the changed flag is set;
            // ChangeNotifyingObservable is relied on for that.
            this.observable.notifyObservers();
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public String getPageTitle(int position) {
            // Each page is titled with its own student's name.
            if (GlobalData.getInstance().getStudentPojoList() == null) {
                // A missing student list calls for a full app restart.
                AppUtils.restartApp(getActivity());
            }
            return GlobalData.getInstance().getStudentPojoList().get(position).getStudent_name();
        }

        public void addFragment(HomeFragment fragment) {
            this.fragments.add(fragment);
        }

        /**
         * Returning null saves no page state for this adapter.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The home action is hidden while this screen is shown.
        menu.findItem(R.id.action_home).setVisible(false);
        super.onCreateOptionsMenu(menu,inflater);
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; the full load and the listeners are set up only with the first view, and
        // later calls return the cached view.
        if (rootView == null) {
            this.rootView = inflater.inflate(R.layout.swipe_layout, container, false);
            this.pager = this.rootView.findViewById(R.id.pager);
            this.progressBar = this.rootView.findViewById(R.id.progressBar);
            this.refreshLayout = this.rootView.findViewById(R.id.swipeContainer);
            this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            setHasOptionsMenu(true);
            loadWards(true);
            setupListeners();
        }
        return rootView;
    }
    public final void setRefreshEnabled(boolean enabled) {
        if (this.refreshLayout != null) {
            this.refreshLayout.setEnabled(enabled);
        }
    }

    public void onResume() {
        super.onResume();
        // A "reload" flag in the default preferences triggers one data-only load and is then
        // cleared, so the next resume does not load again.
        if (this.prefs.getBoolean("reload", false)) {
            loadWards(false);
            this.prefs.edit().putBoolean("reload", false).apply();
        }
    }

    /**
     * With everything true, a new adapter and one HomeFragment per student, carrying its index,
     * are built. With false, the existing pages are kept and only notified, and each page re-reads
     * its own index from the new list; a changed ward count builds them anew.
     */
    public void loadWards(final boolean everything) {
        try {
            // Shown before the request; each response path below hides it again.
            this.progressBar.setVisibility(View.VISIBLE);
            JSONObject requestJSON = new JSONObject();
            // The user name comes from a stored preference.
            requestJSON.put("user_name", AppUtils.getPreference(getParentActivity(),"user_name"));
            requestJSON.put("source", "android");
            ApiCaller.enqueueAuthenticatedCall(getActivity(), requestJSON, "SecuredCalls", "getWardsDirect", new ApiCallback() {
                public void onApiResponse(final ApiResponse apiResponse) {
                    if (apiResponse.getStatus().equals("SUCCESS")) {
                        try {

                            // A null payload opens school search and a payload of "Invalid" opens
                            // parent accounts; either ends the load there.
                            if(apiResponse.getData() == null){
                                getParentActivity().showFragment(new SearchSchoolFragment(), R.id.fragmentHolder);
                                return;
                            }

                            if("Invalid".equals(apiResponse.getData())){
                                getParentActivity().showFragment(new ParentAccountsFragment(), R.id.fragmentHolder);
                                return;
                            }

                            HomeFragment homeFragment = null;
                            List<StudentPojo> homeData = apiResponse.getObjectListData(StudentPojo.class.getName());
                            // A data-only reload whose ward count differs from the page count
                            // rebuilds the pages as a full load does.
                            final boolean rebuild = everything || getPagerAdapter(WardsFragment.this).getCount() != homeData.size();
                            if (rebuild) {
                                setPagerAdapter(WardsFragment.this, new WardsPagerAdapter(WardsFragment.this.getChildFragmentManager()));
                            }
                            // students is filled in the server's order, so ward i becomes page i
                            // and carries "index" i.
                            students = new ArrayList<>();
                            for (int i = 0; i < homeData.size(); i++) {
                                students.add(homeData.get(i));
                                if (rebuild) {
                                    Bundle args = new Bundle();
                                    args.putInt("index", i);
                                    homeFragment = new HomeFragment();
                                    homeFragment.setArguments(args);
                                    getPagerAdapter(WardsFragment.this).addFragment(homeFragment);
                                }
                            }
                            // Stored before the pager is set or notified, because pages and titles
                            // read their students from this list.
                            GlobalData.getInstance().setStudentPojoList(students);
                            if (rebuild) {
                                getPager(WardsFragment.this).setAdapter(getPagerAdapter(WardsFragment.this));
                                // A rebuild always returns to the first ward.
                                getPager(WardsFragment.this).setCurrentItem(0);
                            } else {
                                // Same page count: the existing pages are told to refresh.
                                getPagerAdapter(WardsFragment.this).notifyDataChanged();
                            }
                            getProgressBar(WardsFragment.this).setVisibility(View.GONE);
                        } catch (Exception e) {
                            getProgressBar(WardsFragment.this).setVisibility(View.GONE);
                            AppUtils.showToast("Something went wrong!");
                        }
                    } else {
                        AppUtils.showToast(apiResponse.getMessage());
                        getProgressBar(WardsFragment.this).setVisibility(View.GONE);
                    }

                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Called by a HomeFragment's arrow to move to a neighbouring ward.
     */
    public void selectPage(int number) {
        this.pager.setCurrentItem(number);
    }

    public final void setupListeners() {
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
                // Refresh is allowed only while the pager is idle, so a horizontal swipe does not
                // start a pull-to-refresh.
                updateRefreshEnabled(WardsFragment.this, state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // The swipe spinner is stopped right away; progressBar shows the load instead.
                WardsFragment.this.loadWards(false);
                getRefreshLayout(WardsFragment.this).setRefreshing(false);
            }
        });
        this.refreshLayout.setColorSchemeResources(R.color.dark_blue, R.color.light_blue);
    }

    /**
     * These static accessors let the anonymous listeners and callbacks reach this fragment's
     * fields.
     */
    public static void updateRefreshEnabled(WardsFragment fragment, boolean enabled) {
        fragment.setRefreshEnabled(enabled);
    }

    public static SwipeRefreshLayout getRefreshLayout(WardsFragment fragment) {
        return fragment.refreshLayout;
    }

    public static ViewPager getPager(WardsFragment fragment) {
        return fragment.pager;
    }

    public static ProgressBar getProgressBar(WardsFragment fragment) {
        return fragment.progressBar;
    }

    public static WardsPagerAdapter getPagerAdapter(WardsFragment fragment) {
        return fragment.pagerAdapter;
    }

    /**
     * Stores the adapter and returns the same instance it was given.
     */
    public static WardsPagerAdapter setPagerAdapter(WardsFragment fragment, WardsPagerAdapter pagerAdapter) {
        fragment.pagerAdapter = pagerAdapter;
        return pagerAdapter;
    }
}
