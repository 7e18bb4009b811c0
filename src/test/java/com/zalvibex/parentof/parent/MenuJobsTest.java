/*
 * Exercises the jobs on the wards screen's options menu under Robolectric: school search with
 * paging, linking a ward's account through the login dialog, the linked-accounts list with
 * password update and removal, and feedback. Each test signs in as a sample parent, opens the
 * wards screen and picks a menu item through onOptionsItemSelected with a RoboMenuItem. It then
 * idles the main looper so the fragment change runs. Portal answers are handled after the calls
 * return, so checks that follow a call wait with await, often until ApiCaller.pendingCalls is
 * empty, before reading GlobalData or the portal's recorded data.
 */
package com.zalvibex.parentof.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.fragments.AccountDetailsFragment;
import app.ui.fragments.FeedbackDialogFragment;
import app.ui.fragments.LoginDialogFragment;
import app.ui.fragments.ParentAccountsFragment;
import app.ui.fragments.SearchSchoolFragment;
import app.util.ApiCaller;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The menu's jobs: add a ward, linked accounts and feedback. */
public class MenuJobsTest extends PortalTest {

    @Test
    public void addWardSearchesSchoolsAndLinksTheAccount() throws Exception {
        signIn("anita", "secret1", "gvs");
        GenericFragmentActivity activity = openWards().get();
        SearchSchoolFragment search = openSchoolSearch(activity);
        EditText text = search.rootView.findViewById(R.id.search_text);
        search.rootView.findViewById(R.id.search_button).performClick();
        // A blank query is refused with a toast and no search is sent; "hill" then matches one
        // school.
        assertEquals("Please enter school name to search!", ShadowToast.getTextOfLatestToast());
        text.setText("hill");
        search.rootView.findViewById(R.id.search_button).performClick();
        await("schools found", () -> search.adapter.getCount() == 1);
        assertEquals("Hill Top Academy", search.adapter.getItem(0).getSchool_name());

        // Clicking the school opens the account dialog, whose view exists only after the looper
        // runs.
        shadowOf(search.listView).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        LoginDialogFragment dialog = search.addAccountDialog;
        assertNotNull(dialog.getView());
        EditText password = dialog.getView().findViewById(R.id.password);
        // An ACTION_UP at x = width - 1 lands on the field's right edge and switches its input
        // type to visible password text.
        password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, password.getWidth() - 1, 1, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        // Blank credentials are refused at once; a wrong password is refused only when the
        // portal's answer is handled, hence the await.
        dialog.getView().findViewById(R.id.verifyBtn).performClick();
        assertEquals("Please enter username and password", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getView().findViewById(R.id.username)).setText("anita.h");
        ((EditText) dialog.getView().findViewById(R.id.password)).setText("wrong");
        dialog.getView().findViewById(R.id.verifyBtn).performClick();
        await("refusal", () -> "Invalid school user name or password".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) dialog.getView().findViewById(R.id.password)).setText("hta123");
        dialog.getView().findViewById(R.id.verifyBtn).performClick();
        // Linking finishes this screen and starts a new GenericFragmentActivity. Setting that up
        // reloads the wards until the list holds three, and the third is checked by name.
        await("linked", activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GenericFragmentActivity.class.getName(), next.getComponent().getClassName());
        GenericFragmentActivity wards = Robolectric.buildActivity(GenericFragmentActivity.class, next).setup().get();
        await("three wards", () -> app.util.ApiCaller.pendingCalls.isEmpty()
                && com.zalvibex.parentof.parent.utils.GlobalData.getInstance().getStudentPojoList() != null
                && com.zalvibex.parentof.parent.utils.GlobalData.getInstance().getStudentPojoList().size() == 3);
        assertEquals("Kabir Pillai", com.zalvibex.parentof.parent.utils.GlobalData.getInstance().getStudentPojoList().get(2).getStudent_name());
        assertFalse(wards.isFinishing());
    }

    @Test
    public void schoolSearchLoadsTheNextPageAtTheEndOfTheListAndStopsAfterAShortPage() throws Exception {
        signIn("anita", "secret1", "gvs");
        SearchSchoolFragment search = openSchoolSearch(openWards().get());
        ((EditText) search.rootView.findViewById(R.id.search_text)).setText("school");
        search.rootView.findViewById(R.id.search_button).performClick();
        // the list's counts as each answer lands: the first page, then the next one once
        List<Integer> counts = new ArrayList<>();
        // The observer is attached after the click but before any answer is handled, so it records
        // the count as each page lands.
        search.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                counts.add(search.adapter.getCount());
            }
        });
        // The first page brings 10 schools and the next one 2, and the count reaches 12 before any
        // scroll.
        await("both pages", () -> ApiCaller.pendingCalls.isEmpty() && search.adapter.getCount() == 12);
        // Moving to the last row, index 11, sends no further call, since the second page held
        // fewer than 10 and ended the paging.
        search.listView.setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a short page asks for nothing more", ApiCaller.pendingCalls.isEmpty());
        assertEquals(Arrays.asList(10, 12), counts);
        // Each name goes into a set, so a school repeated across the two pages fails the check.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < search.adapter.getCount(); i++) {
            assertTrue(names.add(search.adapter.getItem(i).getSchool_name()));
        }
        assertTrue(names.contains("Meadow Brook School"));
    }

    /** Opens the school search from the wards screen's menu, with its text field focused. */
    private static SearchSchoolFragment openSchoolSearch(GenericFragmentActivity activity) {
        // action_addward goes through showHomeFragment, which this screen overrides to put the
        // search in the holder.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_addward));
        shadowOf(Looper.getMainLooper()).idle();
        SearchSchoolFragment search = (SearchSchoolFragment) StartTest.holder(activity);
        EditText text = search.rootView.findViewById(R.id.search_text);
        text.requestFocus();
        // The shadow's current focus is set as well, so the activity reports the field through
        // getCurrentFocus.
        shadowOf(activity).setCurrentFocus(text);
        return search;
    }

    @Test
    public void accountsShowStatusUpdateThePasswordAndRemoveAfterConfirming() throws Exception {
        signIn("meera", "secret3", "gvs");
        GenericFragmentActivity activity = openWards().get();
        // This parent's wards screen switches to the accounts list by itself, so the test waits
        // for that before using the menu.
        await("accounts", () -> StartTest.holder(activity) instanceof ParentAccountsFragment);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_mywards));
        shadowOf(Looper.getMainLooper()).idle();
        ParentAccountsFragment accounts = (ParentAccountsFragment) StartTest.holder(activity);
        ListView list = accounts.rootView.findViewById(R.id.listView);
        await("account rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The single account shows the warning icon; its detail reports an authentication error
        // and shows a password box.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals(R.mipmap.ic_action_warning,
                shadowOf(((ImageView) row.findViewById(R.id.statusImg)).getDrawable()).getCreatedFromResId());

        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        AccountDetailsFragment details = (AccountDetailsFragment) StartTest.holder(activity);
        android.view.View view = details.getView();
        TextView status = view.findViewById(R.id.acc_status);
        assertEquals("Authentication Error", status.getText().toString());
        ((EditText) view.findViewById(R.id.updatePassword)).setText("nope");
        // A wrong password is refused with a toast; the right one turns the status Active and
        // hides the password box.
        view.findViewById(R.id.btnUpdatePassword).performClick();
        await("wrong password", () -> "Password entered do not match".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view.findViewById(R.id.updatePassword)).setText("meera123");
        view.findViewById(R.id.btnUpdatePassword).performClick();
        await("active", () -> "Active".equals(status.getText().toString()));
        assertEquals(android.view.View.GONE, view.findViewById(R.id.vbPassword).getVisibility());

        // Removal goes ahead only on the dialog's positive button. Once it is answered, the holder
        // moves away from the detail, and the third sample parent's account list on the portal is
        // empty.
        view.findViewById(R.id.btnRemoveAccount).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("removed", () -> !(StartTest.holder(activity) instanceof AccountDetailsFragment));
        assertTrue(((List<?>) parent(2).get("accounts")).isEmpty());
    }

    @Test
    public void removalAnsweredAfterTheScreenIsMadeAgainLeavesTheNewScreenAlone() throws Exception {
        signIn("meera", "secret3", "gvs");
        org.robolectric.android.controller.ActivityController<GenericFragmentActivity> controller = openWards();
        await("accounts", () -> StartTest.holder(controller.get()) instanceof ParentAccountsFragment);
        ListView list = ((ParentAccountsFragment) StartTest.holder(controller.get())).rootView.findViewById(R.id.listView);
        await("account rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        StartTest.holder(controller.get()).getView().findViewById(R.id.btnRemoveAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the removal is sent, and the screen is made again before its answer is handled
        BooleanSupplier removalPending = () -> ApiCaller.pendingCalls.stream().anyMatch(call -> call.getHolder().has("ppodusername"));
        // Main-looper tasks run one at a time until a pending call carries ppodusername; idling
        // fully could let its answer land before the recreate.
        while (!removalPending.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Recreating builds a new activity while the removal is still pending, so its answer
        // reaches a screen that has been replaced.
        controller.recreate();
        await("removal answered", () -> !removalPending.getAsBoolean());
        assertTrue(((List<?>) parent(2).get("accounts")).isEmpty());
        // The removal still takes effect, and its answer does not finish the new activity.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void feedbackRefusesBlankTextAndSendsTheMessage() throws Exception {
        signIn("anita", "secret1", "gvs");
        GenericFragmentActivity activity = openWards().get();
        // The feedback item shows FeedbackDialogFragment under the tag NavigationActivity gives
        // it, and that tag is how it is found here.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_feedback));
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackDialogFragment feedback = (FeedbackDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FeedbackDialogFragment");
        android.view.View view = feedback.getView();
        // A blank message is refused by toast; a sent one reaches the portal under the key
        // feedbackmessage.
        view.findViewById(R.id.sendBtn).performClick();
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.feedback_message)).setText("Please add the bus timings.");
        view.findViewById(R.id.sendBtn).performClick();
        await("sent", () -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Please add the bus timings.", portal.feedback.get(0).get("feedbackmessage"));
        // After the thank-you toast the dialog is dismissed, and idling lets that removal complete
        // so isAdded turns false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((DialogFragment) feedback).isAdded());
    }
}
