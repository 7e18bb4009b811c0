/*
 * The main screen for a selected student. A navigation drawer lists the features that the
 * student's flags allow, and a tap, or the launching intent's "Message" extra, puts the matching
 * fragment into fragmentHolder. onCreate fills the drawer through populateOptions before it wires
 * the click listener and the toolbar toggle, and onPostCreate syncs the toggle afterwards. Each
 * drawer option carries one of the static option ids, and onItemClick dispatches on those ids
 * rather than on list positions. The home and alternate methods set the shared GlobalData
 * initialiseAppAgain flag, which GenericFragmentActivity's back handling reads.
 */
package com.zalvibex.parentof.parent;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.NavigationActivity;
import app.ui.adapter.CommunityOptionsAdapter;
import app.ui.fragments.AttendanceFragment;
import app.ui.fragments.CalendarFragment;
import app.ui.fragments.CircularListFragment;
import app.ui.fragments.FeesTabFragment;
import app.ui.fragments.ParentAccountsFragment;
import app.ui.fragments.ParentMessagesFragment;
import app.ui.fragments.ProgressReportsFragment;
import app.ui.fragments.SearchSchoolFragment;
import app.ui.fragments.StudentProfileFragment;
import app.util.AppUtils;

import com.zalvibex.parentof.parent.pojo.CommunityOptions;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.GlobalData;

import java.util.List;

public class CommunityHomeActivity extends NavigationActivity implements AdapterView.OnItemClickListener
{
	public DrawerLayout drawerLayout;
	public ListView drawerList;
	/**
	 * Links the toolbar's home icon to the drawer; it is created in onCreate, so onPostCreate and
	 * onOptionsItemSelected rely on onCreate having run.
	 */
	public ActionBarDrawerToggle drawerToggle;
	/**
	 * Default shared preferences; the editor below writes the "reload" flag at the end of
	 * onCreate.
	 */
	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;

