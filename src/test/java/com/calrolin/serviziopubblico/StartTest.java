/*
 * Starts the app through SplashActivity against the service and checks three things: the home
 * screen's main item and analytics screen name, that a second start in the same run goes straight
 * to home, and that a stopped service leaves the splash open with an error dialog.
 */
package com.calrolin.serviziopubblico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartTest extends AppDriver {

	@Test
	public void startReachesHomeWithTheMainItemFromTheServiceAddress() throws Exception {
		ServizioPubblicoActivity home = startToHome();
		TextView name = mainItemName(home);
		assertEquals("PUNTATA 13", name.getText().toString());
		assertScreenSent("Android : Home Screen");
	}

	@Test
	public void secondStartOfTheRunSkipsThePreroll() throws Exception {
		startToHome();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash finishes on its own, and waiting for that ensures the next activity has
		// already been started.
		waitFor(splash::isFinishing);
		assertEquals(ServizioPubblicoActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unreachableServerShowsTheErrorDialogAndStays() throws Exception {
		service.stop();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Idles the main looper for three seconds so that any delayed navigation would have run
		// before checking that none started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}
}
