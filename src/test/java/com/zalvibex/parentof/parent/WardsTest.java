/*
 * Exercises the wards pager and the section screens for signed-in users. Tests sign in and open
 * the wards through inherited helpers, then compare each ward's home options with what the portal
 * holds. They change portal data or app preferences to drive a refresh or a reload. Other tests
 * cover accounts that end up on school search or the accounts list, the section drawer and its
 * back handling, back navigation in GenericFragmentActivity, and the paging thresholds of
 * EndlessScrollListener.
 */
package com.zalvibex.parentof.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.fragments.FeesTabFragment;
import app.ui.fragments.HomeFragment;
import app.ui.fragments.ParentAccountsFragment;
import app.ui.fragments.ParentMessagesFragment;
import app.ui.fragments.SearchSchoolFragment;
import app.ui.fragments.WardsFragment;
import app.util.EndlessScrollListener;

import com.zalvibex.parentof.parent.pojo.CommunityOptions;
import com.zalvibex.parentof.parent.pojo.HomeOption;
import com.zalvibex.parentof.parent.utils.GlobalData;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Wards and sections. */
public class WardsTest extends PortalTest {

    @Test
    @SuppressWarnings("unchecked")
    public void wardsPagesShowTheEnabledOptionsWithCountsAndTheArrowPages() throws Exception {
        signIn("anita", "secret1", "gvs");
        ActivityController<GenericFragmentActivity> controller = openWards();
        WardsFragment wards = (WardsFragment) StartTest.holder(controller.get());
        // This user has two wards. Each page title is the ward's name, and each page's options
        // list only that ward's enabled sections with their counts.
        assertEquals(2, wards.pagerAdapter.getCount());
        assertEquals("Diya Pillai", wards.pagerAdapter.getPageTitle(1));
        HomeFragment first = wards.pagerAdapter.fragments.get(0);
        assertEquals("Arjun Pillai", ((TextView) first.rootView.findViewById(R.id.student_name)).getText().toString());
        assertEquals("[Messages 2 unread, Circulars 1 unread, Attendance 91.67%, Fees 4, Calendar 2, Progress Report 2, Ward Details Class 5 A]",
                describe(first.options));

        // The arrow steps forward from the first page and wraps from the last page back to the
        // first.
        first.rootView.findViewById(R.id.arrow).performClick();
        assertEquals(1, wards.pager.getCurrentItem());
        HomeFragment second = wards.pagerAdapter.fragments.get(1);
        // The second ward has no Fees or Calendar options, null attendance and an empty class
        // under Ward Details.
        assertEquals("[Messages 0 unread, Circulars 0 unread, Attendance null, Progress Report 0, Ward Details ]", describe(second.options));
        second.rootView.findViewById(R.id.arrow).performClick();
        assertEquals(0, wards.pager.getCurrentItem());

        // Marking M1 read at the portal drops the unread count from 2 to 1 once a refresh fetches
        // again.
        readAtPortal("M1");
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called directly, as a pull to refresh would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(wards.refreshLayout)).onRefresh();
        await("refreshed counts", () -> first.options.get(0).getProgress().equals("1 unread"));

