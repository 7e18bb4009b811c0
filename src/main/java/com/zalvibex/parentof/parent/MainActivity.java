/*
 * Logs a "Splash" analytics event at launch. When a "token" preference exists, it stores the token
 * as the GlobalData session id, hands off to GenericFragmentActivity with a WardsFragment, and
 * finishes itself so that back does not return here. Without a token it just shows activity_main.
 */
package com.zalvibex.parentof.parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.fragments.WardsFragment;
import app.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.utils.GlobalData;

public class MainActivity extends AppCompatActivity
{
	public FirebaseAnalytics analytics;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		analytics = FirebaseAnalytics.getInstance(this);

		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Splash");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Splash Screen");
		analytics.logEvent("Splash", params);

		String token = AppUtils.getPreference(this, "token");

		if (token != null)
		{
			GlobalData.getInstance().setSessionId(token);

			final Intent intent = new Intent(this, GenericFragmentActivity.class);
			// WardsFragment travels as a Serializable extra, which GenericFragmentActivity casts
			// back to Fragment.
			intent.putExtra("FRAGMENT", new WardsFragment());
			this.startActivity(intent);
			this.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning true without inflating anything leaves the options menu empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
}
