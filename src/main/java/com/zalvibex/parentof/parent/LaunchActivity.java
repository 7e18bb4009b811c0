/*
 * Routes the app at startup from a splash screen. With no stored "token" it opens
 * LoginFragmentActivity, first showing a one-time logged-out toast when "logout_successful" is
 * stored. With a token it copies "user_id" into GlobalData, sets GlobalData.is_app, and after
 * splashDelayMs fires the implicit CLEARSCREEN action.
 */
package com.zalvibex.parentof.parent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import app.util.FontHelper;

import com.zalvibex.parentof.parent.utils.GlobalData;

public class LaunchActivity extends AppCompatActivity
{
	public TextView statusText;
	/**
	 * Delay in milliseconds before the CLEARSCREEN intent is sent; 2000 means two seconds.
	 */
	public static int splashDelayMs = 2000;
	public Handler delayHandler;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_launch);

		this.statusText = (TextView) this.findViewById(R.id.text);

		FontHelper.setSofiaProMediumFont(this, this.statusText);

		String token = AppUtils.getPreference(this, "token");

		if (token == null)
		{
			String loggedOutValue = AppUtils.getPreference(this, "logout_successful");

			if (loggedOutValue != null)
			{
				// The flag is removed after the toast, so the message appears only on the first
				// launch after logout.
				AppUtils.showToast("Logged out successfully!");
				AppUtils.removePreference(this, "logout_successful");
			}

			LaunchActivity.this.startActivity(new Intent(LaunchActivity.this, LoginFragmentActivity.class));
			LaunchActivity.this.finish();
			return;
		}
		String userId = AppUtils.getPreference(this, "user_id");
		GlobalData.getInstance().setUser_id(userId);
		GlobalData.is_app = true;
		delayHandler = new Handler();

        delayHandler.postDelayed(new Runnable()
        {
        	@Override
        	public void run()
        	{
            	try
            	{
					LaunchActivity.this.startActivity(new Intent("com.zalvibex.parentof.parent.CLEARSCREEN"));

				}
				catch (Exception e)
				{
				}
				finally
            	{
					// The finally block closes the splash even when no activity handles the action
					// and startActivity throws.
					LaunchActivity.this.finish();
				}
        	}
        }, splashDelayMs);
	}
}
