package com.calrolin.serviziopubblico.conf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * App-wide settings: the web-service link, the typefaces, the display size and the skip flag.
 * No font ships with the app, so the platform's default and bold faces are used.
 */
public class AppConfiguration {

	private static AppConfiguration instance;
	private static String wsLink;

	/**
	 * Set when a video starts; cleared when the whole app goes to the background.
	 */
	public static boolean canSkip = false;

	public static void createInstance(Context context) {
		if (instance == null) {
			instance = new AppConfiguration();
		}
	}

	public static AppConfiguration getInstance() {
		return instance;
	}

	public Typeface getBoldTypeface() {
		return Typeface.DEFAULT_BOLD;
	}

	public Typeface getDefaultTypeface() {
		return Typeface.DEFAULT;
	}

	/**
	 * True when the task on top no longer belongs to this app.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			return topActivity != null && !topActivity.getPackageName().equals(context.getPackageName());
		}
		return false;
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dp * (metrics.densityDpi / 160f);
	}

	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static void setWsLink(String link) {
		wsLink = link;
	}

	public static String getWsLink() {
		return wsLink;
	}
}
