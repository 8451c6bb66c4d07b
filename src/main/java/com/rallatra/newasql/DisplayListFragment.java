/*
 * Lists the table or view names of the current user database; the constructor's title picks which
 * kind. The title is stored in the arguments, so a copy rebuilt through the no-argument
 * constructor reads it back in onCreateView. The list is filled only when databaseChanged stores
 * the helper and calls getList(title), and that call uses the views from onCreateView, so
 * onCreateView must run first. Tapping a row opens TableActivity with the row's name and the
 * helper's database name as extras.
 */
package com.rallatra.newasql;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class DisplayListFragment extends Fragment implements IFragment {
	private ArrayAdapter<String> adapter;
	private ArrayList<String> list;
	private TextView TitleTextView;
	private ListView TableListView;
	private UserDatabaseHelper UDHelper;
	private String title;
	private View v;

	/**
	 * Used when the screen is recreated; the title then comes back from the arguments.
	 */
	public DisplayListFragment() {
	}

	public DisplayListFragment(String title) {
		this.title = title;
		Bundle arguments = new Bundle();
		arguments.putString("title", title);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Read from the arguments rather than the field, so a re-created instance also gets its
		// title.
		title = getArguments().getString("title");
		v = inflater.inflate(R.layout.list_layout, container, false);
		TitleTextView = v.findViewById(R.id.TitleTextView);
		TableListView = v.findViewById(R.id.TableListView);

		TableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getActivity(), TableActivity.class);
				// Uses the list and UDHelper set by the last databaseChanged call.
				i.putExtra("nameTable", list.get(position));
				i.putExtra("nameDb", UDHelper.getName());
				startActivity(i);
			}
		});
		return v;

	}

	@Override
	public void databaseChanged(UserDatabaseHelper UDHelper) {
		this.UDHelper = UDHelper;
		list = this.UDHelper.getList(title);
		// The match ignores case: a title of "Table" with 3 names shows "Table: 3", and any other
		// title shows "Views: ".
		if (title.equalsIgnoreCase("table")) {
			TitleTextView.setText("Table: " + list.size());
		} else {
			TitleTextView.setText("Views: " + list.size());
		}
		// A new adapter is built on each change, and getView forces each row's text to black.
		adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, list) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView textView = view.findViewById(android.R.id.text1);
				textView.setTextColor(Color.BLACK);
				return view;
			}
		};
		TableListView.setAdapter(adapter);

	}

	public Fragment getFragment() {
		return this;
	}
}
