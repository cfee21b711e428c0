// Stand-in for an analytics tracker (see GoogleAnalytics): a hit is written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	public static final String TAG = "Analytics";

	private final String trackingId;
	private String screenName;
	private boolean advertisingIdCollection;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		this.advertisingIdCollection = enabled;
	}

	/**
	 * Only logs the hit under the Analytics tag; the real Tracker dispatches it to the analytics
	 * service.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("tid", trackingId);
		hit.put("cd", screenName);
		hit.put("adid", String.valueOf(advertisingIdCollection));
		Log.i(TAG, "hit " + hit);
	}
}
