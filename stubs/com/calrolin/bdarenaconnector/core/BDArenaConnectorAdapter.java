// Stand-in for the connector's observer: empty defaults for each event.
package com.calrolin.bdarenaconnector.core;

import android.webkit.WebView;
import android.widget.LinearLayout;

import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;

public class BDArenaConnectorAdapter {

	public void arenaAdvConnectorDidReceiveAdForBannerView(LinearLayout bannerView) {
	}

	public void arenaAdvConnectorDidFailToReceiveAdForBannerViewWithError(LinearLayout bannerView, BDArenaError error) {
	}

	public void arenaAdvConnectorWillPresentLandingScreen(WebView landingScreen) {
	}

	public void arenaConnectorAuthReceivedForLocalPlayerWithData(BDArenaPlayerData localPlayerData,
			boolean isNewAccountCreated, boolean justARequest) {
	}

	public void arenaConnectorAuthFailedForLocalPlayerWithError(BDArenaError error) {
	}
}
