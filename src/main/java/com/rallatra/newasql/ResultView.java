/*
 * Output block for one statement. It shows the statement text, which can be copied by tapping it,
 * and fills its table area through UserDatabaseHelper or with a short message. The constructor
 * collapses runs of spaces, which the word-by-word split in process depends on. process starts a
 * task that sleeps 100 ms on a background thread, then posts the dispatch to the main thread.
 * There the first words pick the handling: select, show tables, desc, truncate, create or use
 * database, alter table, a foreign key retry, or a plain getResult call. The database calls
 * therefore run on the main thread.
 */
package com.rallatra.newasql;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ResultView extends LinearLayout {
	public ProgressBar progressBarWait;

	TextView textViewQuery;
	TableLayout tableLayoutOutput;
	String query;
	UserDatabaseHelper UDHelper;
	Context context;
	/**
	 * Bound to the looper of the thread that constructs the view, so the posted dispatch runs
	 * there.
	 */
	Handler mHandler = new Handler();

	public ResultView(final Context context, String query, UserDatabaseHelper UDHelper) {
		super(context);
		this.context = context;
		// Only spaces are collapsed, and one pass may leave pairs: four spaces become two, and
		// then one on the second pass. Tabs and newlines stay as they are.
		while (query.indexOf("  ") >= 0)
			query = query.replaceAll("  ", " ");
		this.query = query;
		this.UDHelper = UDHelper;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.result_layout, this, true);
		textViewQuery = findViewById(R.id.textViewQuery);
		progressBarWait = findViewById(R.id.progressBarWait);
		tableLayoutOutput = findViewById(R.id.tableLayoutOutput);
		
		
		// Shows the trimmed statement with ";" added; a tap copies this text, ";" included.
		textViewQuery.setText(query.trim() + ";");
		textViewQuery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				 
				  
				
				
				ClipboardManager clipboard = (ClipboardManager)context. 
				                                    getSystemService(Context.CLIPBOARD_SERVICE); 
				 
				clipboard.setText(((TextView)view).getText());
				
				Toast.makeText(context, "copied to clipboard", Toast.LENGTH_SHORT).show();
			}

		});

	}

	public void process() {
		new process().execute(tableLayoutOutput);
	}

	class process extends AsyncTask<TableLayout, Void, Void> {
		protected Void doInBackground(final TableLayout... params) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mHandler.post(new Runnable() {
				public void run() {

					// Splitting on a single space relies on the collapsing done in the
					// constructor; every branch below reads only the words whose count it has
					// checked.
					String[] parse = query.trim().split(" ");

					if (parse[0].equalsIgnoreCase("select")) {

						UDHelper.getTable(query, params[0]);
					} else if (parse[0].equalsIgnoreCase("show") && parse.length > 1 && parse[1].equalsIgnoreCase("tables")) {

						// "show tables" runs the fixed query "select * from tab" instead.
						UDHelper.getTable("select * from tab", params[0]);
					} else if (parse[0].equalsIgnoreCase("desc") && parse.length > 1) {

						// The second word is placed inside the quotes as typed, so "desc users"
						// becomes "select sql from tab where name ='users'".
						UDHelper.getDescription("select sql from tab where name ='" + parse[1] + "'", params[0]);
					} else if (parse[0].equalsIgnoreCase("truncate")) {
						// Exactly three words are needed, so "truncate table t" runs but "truncate
						// t" shows the error.
						if (parse.length == 3) {
							// Turns "truncate table t" into "delete from t", in any case; only the first
							// "table" is replaced, so the table name stays as typed.
							query = query.replaceFirst("(?i)truncate", "delete");
							query = query.replaceFirst("(?i)table", "from");
							UDHelper.getResult(query, params[0]);
						} else
							showCustomError("Syntaxt Error,Query is not proper");
					} else if (parse[0].equalsIgnoreCase("create") && parse.length > 1 && parse[1].equalsIgnoreCase("database")) {
						SupportDatabase sdb = new SupportDatabase(context, "SupportDatabase", null, 1);
						// "create database shop" adds "shop" to SupportDatabase; any other word
						// count is refused. The cast below needs the context to be a HomeActivity.
						if (parse.length == 3) {
							sdb.addDatabase(parse[2]);
							((HomeActivity) context).setAdapter();
							showCustomError("Success");
						} else {
							showCustomError("Invalid Arguments");
						}

					} else if (parse[0].equalsIgnoreCase("use") && parse.length > 1 && parse[1].equalsIgnoreCase("database")) {
						SupportDatabase sdb = new SupportDatabase(context, "SupportDatabase", null, 1);
						// The third word must already be a stored name; otherwise nothing changes
						// and "Invalid Arguments" is shown.
						if (parse.length > 2 && sdb.isDatabaseAvailable(parse[2])) {
							((HomeActivity) context).changeDatabase(parse[2]);
							showCustomError("Success");
						} else {
							showCustomError("Invalid Arguments");
						}
					} else if (parse[0].equalsIgnoreCase("alter")) {
						boolean flag;
						// Each branch reads only the words that it has checked are there.
						if (parse.length > 3 && parse[1].equalsIgnoreCase("table")) {

							if (parse[3].equalsIgnoreCase("add")) {
								UDHelper.getResult(query, params[0]);

							} else if (parse[3].equalsIgnoreCase("drop")) {
								if (parse.length > 5 && parse[4].equalsIgnoreCase("column")) {
									flag = UDHelper.columnExists(parse[2], parse[5]);
									if (flag) {
										UDHelper.dropAlter(parse[2], parse[5], params[0]);
									} else {
										showCustomError("Column doesn't exists");
									}
								} else {
									showCustomError("Invalid syntaxt after drop");

								}
							} else if (parse[3].equalsIgnoreCase("alter") || parse[3].equalsIgnoreCase("modify")) {
								String colName, datatype;
								// Two forms are taken: "alter table t modify column c int" has
								// seven words, and "alter table t modify c int" has six. In both,
								// the column must exist before dropModify is called.
								if (parse.length > 6 && parse[4].equalsIgnoreCase("column")) {
									colName = parse[5];
									datatype = parse[6];

								} else if (parse.length > 5 && !parse[4].equalsIgnoreCase("column")) {
									colName = parse[4];
									datatype = parse[5];
								} else {
									showCustomError("Invalid alter command");
									// Leaves run early, so a message is shown and no database call
									// is made.
									return;
								}
								flag = UDHelper.columnExists(parse[2], colName);
								if (flag) {
									UDHelper.dropModify(parse[2], colName, datatype, params[0]);
								} else {
									showCustomError("Column doesn't exists");
								}
							}
						} else {
							showCustomError("Invalid alter command");

						}
					} else if (query.contains("foreign key")) {
						if (!UDHelper.getResult(query, params[0])) {
							UDHelper.getResult(query.replace("foreign key", ""), params[0]);
						}
					} else {
						UDHelper.getResult(query, params[0]);
					}

				}

				// Replaces the table contents with one message line. The progress bar is found
				// through the table's grandparent, which ties this to the nesting in
				// result_layout.
				private void showCustomError(String error) {

					tableLayoutOutput.removeAllViews();
					TextView child = new TextView(context);
					child.setText(error);
					tableLayoutOutput.addView(child);

					((View) tableLayoutOutput.getParent().getParent()).findViewById(R.id.progressBarWait).setVisibility(View.GONE);
				};
			});

			return null;
		}

	};

}
