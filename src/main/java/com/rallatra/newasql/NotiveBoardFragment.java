/*
 * A query console: the run button splits the typed text on ";" and shows one ResultView per
 * statement under the output layout. ProcessQuery reads the text on the main thread when it is
 * created, then only posts work back to the main thread through mHandler. Each posted step builds,
 * adds and starts a ResultView. onPostExecute scrolls to the bottom and clears the input. UDHelper
 * is static and set through databaseChanged, so every instance runs statements against whichever
 * helper was set last.
 */
package com.rallatra.newasql;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

public class NotiveBoardFragment extends Fragment implements View.OnClickListener, IFragment {
	/**
	 * Static: one value is shared by all instances, and each ResultView takes the helper it holds
	 * at creation.
	 */
	static UserDatabaseHelper UDHelper;
	private EditText editTextQuery;
	private LinearLayout LinearLayoutOutput;
	private Context context;
	View v;
	private ScrollView scrollViewOutput;
	/**
	 * Bound to the looper of the thread that constructs the fragment, and posted Runnables run
	 * there.
	 */
	Handler mHandler = new Handler();

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		v = inflater.inflate(R.layout.fragment_layout, container, false);
		v.findViewById(R.id.imageButtonRun).setOnClickListener(this);
		
		LinearLayoutOutput = v.findViewById(R.id.LinearLayoutOutput);
		 

		editTextQuery = v.findViewById(R.id.editTextQuery);
		scrollViewOutput = v.findViewById(R.id.scrollViewOutput);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Blank or whitespace-only input shows a toast and starts no task.
		if (editTextQuery.getText().toString().trim().equalsIgnoreCase("")) {
			Toast.makeText(context, "please write a query", Toast.LENGTH_SHORT).show();
			editTextQuery.requestFocus();
		} else
			switch (v.getId()) {
				case R.id.imageButtonRun:
					new ProcessQuery().execute((Void) null);
					break;

			}
	}

	class ProcessQuery extends AsyncTask<Void, Void, Void> {
		// Read on the main thread, where the task is created.
		private String text = editTextQuery.getText().toString();

		protected Void doInBackground(Void... voids) {
			// String.split drops trailing empty pieces, so "select * from a; select * from b;"
			// gives two statements, the second starting with a space that is trimmed below. An
			// input like "a;;b" gives an empty middle statement.
			final String[] queries = text.trim().split(";");
			for (final String query : queries) {
				// Views are touched only inside posted Runnables; the posts run in order, so the
				// output keeps the typed order.
				mHandler.post(new Runnable() {
					public void run() {
						ResultView t = new ResultView(context, query.trim(), UDHelper);
						LinearLayoutOutput.addView(t);
						t.process();
					}
				});
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Scrolling is posted so that it waits for a layout pass after the new ResultViews are
			// added.
			scrollViewOutput.post(new Runnable() {
				public void run() {
					scrollViewOutput.fullScroll(ScrollView.FOCUS_DOWN);
					editTextQuery.getText().clear();
				}
			});
		}

	};

	@Override
	public void databaseChanged(UserDatabaseHelper UDHelper) {
		NotiveBoardFragment.UDHelper = UDHelper;
	}

	Spinner s;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		s = (Spinner) menu.findItem(R.id.menuSort).getActionView();
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

}
