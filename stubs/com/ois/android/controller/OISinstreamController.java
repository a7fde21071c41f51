// Stand-in for the instream ad SDK's controller. It keeps its config but plays no ads: on
// onBeforeContent it finds no ad, reports didFailLoad and lets the content start (proceedStart),
// both on the main looper.
package com.ois.android.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class OISinstreamController {

	public interface ResponseListener {
		boolean handleClickThru(String url);
		void willShowAd();
		void showControls();
		void hideControls();
		void pauseContent(boolean pause);
		void proceedStart();
		void proceedEnd();
		void midrollIsActive(boolean active);
		void updateProgress(int duration, int position, int bufferPercent);
		int[] updateDimensions(int width, int height);
		void linearPreparedToPlay();
		void didFailLoad();
	}

	/** The ad calls and texts the controller is given. */
	public static class Config {
		private final List<String> prerolls = new ArrayList<String>();
		private String clickThruAlertTitle, clickThruAlertMessage;
		private String clickThruAlertCancelButtonTitle, clickThruAlertOpenButtonTitle;
		private boolean countdownEnabled;
		private String countdownText;
		private int linearCloseButtonDelay;

		public void addPreroll(String adCall) { prerolls.add(adCall); }
		public void setClickThruAlertTitle(String title) { clickThruAlertTitle = title; }
		public void setClickThruAlertMessage(String message) { clickThruAlertMessage = message; }
		public void setClickThruAlertCancelButtonTitle(String title) { clickThruAlertCancelButtonTitle = title; }
		public void setClickThruAlertOpenButtonTitle(String title) { clickThruAlertOpenButtonTitle = title; }
		public void setCountdownEnabled(boolean enabled) { countdownEnabled = enabled; }
		public void setCountdownText(String text) { countdownText = text; }
		public void setLinearCloseButtonDelay(int seconds) { linearCloseButtonDelay = seconds; }
	}

	private final ViewGroup adContainer;
	private final Config config = new Config();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ResponseListener listener;

	public OISinstreamController(Context context, ViewGroup adContainer) {
		this.adContainer = adContainer;
	}

	public void setResponseListener(ResponseListener listener) {
		this.listener = listener;
	}

	public Config config() {
		return config;
	}

	public void onBeforeContent() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.didFailLoad();
				if (listener != null) listener.proceedStart();
			}
		});
	}

	public void skipAllAds() {
		config.prerolls.clear();
	}

	public void resize() {
	}
}
