package com.rallatra.newasql;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: a registered user's main screen, tapping what the user sees, typing into
 * the console, and reading the result blocks as the user sees them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void runTasksInline() {
		// AsyncTasks run on the calling thread, so their results are already on screen once idle
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static SupportDatabase registry() {
		return new SupportDatabase(RuntimeEnvironment.getApplication(), "SupportDatabase", null, 1);
	}

	static HomeActivity home() {
		// Registering first keeps HomeActivity from sending the test to RegActivity.
		registry().register("Ann", "ann@example.com");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
		return home;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the shown view whose text is the given one, through its clickable parent where it is not clickable itself. */
	static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		// If no shown view has the text, find gives null and this loop throws a
		// NullPointerException.
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
		idle();
	}

	static View find(View view, String text) {
		// Hidden views are skipped, so an off-screen tab holding the same text cannot match. The
		// first match in depth-first order wins.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Types the statements into the console, taps Run and gives the blocks that this run added. */
	static List<String> run(Activity activity, String statements) {
		// Blocks are appended at the end, so the count from before separates this run's blocks.
		int before = blocks(activity).size();
		((EditText) activity.findViewById(R.id.editTextQuery)).setText(statements);
		activity.findViewById(R.id.imageButtonRun).performClick();
		idle();
		List<String> blocks = blocks(activity);
		return blocks.subList(before, blocks.size());
	}

	/** Each result block as "statement; => the texts of its output, joined by |". */
	static List<String> blocks(Activity activity) {
		LinearLayout output = activity.findViewById(R.id.LinearLayoutOutput);
		List<String> blocks = new ArrayList<>();
		for (int i = 0; i < output.getChildCount(); i++) {
			ResultView block = (ResultView) output.getChildAt(i);
			blocks.add(block.textViewQuery.getText() + " => " + texts(block.tableLayoutOutput));
		}
		return blocks;
	}

	static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString().trim();
		List<String> texts = new ArrayList<>();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.add(texts(((ViewGroup) view).getChildAt(i)));
		// Empty texts are dropped, so a Tables screen with one table reads "Table: 1|t".
		texts.removeIf(String::isEmpty);
		return String.join("|", texts);
	}
}
