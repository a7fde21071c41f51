package com.calrolin.serviziopubblico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ellebex.serviziopubblico.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class BannersTest extends AppDriver {

	/** The connector has no ad: the fallback banner is added, and hidden when it fails too. */
	@Test
	public void bannerFallsBackToTheAdViewAndHidesWhenItFails() throws Exception {
		ServizioPubblicoActivity home = startToHome();
		ViewGroup container = home.findViewById(R.id.adView);
		waitFor(() -> container.getChildCount() == 1);
		assertTrue(container.getChildAt(0) instanceof AdView);
		assertEquals(View.GONE, container.getVisibility());
	}

	/** The full-screen banner asks the connector again after the fallback fails, and stays shown. */
	@Test
	public void fullscreenBannerAsksAgainAfterTheFallbackFails() throws Exception {
		ItemDetailsActivity details = DetailsPlayerTest.mainItemDetails();
		DetailsPlayerTest.header(details).findViewById(R.id.videoImageView).performClick();
		VideoViewActivity player = next(details);
		ViewGroup container = player.findViewById(R.id.adView);
		waitFor(() -> container.getChildCount() == 1);
		assertTrue(container.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, container.getVisibility());
	}
}
