// Stand-in for the analytics SDK's tracker: each hit is logged under the tag "Analytics" with the
// tracker's screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String propertyId;
	private String screenName;

	Tracker(String propertyId) {
		this.propertyId = propertyId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("Analytics", propertyId + " screen=" + screenName + " " + hit);
	}
}