	/**
	 * These ids are stored in each CommunityOptions entry and compared in onItemClick; they must
	 * stay distinct, or a click would match the earlier branch there.
	 */
	public static int messagesOptionId = 1;
	public static int circularsOptionId = 2;
	public static int attendanceOptionId = 3;
	public static int feesOptionId = 4;
	public static int calendarOptionId = 5;
	public static int wardOptionId = 7;
	public static int progressOptionId = 8;
	public static int selectedOptionId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.community_home_layout);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		drawerList = (ListView) findViewById(R.id.navList);

		final CommunityOptionsAdapter adapter=new CommunityOptionsAdapter(this);
		drawerList.setAdapter(adapter);
		// Single choice mode lets selectNavItem mark exactly one drawer row as checked.
		drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.populateOptions(adapter);
		drawerList.setOnItemClickListener(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("");

		// The two string resources are the accessibility descriptions for opening and closing the
		// drawer.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.openDrawer, R.string.closeDrawer);
		drawerToggle.setDrawerIndicatorEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Registering the toggle as the drawer listener keeps its indicator in step as the drawer
		// slides.
		this.drawerLayout.setDrawerListener(drawerToggle);

		// Picks the first fragment from the "Message" extra; the keys "Circualr" and "Calender"
		// are matched exactly as spelled, so senders must use these strings. If the extra is
		// absent, getStringExtra returns null, equals throws, and the empty catch means no
		// fragment is shown by this block; an unknown value likewise shows nothing.
		try {
			if(getIntent().getStringExtra("Message").equals("Message")){
				showFragment(new ParentMessagesFragment(), R.id.fragmentHolder);

			}
			else if(getIntent().getStringExtra("Message").equals("Fees")){
				showFragment(new FeesTabFragment(), R.id.fragmentHolder);
			}
			else if(getIntent().getStringExtra("Message").equals("Circualr")){
				showFragment(new CircularListFragment(), R.id.fragmentHolder);
			}
			else if(getIntent().getStringExtra("Message").equals("Attendance")){
				showFragment(new AttendanceFragment(), R.id.fragmentHolder);
			}
			else if(getIntent().getStringExtra("Message").equals("Progress")){
				showFragment(new ProgressReportsFragment(), R.id.fragmentHolder);
			}
			else if(getIntent().getStringExtra("Message").equals("Calender")){
				showFragment(new CalendarFragment(), R.id.fragmentHolder);
			}
			else if(getIntent().getStringExtra("Message").equals("Ward")){
				showFragment(new StudentProfileFragment(), R.id.fragmentHolder);
			}
		}catch (Exception e)
		{

		}
		// The "reload" preference is reset to false on every creation, whether or not a fragment
		// was chosen above.
		preferencesEditor.putBoolean("reload",false);
		preferencesEditor.apply();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * pos is an adapter position, not an option id.
	 */
	public final void selectNavItem(int pos)
	{
		drawerList.setItemChecked(pos, true);
	}

	/**
	 * Adds one drawer entry per feature in the fixed order Messages, Circulars, Attendance, Fees,
	 * Calendar Event, Progress Report, Ward Detail. For each one, the student's disable flag hides
	 * the entry only when it equals "Y"; null or any other value, such as "N" or "y", shows it.
	 * The student is read from GlobalData right after AppUtils.restartIfNoStudent(this).
	 */
	public final void populateOptions(CommunityOptionsAdapter adapter)
	{
			AppUtils.restartIfNoStudent(this);
			StudentPojo student = GlobalData.getInstance().getStudent();

			if(student.getIs_app_messages_disable()!=null){
				if(!"Y".equals(student.getIs_app_messages_disable()))
				{
					adapter.add(new CommunityOptions(messagesOptionId,"Messages",R.mipmap.messages_material));
				}
			}else {
				adapter.add(new CommunityOptions(messagesOptionId,"Messages",R.mipmap.messages_material));
			}
			if(student.getIs_app_publications_disable()!=null){
				if(!"Y".equals(student.getIs_app_publications_disable()))
				{
					adapter.add(new CommunityOptions(circularsOptionId,"Circulars",R.mipmap.circulars_material));
				}
			}
			else {
				adapter.add(new CommunityOptions(circularsOptionId,"Circulars",R.mipmap.circulars_material));
			}
			if(student.getIs_app_attendance_disable()!=null){
				if(!"Y".equals(student.getIs_app_attendance_disable()))
				{
					adapter.add(new CommunityOptions(attendanceOptionId,"Attendance",R.mipmap.attendance_material));
				}
			}
			else {
				adapter.add(new CommunityOptions(attendanceOptionId,"Attendance",R.mipmap.attendance_material));
			}
			if(student.getIs_app_fees_disable()!=null){
				if(!"Y".equals(student.getIs_app_fees_disable()))
				{
					adapter.add(new CommunityOptions(feesOptionId,"Fees",R.mipmap.fees_material));
				}
			}
			else {
				adapter.add(new CommunityOptions(feesOptionId,"Fees",R.mipmap.fees_material));

			}
			if(student.getIs_app_calender_disable()!=null){
				if(!"Y".equals(student.getIs_app_calender_disable()))
				{
					adapter.add(new CommunityOptions(calendarOptionId,"Calendar Event",R.mipmap.calendar_material));
				}
			}
			else {
				adapter.add(new CommunityOptions(calendarOptionId,"Calendar Event",R.mipmap.calendar_material));
			}
			if(student.getIs_app_progress_report_disable()!=null){
				if(!"Y".equals(student.getIs_app_progress_report_disable()))
				{
					adapter.add(new CommunityOptions(progressOptionId,"Progress Report",R.mipmap.progress_material));
				}
			}
			else {
				adapter.add(new CommunityOptions(progressOptionId,"Progress Report",R.mipmap.progress_material));
			}
			if(student.getIs_app_ward_details_disable()!=null){
				if(!"Y".equals(student.getIs_app_ward_details_disable()))
				{
					adapter.add(new CommunityOptions(wardOptionId,"Ward Detail",R.mipmap.ward_material));
				}
			}
			else {
				adapter.add(new CommunityOptions(wardOptionId,"Ward Detail",R.mipmap.ward_material));
			}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);

		// The toggle consumes the drawer icon tap and opens or closes the drawer; any other item
		// closes the drawer. super is called first for every item, and true is returned in both
		// branches.
		if (this.drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}
		else
		{
			drawerLayout.closeDrawer(drawerList);
		}

		return true;
	}
	/**
	 * Sets the shared initialiseAppAgain flag, then replaces whatever is in fragmentHolder with a
	 * SearchSchoolFragment under the tag "fragmentTag"; the commit runs asynchronously.
	 */
	public void showHomeFragment(){
		GlobalData.getInstance().setInitialiseAppAgain(true);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragmentHolder, new SearchSchoolFragment(), "fragmentTag");
		fragmentTransaction.commit();
	}
	/**
	 * Same steps as showHomeFragment, but shows ParentAccountsFragment.
	 */
	public void showAlternateFragment(){
		GlobalData.getInstance().setInitialiseAppAgain(true);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragmentHolder, new ParentAccountsFragment(), "fragmentTag");
		fragmentTransaction.commit();
	}
	@Override
	public void onBackPressed() {
		// An open drawer absorbs the back press: it closes and nothing else happens.
		if (this.drawerLayout.isDrawerOpen(this.drawerList))
		{
			this.drawerLayout.closeDrawer(this.drawerList);

		}
		else
		{
			FragmentManager fm = getSupportFragmentManager();

			List<Fragment> list = fm.getFragments();
			// With more than one fragment attached, the one in fragmentHolder is removed before
			// the default back handling; with one or none, back goes straight to super.
			if(list!=null && list.size()>1) {
				// Find the active fragment
				Fragment active = fm.findFragmentById(R.id.fragmentHolder);
				if (active!=null)
				{

					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.remove(active);
					fragmentTransaction.commit();
				}
			}

			super.onBackPressed();
		}
	}
	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Syncing after the activity restores its state makes the indicator match whether the
		// drawer is open.
		this.drawerToggle.syncState();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The option is looked up through the adapter and dispatched by id because disabled
		// features are never added, so positions shift. Example: with Messages disabled, position
		// 0 holds Circulars (id 2), which opens CircularListFragment. An id with no branch opens
		// nothing, yet the row is still checked and the drawer still closes.
		this.selectNavItem(position);
		CommunityOptions selectedOption = (CommunityOptions) parent.getItemAtPosition(position);
		if (selectedOption.getId() == messagesOptionId)
		{
			this.showFragment(new ParentMessagesFragment(), R.id.fragmentHolder, false);

		}
		else if (selectedOption.getId() == circularsOptionId)
		{
			this.showFragment(new CircularListFragment(), R.id.fragmentHolder, false);

		}
		else if (selectedOption.getId() == feesOptionId)
		{
			this.showFragment(new FeesTabFragment(), R.id.fragmentHolder, false);

		}
		else if (selectedOption.getId() == progressOptionId)
		{
			this.showFragment(new ProgressReportsFragment(), R.id.fragmentHolder, false);

		}
		else if (selectedOption.getId() == attendanceOptionId)
		{
			this.showFragment(new AttendanceFragment(), R.id.fragmentHolder, false);

		}
		else if (selectedOption.getId() == wardOptionId)
		{
			this.showFragment(new StudentProfileFragment(), R.id.fragmentHolder, false);

		}
		else if (selectedOption.getId() == calendarOptionId)
		{
			this.showFragment(new CalendarFragment(), R.id.fragmentHolder, false);

		}
		this.drawerLayout.closeDrawer(this.drawerList);

	}
}
