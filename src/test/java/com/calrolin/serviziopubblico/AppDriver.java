package com.calrolin.serviziopubblico;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.ellebex.serviziopubblico.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ws.WebServiceStandIn;

/**
 * Does the host's part: starts the web-service stand-in, points the app at it, launches the
 * manifest's launcher and follows the intents the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

	public static WebServiceStandIn service;

	@Before
	public void startService() throws Exception {
		startService(null);
	}

	/** Serves the given data, or the stand-in's own data file when null. */
	public static void startService(JSONObject data) throws Exception {
		service = data == null ? new WebServiceStandIn(0) : new WebServiceStandIn(0, data);
		System.setProperty("serviziopubblico.endpoint", service.endpoint());
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** The analytics stand-in logged a hit for this screen name. */
	public static void assertScreenSent(String screenName) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			if (item.msg.contains("screen=" + screenName + " ")) return;
		}
		fail("no hit for " + screenName);
	}

	/** Runs the main looper until the condition holds; background calls finish on real threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Builds the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The launcher, through the 2 s splash and the preroll path, to the home screen. */
	public static ServizioPubblicoActivity startToHome() throws Exception {
		String wsLink = service.endpoint().replace("wsurl.php", "ws/");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> wsLink.equals(AppConfiguration.getWsLink()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(splash::isFinishing);
		return next(splash);
	}

	/** The home screen's main item name, once get_articolo_main has answered. */
	public static TextView mainItemName(ServizioPubblicoActivity home) throws InterruptedException {
		TextView name = home.findViewById(R.id.videoNameOnImageView);
		waitFor(() -> name.getText().length() > 0);
		return name;
	}

	/** Taps a list row (header and footer views count) and waits for nothing. */
	public static void tap(ListView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 1080, 100000);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	/** Opens the home menu's entry at position. */
	public static <T extends Activity> T open(ServizioPubblicoActivity home, int position) throws Exception {
		tap(home.getListView(), position);
		return next(home);
	}
}
