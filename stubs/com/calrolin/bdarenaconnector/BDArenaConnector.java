// Stand-in for the ad and sign-in connector, which is not rebuilt here. It serves no ads: every
// banner request and every rotation start tells the registered observers that no ad was
// received, and every sign-in request fails. Callbacks run on the main looper.
package com.calrolin.bdarenaconnector;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.exception.BDArenaError;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class BDArenaConnector {

	private static BDArenaConnector instance;

	private final Context context;
	private final List<BDArenaConnectorAdapter> observers = new ArrayList<BDArenaConnectorAdapter>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LinearLayout bannerView;

	private BDArenaConnector(Context context) {
		this.context = context.getApplicationContext();
	}

	public static void initializeWithAppKey(Context context, String appKey, boolean debug) {
		instance = new BDArenaConnector(context);
	}

	public static BDArenaConnector getInstance() {
		return instance;
	}

	public void disableAliveThread() {
	}

	public void requestAuth() {
		final BDArenaError error = new BDArenaError("Sign-in is not available");
		tellObservers(observer -> observer.arenaConnectorAuthFailedForLocalPlayerWithError(error));
	}

	public void registerEventsObserver(BDArenaConnectorAdapter observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void unregisterEventsObserver(BDArenaConnectorAdapter observer) {
		observers.remove(observer);
	}

	public LinearLayout advGetBannerViewForAdFormat(int format) {
		if (bannerView == null) {
			bannerView = new LinearLayout(context);
		}
		return bannerView;
	}

	public void advEnableRotationForBannerFormat(int format) {
	}

	public void advDisableRotationForBannerFormat(int format) {
	}

	public void advBannerStartRotation() {
		noAdReceived();
	}

	public void advBannerStopRotation() {
	}

	public void advRequestBannerWithFormat(int format) {
		noAdReceived();
	}

	private void noAdReceived() {
		final BDArenaError error = new BDArenaError("No ad received");
		tellObservers(observer -> observer.arenaAdvConnectorDidFailToReceiveAdForBannerViewWithError(bannerView, error));
	}

	/** Posts the event to each observer still registered when it runs. */
	private void tellObservers(final Consumer<BDArenaConnectorAdapter> event) {
		for (final BDArenaConnectorAdapter observer : new ArrayList<BDArenaConnectorAdapter>(observers)) {
			mainHandler.post(() -> {
				if (observers.contains(observer)) event.accept(observer);
			});
		}
	}
}
