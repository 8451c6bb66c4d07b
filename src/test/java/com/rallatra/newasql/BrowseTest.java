/*
 * Checks the browsing screens against what the console wrote to the current database. It covers
 * the table and view lists, the tap from a table row into TableActivity, the per-table screen's
 * three blocks, and the databases screen's create and delete flow with its guards. Each test
 * starts from a freshly registered user's main screen.
 */
package com.rallatra.newasql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTest {

	@Test
	public void tablesAndViewsListTheCurrentDatabase() {
		HomeActivity home = home();
		// One run with two statements makes exactly one table and one view, so each list's count
		// line reads 1.
		run(home, "create table t(a int); create view v as select a from t");
		tap(home, "Views");
		assertEquals("Views: 1|v", texts(home.findViewById(R.id.container)));
		tap(home, "Tables");
		assertEquals("Table: 1|t", texts(home.findViewById(R.id.container)));

		// Tapping a row starts TableActivity with the table name and the current database's name,
		// which for a fresh registration is "Test".
		shadowOf((ListView) home.findViewById(R.id.TableListView)).clickFirstItemContainingText("t");
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(TableActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("t", started.getStringExtra("nameTable"));
		assertEquals("Test", started.getStringExtra("nameDb"));

		// A second activity over the same registry, recreated as on a configuration change, must
		// still list the view from the current database after it rebuilds its fragments.
		ActivityController<HomeActivity> turned = Robolectric.buildActivity(HomeActivity.class).setup();
		tap(turned.get(), "Views");
		turned.recreate();
		idle();
		tap(turned.get(), "Views");
		assertEquals("Views: 1|v", texts(turned.get().findViewById(R.id.container)));
	}

	@Test
	public void tableScreenShowsDescriptionRowsAndCreateStatement() {
		run(home(), "create table t(id integer, name text); insert into t values (1,'x')");
		// TableActivity is started directly with the same extras the list tap supplies.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TableActivity.class).putExtra("nameTable", "t").putExtra("nameDb", "Test");
		TableActivity table = Robolectric.buildActivity(TableActivity.class, intent).setup().get();
		idle();

		assertEquals("t", table.getActionBar().getTitle());
		// The per-table screen hides the query box and only shows its fixed result blocks.
		assertFalse(table.findViewById(R.id.editTextQuery).isShown());
		assertEquals(Arrays.asList("desc t; => Column|Type|id|integer|name|text", "select * from t; => id|name|1|x",
				"select sql from tab where name='t'; => sql|CREATE TABLE t(id integer, name text)"), blocks(table));
	}

	@Test
	public void databasesScreenCreatesAndDeletes() {
		// Creating the file through the helper before registering the name gives the delete step a
		// real file, whose removal is checked further down.
		new UserDatabaseHelper(RuntimeEnvironment.getApplication(), "Shop", null, 1).getWritableDatabase();
		registry().addDatabase("Shop");
		HomeActivity home = home();
		Spinner picker = home.findViewById(R.id.spinnerDatabase);
		tap(home, "Databases");
		ListView list = home.findViewById(R.id.listView1);
		EditText name = home.findViewById(R.id.editTextDatabase);
		View create = home.findViewById(R.id.buttonCreateDatabase);
		// The create button stays hidden while the name field is empty and appears as soon as text
		// is typed.
		assertEquals(View.GONE, create.getVisibility());
		name.setText("Depot");
		assertEquals(View.VISIBLE, create.getVisibility());
		create.performClick();
		idle();
		assertEquals("", name.getText().toString());
		assertEquals(View.GONE, create.getVisibility());
		// The new name is appended after the existing ones, and the picker's count follows, so the
		// spinner is rebuilt too.
		assertEquals("Test|Shop|Depot", texts(list));
		assertEquals(3, picker.getCount());

		name.setText("Shop");
		create.performClick();
		// A name that is already registered is refused with a toast, and nothing is added.
		assertEquals("Database exists", ShadowToast.getTextOfLatestToast());

		tapDelete(list, "Shop");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Database", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Test|Depot", texts(list));
		assertEquals(2, picker.getCount());
		assertFalse(home.getDatabasePath("Shop").exists());

		tapDelete(list, "Depot");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Only the last remaining database is left, so deleting it is refused and the list keeps
		// it.
		tapDelete(list, "Test");
		assertEquals("Can not Delete all Databases", ShadowToast.getTextOfLatestToast());
		assertEquals("Test", texts(list));
	}

	/**
	 * Clicks the delete button on the row whose text is exactly the name; if no row matches,
	 * nothing is clicked and the caller's later assertions fail.
	 */
	private static void tapDelete(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).equals(name))
				list.getChildAt(i).findViewById(R.id.imageButton1).performClick();
		idle();
	}
}
