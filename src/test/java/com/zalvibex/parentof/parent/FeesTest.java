/*
 * Drives the fees section under Robolectric: the due tab's invoice list and its selection rule,
 * the invoice detail, the paid tab's transactions and receipt download, and the payment screen
 * with its back-press guard and JavaScript bridge. Each test opens the section through
 * openSection, waits with await for the lists to fill, and reads rows by asking the adapter for
 * fresh views. The PostRecordingWebView shadow keeps the last URL and body the payment page
 * posted, and postBody checks them. GlobalData statics such as current_fee_tab carry the chosen
 * tab between screens, so tests set and read them directly.
 */
package com.zalvibex.parentof.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.fragments.FeeInvoiceDetailFragment;
import app.ui.fragments.FeeTransactionDetailFragment;
import app.ui.fragments.FeesTabFragment;
import app.ui.fragments.InvoiceFragment;
import app.ui.fragments.InvoiceListFragment;
import app.ui.fragments.TransactionListFragment;
import app.ui.fragments.WardsFragment;

import com.google.android.material.tabs.TabLayout;
import com.zalvibex.parentof.parent.pojo.FeeInvoicePojo;
import com.zalvibex.parentof.parent.utils.GlobalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Fees due, paid fees and payment. */
@org.robolectric.annotation.Config(shadows = PostRecordingWebView.class)
public class FeesTest extends PortalTest {