        readAtPortal("M2");
        // Setting reload before pause and resume makes the wards reload on resume. Afterwards the
        // flag is stored as false, which the default of true in the check tells apart from a
        // missing key.
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putBoolean("reload", true).apply();
        controller.pause().resume();
        await("reloaded counts", () -> first.options.get(0).getProgress().equals("0 unread"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(controller.get()).getBoolean("reload", true));

        // a ward that the school adds gets its page on the next refresh
        ((List<Object>) ((java.util.Map<?, ?>) ((List<?>) portal.data.get("school_accounts")).get(0)).get("wards")).add("W3");
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(wards.refreshLayout)).onRefresh();
        // W3 was appended to the wards list of the first school account in the portal data, so the
        // refresh should add a third page.
        await("new ward's page", () -> wards.pagerAdapter.getCount() == 3);
        assertEquals("Kabir Pillai", wards.pagerAdapter.getPageTitle(2));
    }

    @Test
    public void noLinkedAccountOpensSchoolSearchAndAnInvalidAccountOpensTheAccounts() throws Exception {
        // The first account here has no linked account and ends on school search; the second ends
        // on the accounts list.
        signIn("ravi", "secret2", "hta");
        GenericFragmentActivity ravi = openWards().get();
        await("school search", () -> StartTest.holder(ravi) instanceof SearchSchoolFragment);

        signIn("meera", "secret3", "gvs");
        GenericFragmentActivity meera = openWards().get();
        await("accounts", () -> StartTest.holder(meera) instanceof ParentAccountsFragment);

        // a ward page made while the wards list is empty shows no options
        GlobalData.getInstance().setStudentPojoList(new ArrayList<>());
        // This page is built by hand while GlobalData holds an empty ward list, and it must come
        // up with no options.
        HomeFragment page = new HomeFragment();
        meera.showFragment(page, R.id.fragmentHolder);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.options.isEmpty());
    }

    @Test
    public void optionOpensItsSectionAndTheDrawerSwitchesSectionsAndClosesOnBack() throws Exception {
        // Opening the Messages section puts the Message extra with the same value on the intent
        // and starts on the messages fragment.
        CommunityHomeActivity section = openSection("Messages");
        assertEquals("Message", section.getIntent().getStringExtra("Message"));
        assertTrue(StartTest.holder(section) instanceof ParentMessagesFragment);

        // The drawer lists the ward's enabled sections, but under its own labels, such as Calendar
        // Event and Ward Detail.
        ListView drawer = section.drawerList;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            names.add(((CommunityOptions) drawer.getAdapter().getItem(i)).getName());
        }
        assertEquals("[Messages, Circulars, Attendance, Fees, Calendar Event, Progress Report, Ward Detail]", names.toString());

        section.drawerLayout.openDrawer(drawer, false);
        shadowOf(drawer).performItemClick(names.indexOf("Fees"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.holder(section) instanceof FeesTabFragment);

        section.drawerLayout.openDrawer(drawer, false);
        assertTrue(section.drawerLayout.isDrawerOpen(drawer));
        // Back with the drawer open only starts closing the drawer: the activity stays, and so
        // does the Fees fragment.
        section.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // openState is private in DrawerLayout.LayoutParams, so it is read by reflection to check
        // the bit that the assertion labels closing.
        Field openState = DrawerLayout.LayoutParams.class.getDeclaredField("openState");
        openState.setAccessible(true);
        assertEquals("closing", 4, openState.getInt(drawer.getLayoutParams()) & 4);
        assertFalse(section.isFinishing());
        assertTrue(StartTest.holder(section) instanceof FeesTabFragment);
    }

    @Test
    public void drawerOfAWardWithDisabledSectionsListsOnlyTheOthers() throws Exception {
        signIn("anita", "secret1", "gvs");
        WardsFragment wards = (WardsFragment) StartTest.holder(openWards().get());
        // With the second ward made current, its drawer has no Fees or Calendar Event, matching
        // that ward's home options; the pager keeps its two pages.
        GlobalData.getInstance().setCommunity(GlobalData.getInstance().getStudentPojoList().get(1));
        Intent intent = new Intent().putExtra("Message", "Message");
        CommunityHomeActivity section = org.robolectric.Robolectric.buildActivity(CommunityHomeActivity.class, intent).setup().get();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < section.drawerList.getAdapter().getCount(); i++) {
            names.add(((CommunityOptions) section.drawerList.getAdapter().getItem(i)).getName());
        }
        assertEquals("[Messages, Circulars, Attendance, Progress Report, Ward Detail]", names.toString());
        assertEquals(2, wards.pagerAdapter.getCount());
    }

    @Test
    public void genericBackReturnsToTheWardsOnceAfterSearch() throws Exception {
        signIn("anita", "secret1", "gvs");
        GenericFragmentActivity activity = openWards().get();
        // showHomeFragment puts school search in the holder. The first back returns to the wards
        // and the second finishes the activity.
        activity.showHomeFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.holder(activity) instanceof SearchSchoolFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.holder(activity) instanceof WardsFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void endlessScrollLoadsTheNextPageOnlyNearTheEndAfterAGrowth() {
        // onScroll takes the first visible index, the visible count and the total. The expected
        // loads show a load once first plus visible reaches ten short of the total, and only once
        // per growth of the total.
        List<Integer> loads = new ArrayList<>();
        EndlessScrollListener listener = new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loads.add(page);
            }
        };
        // At a total of 30, first 14 plus 5 visible is 19 and loads nothing, while 15 plus 5 is 20
        // and loads page 1; at 16 the total has not grown, so nothing more loads.
        listener.onScroll(null, 0, 5, 0);
        listener.onScroll(null, 0, 5, 30);
        listener.onScroll(null, 14, 5, 30);
        assertEquals(List.of(), loads);
        listener.onScroll(null, 15, 5, 30);
        assertEquals(List.of(1), loads);
        listener.onScroll(null, 16, 5, 30);
        assertEquals(List.of(1), loads);
        // Growth to 40 allows the next load: 24 plus 5 is 29 and loads nothing, while 25 plus 5 is
        // 30 and loads page 2.
        listener.onScroll(null, 16, 5, 40);
        listener.onScroll(null, 24, 5, 40);
        assertEquals(List.of(1), loads);
        listener.onScroll(null, 25, 5, 40);
        assertEquals(List.of(1, 2), loads);
    }

    /**
     * Marks a message of ward W1 read at the portal as the signed-in user, sending the app's
     * stored token as authorization, and checks that the portal accepted it.
     */
    private void readAtPortal(String messageGuid) throws Exception {
        String token = app.util.AppUtils.getPreference(org.robolectric.RuntimeEnvironment.getApplication(), "token");
        assertEquals("SUCCESS", post("/mobile/app/SecuredCalls/updateRead",
                "{\"student_guid\":\"W1\",\"msg_id\":\"" + messageGuid + "\",\"publications_guid\":\"\"}",
                "user_guid", "PG-ANITA", "authorization", token).get("status"));
    }

    /**
     * Renders each option as its name and progress, so a whole page compares as one string, for
     * example Fees 4.
     */
    private static String describe(List<HomeOption> options) {
        List<String> out = new ArrayList<>();
        for (HomeOption option : options) {
            out.add(option.getName() + " " + option.getProgress());
        }
        return out.toString();
    }
}
