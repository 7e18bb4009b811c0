package app.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.fragments.FeedbackDialogFragment;
import app.ui.fragments.WardsFragment;

import com.zalvibex.parentof.parent.GenericFragmentActivity;
import com.zalvibex.parentof.parent.R;

/**
 * Base of the screens that host fragments. It swaps fragments in a holder view and owns the
 * options menu whose items lead to the wards, school search, linked accounts and feedback.
 */
public class NavigationActivity extends AppCompatActivity
{
	public void showFragment(Fragment fragment, int holderId)
	{
		showFragment(fragment, holderId, false);
	}

	/**
	 * Replaces whatever the holder shows; with addToBackStack, back returns to it.
	 */
	public void showFragment(Fragment fragment, int holderId, boolean addToBackStack)
	{
		commit(getSupportFragmentManager().beginTransaction().replace(holderId, fragment), addToBackStack);
	}

	public void replaceFragment(Fragment fragment, int holderId, boolean addToBackStack)
	{
		showFragment(fragment, holderId, addToBackStack);
	}

	public void loadFragment(Fragment fragment, int holderId, boolean addToBackStack)
	{
		showFragment(fragment, holderId, addToBackStack);
	}

	/**
	 * Adds the fragment over the holder's current one, which stays underneath.
	 */
	public void addFragment(Fragment fragment, int holderId, boolean addToBackStack)
	{
		commit(getSupportFragmentManager().beginTransaction().add(holderId, fragment), addToBackStack);
	}

	private void commit(FragmentTransaction transaction, boolean addToBackStack)
	{
		if (addToBackStack)
		{
			transaction.addToBackStack(null);
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * School search, to link another ward's account; the screens that offer it override this.
	 */
	public void showHomeFragment()
	{
	}

	/**
	 * The linked accounts; the screens that offer it override this.
	 */
	public void showAlternateFragment()
	{
	}

	/**
	 * The screens ask for permissions through this activity; each fragment it holds gets the
	 * answer, so the one that asked can go on.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (Fragment fragment : getSupportFragmentManager().getFragments())
		{
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.action_home)
		{
			Intent intent = new Intent(this, GenericFragmentActivity.class);
			intent.putExtra("FRAGMENT", new WardsFragment());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		if (id == R.id.action_addward)
		{
			showHomeFragment();
			return true;
		}
		if (id == R.id.action_mywards)
		{
			showAlternateFragment();
			return true;
		}
		if (id == R.id.action_feedback)
		{
			new FeedbackDialogFragment().show(getSupportFragmentManager(), "FeedbackDialogFragment");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
