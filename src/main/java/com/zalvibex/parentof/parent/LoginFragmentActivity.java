/*
 * Hosts the login flow: on creation it places a SplashFragment in the fragment holder, and it
 * suppresses the options menu by returning false.
 */
package com.zalvibex.parentof.parent;

import android.os.Bundle;
import android.view.Menu;

import app.ui.NavigationActivity;
import app.ui.fragments.SplashFragment;

public class LoginFragmentActivity extends NavigationActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_fragment);

		this.showFragment(new SplashFragment(), R.id.fragmentHolder, false);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return false;
	}
}
