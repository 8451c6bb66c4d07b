/*
 * Implemented by the main screens' fragments so they can take the current user database helper and
 * return themselves.
 */
package com.rallatra.newasql;

import android.app.Fragment;

public interface IFragment {
	 void databaseChanged(UserDatabaseHelper UDHelper);
	 Fragment getFragment();
}
