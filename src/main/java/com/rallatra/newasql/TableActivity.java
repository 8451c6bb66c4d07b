/*
 * Shows one table of a user database, using the names passed in the nameTable and nameDb extras.
 * It reuses fragment_layout, hides removeLinearLayout and sets the table name as the title. Three
 * fixed statements then run through ResultView, in order: desc, select all, and the table's sql
 * from tab.
 */
package com.rallatra.newasql;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

public class TableActivity extends Activity {

	private String tableName;
	private UserDatabaseHelper UDHelper;
	private LinearLayout LinearLayoutOutput;
	private LinearLayout removeLinearLayout;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_layout);
		removeLinearLayout = findViewById(R.id.removeLinearLayout);
		removeLinearLayout.setVisibility(View.GONE);
		LinearLayoutOutput = findViewById(R.id.LinearLayoutOutput);
		tableName = getIntent().getStringExtra("nameTable");
		UDHelper = new UserDatabaseHelper(TableActivity.this, getIntent().getStringExtra("nameDb"), null, 1);
		getActionBar().setTitle(tableName);
		new ProcessQuery().execute((Void) null);
	}

	class ProcessQuery extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... voids) {
			// The table name is placed into each statement as given, including inside the quotes
			// of the last one.
			final String[] queries = { "desc " + tableName, "select * from " + tableName, "select sql from tab where name='" + tableName + "'" };
			for (final String query : queries) {
				mHandler.post(new Runnable() {
					public void run() {
						// The application context is used; these three statements reach only
						// branches that make no HomeActivity cast.
						ResultView t = new ResultView(getApplicationContext(), query.trim(), UDHelper);
						LinearLayoutOutput.addView(t);
						t.process();
					}
				});
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	};

}
