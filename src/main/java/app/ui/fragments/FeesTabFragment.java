/*
 * Hosts two fee tabs, Fees Due and Paid, in a ViewPager under a header with the student's name and
 * photo. onCreateView builds the view once and sets a FeesPagerAdapter backed by the child
 * fragment manager. It posts the tab setup so that it runs after the current pass, once the
 * TabLayout can be linked to the pager. The starting page comes from GlobalData.current_fee_tab,
 * which is reset to 0 after use, so later visits open on Fees Due unless the value is set again.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalvibex.parentof.parent.GlideApp;
import app.util.AppUtils;
import app.util.FontHelper;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.GlobalData;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeesTabFragment extends BaseFragment {
    public LinearLayout feesDueTab;
    public LinearLayout paidTab;
    public TextView paidLabel;
    public TextView feesDueLabel;
    public TabLayout tabs;
    public ViewPager pager;
    public View rootView;
    public FirebaseAnalytics analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_student_header_tab_layout,
                    container, false);
            TextView studentNameView = (TextView) rootView.findViewById(R.id.student_name);
            CircleImageView studentImage = rootView.findViewById(R.id.studentImage);
            tabs = (TabLayout) rootView.findViewById(R.id.tabs);

            // Everything that needs a Context is skipped when the fragment is not attached to an
            // activity.
            if (getActivity() != null) {
                analytics = FirebaseAnalytics.getInstance(getActivity());
                AppUtils.restartIfNoStudent(getActivity());
                StudentPojo student = GlobalData.getInstance().getStudent();
                studentNameView.setText(student.getStudent_name());

                GlideApp.with(this).load(student.getStudent_photo())
                        .placeholder(R.drawable.ic_child_placeholder).dontAnimate().into(studentImage);
                FontHelper.setSeguiSemiBoldFont(getActivity(), studentNameView);

                if (pager == null) {
                    pager = (ViewPager) rootView.findViewById(R.id.pager);
                }

                final FragmentManager childFragmentManager = getChildFragmentManager();
                // Uses the child fragment manager because the pages are nested inside this
                // fragment.
                pager.setAdapter(new FeesTabFragment.FeesPagerAdapter(childFragmentManager));
                // setupWithViewPager creates the tabs from the adapter's page titles, and
                // setupTabs then needs those tabs to exist, so both run in this posted order.
                tabs.post(new Runnable() {
                    @Override
                    public void run() {
                        tabs.setupWithViewPager(getPager(FeesTabFragment.this));
                        setupTabs();

                    }
                });

                // Read once and then cleared; a value of 1 opens the Paid page.
                pager.setCurrentItem(GlobalData.current_fee_tab);
                GlobalData.current_fee_tab = 0;

            }
        }
        return rootView;
    }

    /**
     * Page 0 is InvoiceFragment and page 1 is TransactionListFragment. FragmentPagerAdapter calls
     * getItem only when a page's fragment is first created, so the analytics events log on
     * creation, not on every tab switch.
     */
    public class FeesPagerAdapter extends FragmentPagerAdapter {
        public FeesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {


                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Fees");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Paid");
                analytics.logEvent("Fees", params);
                return new TransactionListFragment();

            } else if (position == 0) {

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Fees");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Fees Due");
                analytics.logEvent("Fees", params);

                return new InvoiceFragment();
            } else {
                return new InvoiceListFragment();
            }
        }


        @Override
        public int getCount() {
            // Two pages, which matches setupTabs indexing tabs 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Fees Due";
            } else if (position == 1) {
                return "Paid";
            } else {
                return "Fees Due";
            }

        }
    }

    /**
     * Replaces each tab's view with an inflated tablayout_row and sets and styles its label. It
     * depends on setupWithViewPager having already created both tabs, or getTabAt returns null.
     */
    public void setupTabs() {
        if (getActivity() != null) {
            feesDueTab = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tablayout_row, null);
            feesDueLabel = feesDueTab.findViewById(R.id.tab_name);
            feesDueLabel.setText("Fees Due");
            FontHelper.setSeguiSemiBoldFont(getActivity(), feesDueLabel);
            tabs.getTabAt(0).setCustomView(feesDueTab);

            paidTab = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tablayout_row, null);
            paidLabel = paidTab.findViewById(R.id.tab_name);
            paidLabel.setText("Paid");
            FontHelper.setSeguiSemiBoldFont(getActivity(), paidLabel);

            tabs.getTabAt(1).setCustomView(paidTab);
        }

    }

    /**
     * Static accessor that the posted Runnable uses to reach the pager.
     */
    public static ViewPager getPager(FeesTabFragment fragment) {
        return fragment.pager;
    }

}
