// Stand-in for the analytics SDK's logger: it keeps the level it is given.
package com.google.android.gms.analytics;

public class Logger {

	private int logLevel;

	public void setLogLevel(int level) {
		this.logLevel = level;
	}
}
