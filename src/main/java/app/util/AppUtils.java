/*
 * Static helpers shared across screens: alert dialogs, toasts, hiding the keyboard, connectivity
 * and storage checks, day ranges, and string values kept by key in a private preferences file
 * named "PREF". logout ties several of these together. It reads the stored token, user_guid and
 * app_key and sends them through ApiCaller. On SUCCESS it clears those keys, the notification
 * store and GlobalData, then calls restartApp, which relaunches the app and ends the process.
 * restartIfNoStudent reaches the same restart when GlobalData holds no student.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.zalvibex.parentof.parent.ParentAppApplication;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.VersionActivity;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

	/**
	 * Holds the dialog most recently built by showAlertDialog; each call replaces it, even when
	 * that dialog is never shown.
	 */
	public static AlertDialog alertDialog;
	/**
	 * Locale.ENGLISH keeps the month abbreviation English whatever the device language, giving a
	 * three-letter month, " - ", then the four-digit year.
	 */
	public static final SimpleDateFormat MONTH_YEAR_FORMAT = new SimpleDateFormat("MMM - yyyy", Locale.ENGLISH);


	/**
	 * Steps one day at a time from dateFrom while still before dateTo, then appends dateTo itself.
	 * For example, midnight of the 1st to midnight of the 3rd gives the 1st, 2nd and 3rd. If
	 * dateFrom is not before dateTo, the list holds only dateTo. Each step keeps dateFrom's time
	 * of day.
	 */
	public static List<Date> getDatesBetween(Date dateFrom, Date dateTo) {

		List<Date> datesInRange = new ArrayList<>();

		Calendar calendar = new GregorianCalendar();
		calendar.setTime(dateFrom);

		while (calendar.getTime().before(dateTo)) {


			datesInRange.add(calendar.getTime());

			// Adding to Calendar.DATE rolls over month and year ends.
			calendar.add(Calendar.DATE, 1);
		}

		datesInRange.add(dateTo);

		return datesInRange;
	}


	/**
	 * Returns quietly on a null context. The dialog is built for any context but shown only when
	 * the context is a live Activity.
	 */
	public static void showAlertDialog(Context activity, String message, String title) {

		if (activity == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title);

		builder.setMessage(message);

		// A null listener means OK just dismisses the dialog.
		builder.setPositiveButton("OK", null);

		alertDialog = builder.create();

		if (isActivityAlive(activity) && alertDialog != null) {

			alertDialog.show();

			// Done after show(), because AlertDialog only creates its button views when it is
			// shown.
			Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			if(button!=null)
			{
				button.setTextColor(activity.getResources().getColor(R.color.black_color));

			}
		}
	}

	/**
	 * Uses the application context, so it can be called without an Activity. Returns true only
	 * when an active network exists and reports itself connected.
	 */
	public static boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) ParentAppApplication
				.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null &&
				connectivityManager.getActiveNetworkInfo().isConnected()) {

			return true;
		}

		return false;
	}

	public static void exitToVersionScreen(Activity activity) {

		Intent intent = new Intent(activity.getApplicationContext(), VersionActivity.class);
		// CLEAR_TOP removes activities above an existing VersionActivity in the task; the EXIT
		// extra is for that screen to read. The caller is then finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", true);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void hideKeyboard(Activity activity) {

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {

			// With nothing focused, a new unattached View is used so there is a view to ask for a
			// window token.
			view = new View(activity);
		}

		if (imm != null) {

			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showToast(String message) {

		// Uses the application context with long duration, so any code can call it without an
		// Activity.
		Toast.makeText(ParentAppApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
	}

	public static void restartIfNoStudent(final Context context) {

		if (GlobalData.getInstance().getStudent() == null) {

			restartApp(context);
		}
	}

	/**
	 * Returns null when the key was never stored or has been removed.
	 */
	public static String getPreference(Context c, String key) {

		SharedPreferences pref = c.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		String value = pref.getString(key, null);

		return value;
	}

	public static boolean isExternalStorageMounted() {

		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void setPreference(Context c, String key, String value) {

		SharedPreferences pref = c.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread and blocks until the value is stored.
		editor.commit();

	}

	public static void logout(final Activity activity) {

		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("token", getPreference(activity, "token"));
			jsonObject.put("user_guid", getPreference(activity, "user_guid"));
			jsonObject.put("app_key", getPreference(activity, "app_key"));

			ApiCaller.enqueueAnonymousCall(activity, jsonObject, "AnonymousCalls", "logout", new ApiCallback() {
				@Override
				public void onApiResponse(ApiResponse response) {

					// Any status other than SUCCESS keeps the stored session and shows the
					// server's message instead.
					if (response.getStatus().equals("SUCCESS")) {

						try {
							removePreference(activity, "token");
							removePreference(activity, "user_name");
							removePreference(activity, "user_guid");
							removePreference(activity, "status");
							removePreference(activity, "app_key");

							// Notifications live in their own preferences file, separate from
							// "PREF".
							SharedPreferences preferences = activity.getSharedPreferences("Notifications", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.remove("Notifications");
							editor.commit();

							GlobalData.getInstance().deleteVariables();

							// Written before restartApp because the restart ends the process;
							// commit has already stored it by then.
							setPreference(activity, "logout_successful", "true");

							restartApp(activity);

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {

						showToast(response.getMessage());
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True for null, empty, or whitespace-only input, for example "  ".
	 */
	public static boolean isBlank(String value) {

		if(value == null){

			return true;
		}

		return value.length() == 0 || value.equals("") || value.trim().equals("");
	}

	public static boolean isActivityAlive(Context activity) {

		// A non-Activity context, such as the application context, always yields false.
		if (activity instanceof Activity && !((Activity) activity).isDestroyed() && !((Activity) activity).isFinishing()) {

			return true;
		}

		return false;
	}

	public static void removePreference(Context c, String key) {

		SharedPreferences pref = c.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();

	}

	public static String getCurrentMonthYear(){

       Calendar cal = Calendar.getInstance();

       return  MONTH_YEAR_FORMAT.format(cal.getTime());
	}

	/**
	 * Finishes the activity stack when given an Activity, starts the package's launch activity,
	 * then exits the process. That way the relaunch starts fresh with all static state reset.
	 */
	public static void restartApp(Context context) {

		if (context instanceof Activity) {

			((Activity) context).finishAffinity();
		}

		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

		context.startActivity(launchIntent);

		Runtime.getRuntime().exit(0);
	}

}
