/*
 * Hosts one fragment picked by the launching intent's serializable "FRAGMENT" extra, falling back
 * to the wards list, under a toolbar without a title. onCreate also resets the "reload" preference
 * to false. The home and alternate methods set the shared GlobalData initialiseAppAgain flag
 * before swapping the holder's fragment. onBackPressed consumes that flag once to return to
 * WardsFragment, and otherwise leaves through the default back handling.
 */
package com.zalvibex.parentof.parent;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.NavigationActivity;
import app.ui.fragments.ParentAccountsFragment;
import app.ui.fragments.SearchSchoolFragment;
import app.ui.fragments.WardsFragment;

import com.zalvibex.parentof.parent.utils.GlobalData;

public class GenericFragmentActivity extends NavigationActivity
{
	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_fragment_holder);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		try
		{
			// This runs before the toolbar is set up. Any exception is swallowed and the holder
			// stays empty. The "FRAGMENT" extra picks the screen; without one it is the wards list.
			Fragment fragment = (Fragment) getIntent().getSerializableExtra("FRAGMENT");
			showFragment(fragment != null ? fragment : new WardsFragment(), R.id.fragmentHolder);

		}
		catch (Exception e)
		{

		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("");
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The editor is created here, after the fragment block, so the "reload" reset still
		// happens when that block threw.
		preferencesEditor = preferences.edit();
		preferencesEditor.putBoolean("reload", false);
		preferencesEditor.apply();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{


		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Marks initialiseAppAgain so that the next back press returns to the wards list, then puts
	 * SearchSchoolFragment in the holder under "fragmentTag".
	 */
	public void showHomeFragment(){
		GlobalData.getInstance().setInitialiseAppAgain(true);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragmentHolder, new SearchSchoolFragment(), "fragmentTag");
		fragmentTransaction.commit();
	}
	public void showAlternateFragment(){
		GlobalData.getInstance().setInitialiseAppAgain(true);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragmentHolder, new ParentAccountsFragment(), "fragmentTag");
		fragmentTransaction.commit();
	}
	@Override
	public void onBackPressed() {
		// Example: after showAlternateFragment, the first back press clears the flag and shows
		// WardsFragment; a second back press finds the flag false and runs the default handling.
		if (GlobalData.getInstance().isInitialiseAppAgain())
		{
			GlobalData.getInstance().setInitialiseAppAgain(false);
			showFragment(new WardsFragment(), R.id.fragmentHolder);
		}
		else
		{
			super.onBackPressed();


		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		this.preferences.getBoolean("reload", false);
	}
}
