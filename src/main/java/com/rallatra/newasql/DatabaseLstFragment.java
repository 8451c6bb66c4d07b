/*
 * Shows the database names stored in SupportDatabase, and lets the user add a name or delete one.
 * onCreateView reads the names into databaseList and hands that same list to CustomAdapter. The
 * create button is visible only while the text field is non-empty, and it inserts the name unless
 * it already exists. Each row's delete button asks for confirmation, then removes the row from
 * SupportDatabase, deletes the SQLite file and removes the name from the adapter's list. Both
 * paths then call the hosting HomeActivity's setAdapter, so the context must be a HomeActivity.
 */
package com.rallatra.newasql;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class DatabaseLstFragment extends Fragment implements IFragment {
	private View v;
	ListView listView1;
	private EditText editTextDatabase;
	private ArrayList<String> databaseList;
	private CustomAdapter customAdapter;
	private ImageButton buttonCreateDatabase;
	private Context context;
	private SupportDatabase SB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();
		v = inflater.inflate(R.layout.database_layout, container, false);

		// The helper is opened by the name "SupportDatabase" at version 1, as every other caller
		// does, so they all share one file.
		SB = new SupportDatabase(getActivity().getApplicationContext(), "SupportDatabase", null, 1);
		databaseList = SB.getDatabaseList();
		listView1 = v.findViewById(R.id.listView1);
		editTextDatabase = v.findViewById(R.id.editTextDatabase);
		buttonCreateDatabase = v.findViewById(R.id.buttonCreateDatabase);

		customAdapter = new CustomAdapter(context, databaseList);
		listView1.setAdapter(customAdapter);

		editTextDatabase.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit: an empty field hides the button, so the button cannot submit
				// an empty name.
				if (editTextDatabase.getText().length() == 0)
					buttonCreateDatabase.setVisibility(View.GONE);
				else
					buttonCreateDatabase.setVisibility(View.VISIBLE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		buttonCreateDatabase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String str = editTextDatabase.getText().toString();

				// The check is an exact SQL "=" match, so "Test" and "test" count as different
				// names.
				if (SB.isDatabaseAvailable(str)) {
					Toast.makeText(context, "Database exists", Toast.LENGTH_SHORT).show();
				} else {
					SB.addDatabase(editTextDatabase.getText().toString());
					// The list is reread and a new adapter built, because addDatabase changes only
					// the stored rows, not databaseList.
					databaseList = SB.getDatabaseList();
					customAdapter = new CustomAdapter(context, databaseList);
					listView1.setAdapter(customAdapter);
					((HomeActivity)context).setAdapter();
					editTextDatabase.getText().clear();
				}
			}
		});

		return v;
	}

	public class CustomAdapter extends BaseAdapter {

		Context context;

		private ArrayList<String> result;

		private LayoutInflater inflater = null;

		/**
		 * The list is kept by reference, so removing a name from result also changes the list the
		 * fragment holds.
		 */
		public CustomAdapter(Context context, ArrayList<String> databaseList) {
			result = databaseList;
			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return result.size();
		}

		/**
		 * Returns the position, not the name.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is ignored.
			Holder h = new Holder();

			final View rowView;
			rowView = inflater.inflate(R.layout.database_textview, null);

			h.tv = rowView.findViewById(R.id.textView1);
			h.img = rowView.findViewById(R.id.imageButton1);
			// The tag carries the row's name to the click handler, which reads it back from the
			// clicked view.
			h.img.setTag(result.get(position));
			h.tv.setText(result.get(position));

			h.img.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View view) {
					final AlertDialog.Builder adb = new AlertDialog.Builder(context);
					adb.setTitle("Delete Database");
					adb.setIcon(android.R.drawable.ic_delete);
					adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// First the name's rows are removed from tblDatabases, then
							// context.deleteDatabase removes the database file of that name.
							new SupportDatabase(context, "SupportDatabase", null, 1).deleteDatabase(view.getTag().toString());
							context.deleteDatabase(view.getTag().toString());
							((HomeActivity)context).setAdapter();
							result.remove(view.getTag());
							// customAdapter is the fragment's current adapter, whose list result
							// is.
							customAdapter.notifyDataSetChanged();
						}
					});

					adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					// result and databaseList are the same list, so each confirmed delete lowers
					// this count. With only ["Test"] left, the toast shows and no dialog opens.
					if (databaseList.size() > 1)
						adb.show();
					else
						Toast.makeText(context, "Can not Delete all Databases", Toast.LENGTH_SHORT).show();
				}
			});
			return rowView;
		}

		class Holder {
			TextView tv;
			ImageView img;
		}

	}

	/**
	 * Empty: the list of names does not depend on which user database is current.
	 */
	@Override
	public void databaseChanged(UserDatabaseHelper UDHelper) {
		
	}

	@Override
	public Fragment getFragment() {
		return this;
	}
}
