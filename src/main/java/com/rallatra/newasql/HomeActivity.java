/*
 * Checks the registration store first and, when no user is registered, opens RegActivity and
 * finishes before any layout is set. Otherwise it fills a spinner with the registered database
 * names and opens the first one as the current UserDatabaseHelper. It also adds one action bar tab
 * per screen, with each tab carrying its IFragment so that selecting the tab swaps that fragment
 * into the container. The helper is shared state: changeDatabase replaces it and pushes it to
 * every screen whose view exists, and a lifecycle callback hands it to screens whose views are
 * created later.
 */
package com.rallatra.newasql;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * The launcher: sends an unregistered user to RegActivity, otherwise shows the four screens as
 * action bar tabs under a picker of the registered databases.
 */
public class HomeActivity extends Activity implements ActionBar.TabListener {

	private SupportDatabase SB;
	private UserDatabaseHelper UDHelper;
	private Spinner spinnerDatabase;
	private ArrayAdapter<String> adapter;
	/**
	 * Parallel to titles: titles[i] labels the tab for fragments[i], so both arrays must keep the
	 * same length and order; the instances live as long as the activity and are reused on every
	 * tab switch.
	 */
	private IFragment[] fragments = { new NotiveBoardFragment(), new DisplayListFragment("table"), new DisplayListFragment("view"), new DatabaseLstFragment() };
	private String[] titles = { "Query", "Tables", "Views", "Databases" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SB = new SupportDatabase(getApplicationContext(), "SupportDatabase", null, 1);
		if (!SB.isRegistered()) {
			startActivity(new Intent(HomeActivity.this, RegActivity.class));
			// The return matters: without it onCreate would go on to set the layout and read the
			// database list for a user who is not registered.
			finish();
			return;
		}
		setContentView(R.layout.activity_home);
		spinnerDatabase = findViewById(R.id.spinnerDatabase);
		setAdapter();
		changeDatabase(adapter.getItem(0));
		spinnerDatabase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The picker is also moved by setAdapter and changeDatabase, to the current database.
				if (!adapter.getItem(position).equals(UDHelper.getName()))
					changeDatabase(adapter.getItem(position));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// A screen gets the current database as soon as its views exist.
		getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			// The cast relies on every fragment added to this manager implementing IFragment;
			// passing false means fragments nested inside those fragments are not handed the
			// database.
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
				((IFragment) f).databaseChanged(UDHelper);
			}
		}, false);

		ActionBar actionBar = getActionBar();
		// The stored name and email are joined by "~", so the subtitle shows them with a space
		// between.
		actionBar.setSubtitle(SB.getNameEmail().replace("~", " "));
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (int i = 0; i < fragments.length; i++)
			actionBar.addTab(actionBar.newTab().setText(titles[i]).setTag(fragments[i]).setTabListener(this));
	}

	/**
	 * Rebuilds the list from the registry after databases are added or removed, and keeps the
	 * current one selected by name; if that name is gone, getPosition gives -1 and Math.max falls
	 * back to the first entry.
	 */
	public void setAdapter() {
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, SB.getDatabaseList());
		spinnerDatabase.setAdapter(adapter);
		if (UDHelper != null)
			spinnerDatabase.setSelection(Math.max(0, adapter.getPosition(UDHelper.getName())));
	}

	/**
	 * Screens without a view are skipped here, because they get the new helper from the lifecycle
	 * callback once their view is created; the selection is moved last, so the listener sees the
	 * same name and does not call back in.
	 */
	public void changeDatabase(String name) {
		UDHelper = new UserDatabaseHelper(this, name, null, 1);
		for (IFragment fragment : fragments)
			if (fragment.getFragment().getView() != null)
				fragment.databaseChanged(UDHelper);
		spinnerDatabase.setSelection(adapter.getPosition(name));
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.replace(R.id.container, ((IFragment) tab.getTag()).getFragment());
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
