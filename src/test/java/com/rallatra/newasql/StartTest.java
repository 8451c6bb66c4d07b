/*
 * Covers the first launch, the registration form's check, moving between the four tabs, and
 * switching databases from the picker or through changeDatabase. The later tests rely on home() to
 * register a user before the main screen is built, so the main screen opens with the default
 * "Test" database.
 */
package com.rallatra.newasql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

	@Test
	public void launcherOpensRegistrationOnFreshInstall() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.rallatra.newasql");
		// The launcher activity is looked up from the manifest rather than named, so the test
		// checks which activity the launcher entry opens.
		String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
		Activity launcher = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();

		assertEquals(HomeActivity.class, launcher.getClass());
		assertEquals(RegActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// With no registration, the launcher opens RegActivity and finishes itself.
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void registrationNeedsBothFieldsThenOpensTheMainScreen() {
		// No registration has been made yet, so the form starts over an empty registry.
		RegActivity form = Robolectric.buildActivity(RegActivity.class).setup().get();
		((EditText) form.findViewById(R.id.editTextName)).setText("Ann");
		((EditText) form.findViewById(R.id.editTextEmail)).setText("  ");
		tap(form, "Register");
		// An email of only spaces counts as empty, so the form refuses to register.
		assertEquals("Please fill the detail", ShadowToast.getTextOfLatestToast());
		assertFalse(registry().isRegistered());

		((EditText) form.findViewById(R.id.editTextEmail)).setText("ann@example.com");
		tap(form, "Register");
		assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertTrue(form.isFinishing());

		// A main screen built after registering shows the name and the email, separated by a
		// space, as its subtitle.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("Ann ann@example.com", home.getActionBar().getSubtitle());
	}

	@Test
	public void eachScreenIsOneTapAway() {
		HomeActivity home = home();
		assertTrue(home.findViewById(R.id.editTextQuery).isShown());
		tap(home, "Tables");
		// A fresh database has no tables or views, so each list shows only a count of 0.
		assertEquals("Table: 0", texts(home.findViewById(R.id.container)));
		tap(home, "Views");
		assertEquals("Views: 0", texts(home.findViewById(R.id.container)));
		tap(home, "Databases");
		assertTrue(home.findViewById(R.id.editTextDatabase).isShown());
		tap(home, "Query");
		assertTrue(home.findViewById(R.id.editTextQuery).isShown());
	}

	@Test
	public void pickingADatabaseSwitchesTheConsoleAndTheLists() {
		registry().addDatabase("Other");
		HomeActivity home = home();
		Spinner picker = home.findViewById(R.id.spinnerDatabase);
		// The default database is listed first, and the name added before home() comes after it.
		assertEquals("Test", picker.getSelectedItem());

		// The selection reaches the listener only on idle, and the listener then switches the
		// database, so the next run writes to Other.
		picker.setSelection(1);
		idle();
		assertEquals("Other", picker.getSelectedItem());
		run(home, "create table t(a int)");
		tap(home, "Tables");
		assertEquals("Table: 1|t", texts(home.findViewById(R.id.container)));

		// Because the Tables view exists, changeDatabase refreshes it at once, and the console
		// switches back to Test, where t does not exist.
		home.changeDatabase("Test");
		idle();
		assertEquals("Test", picker.getSelectedItem());
		assertEquals("Table: 0", texts(home.findViewById(R.id.container)));
		tap(home, "Query");
		assertTrue(run(home, "select * from t").get(0).contains("no such table: t"));
	}
}
