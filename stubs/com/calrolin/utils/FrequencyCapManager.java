// Stand-in for the ad frequency-cap service, which is not rebuilt here. Each item id may show one
// ad per app run, until its display is consumed; no skip delay is set (0 seconds).
package com.calrolin.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class FrequencyCapManager {

	private static FrequencyCapManager instance;

	private final Set<String> consumed = new HashSet<String>();

	public static void initializeWithAppKey(String appKey, Context context) {
		instance = new FrequencyCapManager();
	}

	public static FrequencyCapManager getInstance() {
		return instance;
	}

	public boolean canDisplayAdForItemWithId(String itemId) {
		return !consumed.contains(itemId);
	}

	public void setDisplayConsumedForItemWithId(String itemId) {
		consumed.add(itemId);
	}

	public int getSkipAfterSecsValueForItemWithId(String itemId) {
		return 0;
	}
}
