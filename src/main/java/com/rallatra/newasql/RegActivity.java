/*
 * Collects a name and an email. The RegData click handler stores them in SupportDatabase when both
 * are non-blank, then opens HomeActivity.
 */
package com.rallatra.newasql;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class RegActivity extends Activity {

	private EditText editTextName;
	private EditText editTextEmail;
	private String strName;
	private String strEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		editTextName = findViewById(R.id.editTextName);
		editTextEmail = findViewById(R.id.editTextEmail);
	}

	public void RegData(View v) {
		strName = editTextName.getText().toString();
		strEmail = editTextEmail.getText().toString();

		// Values that are empty after trimming are refused with a toast, and nothing is stored.
		if (strName.trim().equalsIgnoreCase("") || strEmail.trim().equalsIgnoreCase("")) {

			Toast.makeText(RegActivity.this, "Please fill the detail", Toast.LENGTH_SHORT).show();

		} else {
			SupportDatabase sdb = new SupportDatabase(getApplicationContext(), "SupportDatabase", null, 1);
			sdb.register(strName, strEmail);
			Intent myIntent = new Intent(RegActivity.this, HomeActivity.class);
			startActivity(myIntent);
			// Finishing removes this screen, so going back from HomeActivity does not return to
			// it.
			finish();
		}

	}

}
