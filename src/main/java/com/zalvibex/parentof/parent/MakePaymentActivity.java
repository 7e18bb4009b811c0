/*
 * Runs a fee payment for several invoices in a WebView. It POSTs the current student's guid and
 * the comma-joined guids of GlobalData's selected invoices to the school's payment page, then
 * keeps every later navigation inside the same view. The page reports completion through the "ok"
 * JavaScript bridge, which sets GlobalData's community and fee tab and reopens the wards list with
 * the fees tab on top. The first in-page navigation sets paymentStarted, after which back asks for
 * confirmation.
 */
package com.zalvibex.parentof.parent;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.ui.NavigationActivity;
import app.ui.fragments.FeesTabFragment;
import app.ui.fragments.WardsFragment;
import app.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.pojo.FeeInvoicePojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.GlobalData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class MakePaymentActivity extends NavigationActivity
{

	public StudentPojo student;
	public ProgressBar progressBar;
	public FirebaseAnalytics analytics;
	public AlertDialog exitDialog;
	/**
	 * Set by shouldOverrideUrlLoading and read by onBackPressed; it stays false until the page
	 * navigates.
	 */
	public boolean paymentStarted = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_payment);

		analytics = FirebaseAnalytics.getInstance(this);

		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Fees Due");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Make Payment of 2 or more invoices");
		analytics.logEvent("Payment", params);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});
		final WebView webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		student = GlobalData.getInstance().getStudent();
		List<FeeInvoicePojo> invoices = GlobalData.getInstance().getSelectedInvoice();
		if (student == null || invoices == null)
		{
			AppUtils.restartApp(this);
		}

		// The host is the student's school_url; the path is fixed.
		String url = "https://" + student.getSchool_url() + "/sites/all/tnetviews/mobile_app_payment_before.php";
		String guids = "";
		// Joins invoice guids with commas and no trailing separator: guids g1, g2 and g3 give
		// "g1,g2,g3", a single guid gives itself, and an empty list gives an empty string.
		for (int i = 0; i < invoices.size(); i++)
		{
			FeeInvoicePojo invoice = invoices.get(i);
			if (i == 0)
			{
				guids = guids + invoice.getInvoice_guid();
			}
			else
			{
				guids = guids + "," + invoice.getInvoice_guid();
			}
		}
 		String postData = null;

		try
		{
			// Both values are form-encoded as UTF-8, so the commas travel as %2C; for example,
			// "g1,g2" is sent as invoice_guid=g1%2Cg2.
			postData = "student_guid=" + URLEncoder.encode(student.getStudent_guid(), "UTF-8");
			postData += "&invoice_guid=" + URLEncoder.encode(guids, "UTF-8");
		} catch (UnsupportedEncodingException ignored) {}


		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);


		webView.setWebChromeClient(new WebChromeClient());
		// The progress bar shows when a page starts and on each intercepted link, and hides when a
		// page finishes.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				progressBar.setVisibility(ProgressBar.GONE);


			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(ProgressBar.VISIBLE);

			}
			// Returning true after loadUrl keeps every link inside this WebView rather than an
			// external browser; the first such link marks the payment as started.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String aUrl)
			{
				progressBar.setVisibility(ProgressBar.VISIBLE);
				paymentStarted = true;
				webView.loadUrl(aUrl);
				return true;
			}
		});
		webView.setHorizontalScrollBarEnabled(false);

		// The body is the form string built above, sent as a POST; because it is URL-encoded it is
		// plain ASCII, so the default charset used by getBytes does not change it.
		webView.postUrl(url, postData.getBytes());

		webView.getSettings().setJavaScriptEnabled(true);
		// Bridge called by the payment page; "Y" selects the second fees tab
		webView.addJavascriptInterface(new Object()
		{
			@JavascriptInterface
			public void performClick(String message) {
				List<StudentPojo> studentPojoList=GlobalData.getInstance().getStudentPojoList();
				if (studentPojoList == null)
				{
					AppUtils.restartApp(MakePaymentActivity.this);
				}
				for (int i = 0; i < studentPojoList.size(); i++)
				{
					StudentPojo community = studentPojoList.get(i);

					if (community.getStudent_guid().equals( student.getStudent_guid()))
					{
						GlobalData.getInstance().setCommunity(community);
						break;
					}
				}
				if(message.equals( "Y")){
					GlobalData.current_fee_tab = 1;
				}
				else {
					GlobalData.current_fee_tab = 0;

				}
				// Two activities are started in order, the wards list first and then the fees tab,
				// so the fees tab is started last and shown above the wards list.
				final Intent intent = new Intent(MakePaymentActivity.this, GenericFragmentActivity.class);
				intent.putExtra("FRAGMENT", new WardsFragment());
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				final Intent intentMessages = new Intent(MakePaymentActivity.this, GenericFragmentActivity.class);
				intentMessages.putExtra("FRAGMENT", new FeesTabFragment());
				startActivity(intentMessages);
			}
		}, "ok");
		// setAcceptThirdPartyCookies exists from Lollipop onward, hence the version check; it lets
		// the payment page keep cookies from other domains.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Before any in-page navigation, back leaves at once; afterwards a Yes/No dialog asks
		// first.
		if (paymentStarted) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
			SpannableStringBuilder text = new SpannableStringBuilder("");
			text.setSpan(foregroundColorSpan, 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dialog.setTitle(text);
			dialog.setMessage("Are you sure you want to exit the transaction?");
			dialog.setPositiveButton("Yes", null);
			dialog.setNegativeButton("No", null);
			exitDialog = dialog.create();
			if (AppUtils.isActivityAlive(MakePaymentActivity.this))
				if (exitDialog != null)
				{
					// The buttons are fetched after show because AlertDialog creates them only
					// then. Listeners set directly on the buttons replace the dialog's automatic
					// dismiss, so each one dismisses the dialog itself; Yes then runs the default
					// back handling, and No only closes the dialog.
					exitDialog.show();
					Button positiveButton = exitDialog.getButton(AlertDialog.BUTTON_POSITIVE);
					Button negativeButton = exitDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					positiveButton.setTextColor(getResources().getColor(R.color.light_blue));
					negativeButton.setTextColor(getResources().getColor(R.color.black_color_fifty_four));
					negativeButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (AppUtils.isActivityAlive(MakePaymentActivity.this))
								if (exitDialog != null)
								{
									exitDialog.dismiss();
								}
						}
					});
					positiveButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (AppUtils.isActivityAlive(MakePaymentActivity.this))
								if (exitDialog != null)
								{
									exitDialog.dismiss();
								}
							MakePaymentActivity.super.onBackPressed();
						}
					});
				}
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Dismissing here keeps the confirmation dialog from staying attached to an activity that
		// is leaving the screen.
		if (exitDialog != null)
		{
			exitDialog.dismiss();
		}
	}
}
