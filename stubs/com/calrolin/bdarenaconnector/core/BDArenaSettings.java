// Stand-in for the connector's settings: it keeps the two debug switches.
package com.calrolin.bdarenaconnector.core;

public class BDArenaSettings {

	private static boolean consoleLog;
	private static boolean notificationPanel;

	public static void setEnabledArenaAdvConsoleLog(boolean enabled) {
		consoleLog = enabled;
	}

	public static void setShowNotificationPanel(boolean show) {
		notificationPanel = show;
	}
}