    @Test
    public void feesDueListSelectsByAccountHeadAndOpensTheInvoice() throws Exception {
        CommunityHomeActivity section = openSection("Fees");
        FeesTabFragment fees = (FeesTabFragment) StartTest.holder(section);
        TabLayout tabs = fees.rootView.findViewById(R.id.tabs);
        // The due tab is index 0 and shows first; the paid tab is index 1, the index expected
        // later after a payment or a preset current_fee_tab.
        assertEquals("Fees Due", fees.pager.getAdapter().getPageTitle(0));
        assertEquals("Paid", fees.pager.getAdapter().getPageTitle(1));
        assertEquals(0, fees.pager.getCurrentItem());
        assertEquals(2, tabs.getTabCount());

        // The first child fragment is taken as the due tab's page, so this relies on the pager
        // adding it first.
        InvoiceFragment due = (InvoiceFragment) fees.getChildFragmentManager().getFragments().get(0);
        ListView list = due.rootView.findViewById(R.id.list);
        await("invoices", () -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        // The sample holds four invoices. Row 2's box starts off, and clicking that row later only
        // shows a toast.
        assertEquals("[true, true, false, true]", enabled(list).toString());

        // row builds a fresh view on each call, so the click reaches listeners the adapter set on
        // that view. The selection it changes must live outside the views for the next enabled
        // pass to see it.
        row(list, 0).findViewById(R.id.checkBox).performClick();
        assertEquals(View.VISIBLE, due.paymentButton.getVisibility());
        // Checking row 0 turns row 1 off and row 2 on. The payment button shows only while
        // something is checked.
        assertEquals("[true, false, true, true]", enabled(list).toString());
        row(list, 0).findViewById(R.id.checkBox).performClick();
        assertEquals(View.GONE, due.paymentButton.getVisibility());
        row(list, 1).findViewById(R.id.checkBox).performClick();
        // Checking row 1 alone leaves only its own box on. It is unchecked again so the item
        // clicks below start with nothing selected.
        assertEquals("[false, true, false, false]", enabled(list).toString());
        row(list, 1).findViewById(R.id.checkBox).performClick();

        // Row 2's click shows its title as a toast instead of a detail. Row 0's opens
        // FeeInvoiceDetailFragment only once the main looper runs, because the fragment commit
        // does not run at once.
        shadowOf(list).performItemClick(2);
        assertEquals("Annual day costume", ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        FeeInvoiceDetailFragment detail = (FeeInvoiceDetailFragment) StartTest.holder(section);
        assertEquals("Term 3 tuition", detail.invoiceTitle.getText().toString());
        // The detail wraps the invoice number in parentheses and puts a sentence before the due
        // date. Its item list holds the sample's two items.
        assertEquals("(INV-101)", detail.invoiceNumber.getText().toString());
        assertEquals("Pay the amount on or before 2026-12-31", detail.dueDateView.getText().toString());
        assertEquals("12000", detail.amountView.getText().toString());
        assertEquals(2, ((ListView) detail.rootView.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.paymentButton.getVisibility());

        // Paying from the detail stores just that invoice as the selection and starts
        // MakePaymentActivity. Setting that activity up posts the ward and invoice guids to the
        // payment page.
        detail.paymentButton.performClick();
        Intent pay = shadowOf(section).getNextStartedActivity();
        assertEquals(MakePaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, GlobalData.getInstance().getSelectedInvoice().size());
        Robolectric.buildActivity(MakePaymentActivity.class, pay).setup();
        assertEquals("student_guid=W1&invoice_guid=I1", postBody());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recycledFeeRowsShowOnlyTheirOwnBlankValues() throws Exception {
        // A blank invoice, a blank item on the first invoice and a blank transaction are added to
        // the stored ward data before the section opens. The screens then load them at the ends of
        // their lists.
        Map<String, Object> blankInvoice = new HashMap<>();
        blankInvoice.put("invoice_guid", "I9");
        blankInvoice.put("invoice_title", "");
        blankInvoice.put("invoice_items", new ArrayList<>());
        firstWard("invoices").add(blankInvoice);
        Map<String, Object> blankItem = new HashMap<>();
        blankItem.put("invoice_item_name", "");
        blankItem.put("invoice_item_amount", "");
        ((List<Object>) firstWard("invoices").get(0).get("invoice_items")).add(blankItem);
        Map<String, Object> blankTransaction = new HashMap<>();
        blankTransaction.put("transaction_id", "T9");
        blankTransaction.put("transaction_amount", "");
        blankTransaction.put("transaction_date", "");
        firstWard("transactions").add(blankTransaction);

        CommunityHomeActivity section = openSection("Fees");
        FeesTabFragment fees = (FeesTabFragment) StartTest.holder(section);
        ListView invoices = page(fees, InvoiceFragment.class).rootView.findViewById(R.id.list);
        ListView transactions = page(fees, TransactionListFragment.class).getView().findViewById(R.id.list);
        await("lists", () -> invoices.getAdapter() != null && transactions.getAdapter() != null);
        // Position 4 is the added invoice after the four samples. Passing row 0's filled view as
        // convertView means any field the adapter left unset would still show row 0's text.
        View invoice = invoices.getAdapter().getView(4, row(invoices, 0), invoices);
        assertEquals("", ((TextView) invoice.findViewById(R.id.title)).getText().toString());
        assertEquals("", ((TextView) invoice.findViewById(R.id.amount)).getText().toString());
        // Position 1 is the added transaction after the one sample, again drawn over a filled row.
        View transaction = transactions.getAdapter().getView(1, row(transactions, 0), transactions);
        assertEquals("", ((TextView) transaction.findViewById(R.id.amount)).getText().toString());
        assertEquals("", ((TextView) transaction.findViewById(R.id.transaction_date)).getText().toString());

        shadowOf(invoices).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((FeeInvoiceDetailFragment) StartTest.holder(section)).rootView.findViewById(R.id.list);
        // Position 2 follows the first invoice's two items. item_name and item_amount are the ids
        // FeeInvoiceItemAdapter sets to empty text when a value is blank.
        View item = items.getAdapter().getView(2, row(items, 0), items);
        assertEquals("", ((TextView) item.findViewById(R.id.item_name)).getText().toString());
        assertEquals("", ((TextView) item.findViewById(R.id.item_amount)).getText().toString());
    }

    @Test
    public void expandableInvoiceListKeepsTheSameSelectionRule() throws Exception {
        // InvoiceListFragment is put in the section's holder directly. Idling the main looper lets
        // the replace run before its view is read.
        CommunityHomeActivity section = openSection("Fees");
        InvoiceListFragment invoices = new InvoiceListFragment();
        section.showFragment(invoices, R.id.fragmentHolder);
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = invoices.getView().findViewById(R.id.list);
        await("invoices", () -> list.getExpandableListAdapter() != null);
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The same four invoices become groups, and boxes reads the checkbox on each group's first
        // child.
        assertEquals(4, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        // Here an invoice that can't be picked hides its box instead of disabling it. The pattern
        // before and after checking group 0 matches the flat list.
        assertEquals("[true, true, false, true]", boxes(adapter, list).toString());
        CheckBox first = adapter.getChildView(0, 0, true, null, list).findViewById(R.id.checkBox);
        first.performClick();
        assertEquals(View.VISIBLE, invoices.getView().findViewById(R.id.payment).getVisibility());
        assertEquals("[true, false, true, true]", boxes(adapter, list).toString());
    }

    @Test
    public void paidTabListsTransactionsAndQueuesTheReceipt() throws Exception {
        // A preset current_fee_tab of 1 opens the pager on the paid tab. The screen then resets
        // the static to 0, so later openings start on the due tab.
        GlobalData.current_fee_tab = 1;
        CommunityHomeActivity section = openSection("Fees");
        FeesTabFragment fees = (FeesTabFragment) StartTest.holder(section);
        assertEquals(1, fees.pager.getCurrentItem());
        assertEquals(0, GlobalData.current_fee_tab);
        TransactionListFragment paid = page(fees, TransactionListFragment.class);
        ListView list = paid.getView().findViewById(R.id.list);
        await("transactions", () -> list.getAdapter() != null);
        assertEquals("12000", ((TextView) row(list, 0).findViewById(R.id.amount)).getText().toString());

        // a refresh that finds none drops the old rows, which no longer match the stored list
        List<Map<String, Object>> transactions = new ArrayList<>(firstWard("transactions"));
        // The copy taken just before keeps the rows, since clear empties the stored list itself.
        // The rows are put back once the empty refresh has been seen.
        firstWard("transactions").clear();
        // Each refresh is followed by an await, since its answer is handled after the call
        // returns.
        paid.loadTransactions(true);
        await("no transactions", () -> list.getAdapter() == null);
        firstWard("transactions").addAll(transactions);
        paid.loadTransactions(true);
        await("transactions again", () -> list.getAdapter() != null);
        // Opening the first row after the reload shows transaction T1 with its receipt number,
        // amount in words and invoice title.
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        FeeTransactionDetailFragment detail = (FeeTransactionDetailFragment) StartTest.holder(section);
        View view = detail.getView();
        assertEquals("T1", ((TextView) view.findViewById(R.id.transaction_id)).getText().toString());
        assertEquals("R-501", ((TextView) view.findViewById(R.id.reciept_no)).getText().toString());
        assertEquals("Twelve thousand only", ((TextView) view.findViewById(R.id.amount_word)).getText().toString());
        assertEquals("Term 2 tuition", ((TextView) view.findViewById(R.id.invoice_name)).getText().toString());

        // The download button queues one DownloadManager request, and a dialog confirms it. The
        // URL is the portal's address, then /files/, then the receipt number with .pdf, so R-501
        // gives /files/R-501.pdf.
        view.findViewById(R.id.download).performClick();
        DownloadManager downloads = (DownloadManager) section.getSystemService(Context.DOWNLOAD_SERVICE);
        await("receipt queued", () -> shadowOf(downloads).getRequestCount() == 1);
        assertEquals(portal.address() + "/files/R-501.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("Transaction downloaded successfully in your device.",
                messageOf((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()));
    }

    @Test
    public void paymentPostsTheInvoicesAndTheBridgeReturnsToThePaidFees() throws Exception {
        CommunityHomeActivity section = openSection("Fees");
        FeesTabFragment fees = (FeesTabFragment) StartTest.holder(section);
        InvoiceFragment due = (InvoiceFragment) fees.getChildFragmentManager().getFragments().get(0);
        ListView list = due.rootView.findViewById(R.id.list);
        await("invoices", () -> list.getAdapter() != null);
        // Row 3 is checked before row 0, yet the body lists row 0's I1 first, joined to I4 by a
        // comma that form encoding writes as %2C.
        row(list, 3).findViewById(R.id.checkBox).performClick();
        row(list, 0).findViewById(R.id.checkBox).performClick();
        due.paymentButton.performClick();
        Intent pay = shadowOf(section).getNextStartedActivity();

        ActivityController<MakePaymentActivity> controller = Robolectric.buildActivity(MakePaymentActivity.class, pay).setup();
        MakePaymentActivity payment = controller.get();
        WebView page = payment.findViewById(R.id.webView);
        assertEquals("student_guid=W1&invoice_guid=I1%2CI4", postBody());

        // The first payment screen has loaded no outside page, so back closes it at once.
        payment.onBackPressed();
        assertTrue(payment.isFinishing());

        MakePaymentActivity second = Robolectric.buildActivity(MakePaymentActivity.class, pay).setup().get();
        WebView secondPage = second.findViewById(R.id.webView);
        // Once the web client has handled a navigation to an outside URL, back asks for
        // confirmation: the negative button keeps the screen and the positive one finishes it.
        shadowOf(secondPage).getWebViewClient().shouldOverrideUrlLoading(secondPage, "https://bank.example/pay");
        second.onBackPressed();
        assertTrue(second.exitDialog.isShowing());
        assertEquals("Are you sure you want to exit the transaction?", shadowOf(second.exitDialog).getMessage().toString());
        second.exitDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(second.isFinishing());
        second.onBackPressed();
        second.exitDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(second.isFinishing());

        // The page's bridge is registered under the name ok and typed only as Object here, so its
        // performClick is reached by reflection.
        Object bridge = shadowOf(page).getJavascriptInterface("ok");
        Method click = bridge.getClass().getMethod("performClick", String.class);
        click.setAccessible(true);
        // Answer Y starts two screens, one holding the fees tabs and one holding the wards, and
        // keeps W1 as the chosen ward. The fees screen then opens on the paid tab, index 1.
        click.invoke(bridge, "Y");
        Intent feesIntent = shadowOf(payment).getNextStartedActivity();
        assertTrue(feesIntent.getSerializableExtra("FRAGMENT") instanceof FeesTabFragment);
        Intent wards = shadowOf(payment).getNextStartedActivity();
        assertTrue(wards.getSerializableExtra("FRAGMENT") instanceof WardsFragment);
        assertEquals("W1", GlobalData.getInstance().getStudent().getStudent_guid());
        GenericFragmentActivity paid = Robolectric.buildActivity(GenericFragmentActivity.class, feesIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((FeesTabFragment) StartTest.holder(paid)).pager.getCurrentItem());

        // After answer N the static is 0, the due tab's index.
        click.invoke(bridge, "N");
        assertEquals(0, GlobalData.current_fee_tab);
    }

    private String postBody() {
        // Checks that the last post went to the payment script on the portal's host before
        // returning its body. The recorded values come from the latest payment screen that was set
        // up.
        assertEquals("https://" + portal.host() + "/gvs/sites/all/tnetviews/mobile_app_payment_before.php", PostRecordingWebView.lastPostUrl);
        return PostRecordingWebView.lastPostData;
    }

    private static String messageOf(androidx.appcompat.app.AlertDialog dialog) {
        // The appcompat dialog is read through its android.R.id.message view. The platform
        // exitDialog, by contrast, is read through its shadow's getMessage.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The fees screen's tab page of this type. */
    private static <T> T page(FeesTabFragment fees, Class<T> type) {
        // The pager's children are searched by type rather than by position. If none matches, the
        // test fails with the type's simple name.
        for (androidx.fragment.app.Fragment child : fees.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row each time, so the result reflects
        // the adapter's current state rather than a row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<Boolean> enabled(ListView list) {
        List<Boolean> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Gives each row's checkbox enabled state in list order, for example [true, true,
            // false, true] for the unselected sample.
            out.add(row(list, i).findViewById(R.id.checkBox).isEnabled());
        }
        return out;
    }

    private static List<Boolean> boxes(android.widget.ExpandableListAdapter adapter, ExpandableListView list) {
        List<Boolean> out = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Visibility rather than enabled state is read, since the expandable list hides the
            // boxes it won't allow.
            out.add(adapter.getChildView(i, 0, true, null, list).findViewById(R.id.checkBox).getVisibility() == View.VISIBLE);
        }
        return out;
    }
}
