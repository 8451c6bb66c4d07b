package com.rallatra.newasql;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad banner shown under an error: getView gives a plain, empty RelativeLayout.
 * No ad service is called.
 */
public class AdFragmrnt {
	private Context context;

	public AdFragmrnt(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a new, empty layout, since an Android view can be added to only one parent.
	 */
	public RelativeLayout getView() {
		return new RelativeLayout(context);
	}
}
