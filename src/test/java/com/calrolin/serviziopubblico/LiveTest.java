/*
 * Checks the live streaming screen, the home menu's fourth entry. The service is restarted with
 * its weekly slot moved relative to now. Before the slot, a countdown ticks each second. Once the
 * slot has started, the screen opens the player with the stream url and ends its timer on destroy.
 * The tests also cover the spinner after a failed call, the borrow from minutes and hours down to
 * zero, and a start already in the past. The private timer, tick and time fields are reached by
 * reflection.
 */
package com.calrolin.serviziopubblico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.calrolin.serviziopubblico.model.LiveInfo;
import com.ellebex.serviziopubblico.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Timer;
import java.util.TimerTask;

import ws.WebServiceStandIn;

public class LiveTest extends AppDriver {

	/** The stand-in's data with its weekly live slot starting at the given time. */
	static void serveSlotStartingAt(LocalDateTime start) throws Exception {
		// The running service is replaced, so the new slot is what the screen will read.
		service.stop();
		JSONObject data = WebServiceStandIn.defaultData();
		// java.time numbers days 1 for Monday to 7 for Sunday. HH:mm drops the seconds from the
		// slot's start.
		data.getJSONObject("diretta").put("giorno", start.getDayOfWeek().getValue())
				.put("ora", start.format(DateTimeFormatter.ofPattern("HH:mm")));
		startService(data);
	}

	static String clock(LiveStreamingActivity live) {
		// A full clock such as 01:59:30 is eight characters, which is how the tests know all three
		// fields are filled.
		return ((TextView) live.findViewById(R.id.hoursTextView)).getText() + ":"
				+ ((TextView) live.findViewById(R.id.minutesTextView)).getText() + ":"
				+ ((TextView) live.findViewById(R.id.secondsTextView)).getText();
	}

	static Field field(String name) throws Exception {
		Field f = LiveStreamingActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The live screen once its is_live call has failed and hidden the spinner. */
	static LiveStreamingActivity openAfterTheCallFailed() throws Exception {
		ServizioPubblicoActivity home = startToHome();
		// Stopping the service before opening makes the screen's is_live call fail.
		service.stop();
		LiveStreamingActivity live = open(home, 3);
		waitFor(() -> live.findViewById(com.calrolin.bdarenaconnector.R.id.progressBar).getVisibility() == View.GONE);
		return live;
	}

	@Test
	public void notLiveShowsACountdownTickingEachSecond() throws Exception {
		// The minutes-only slot starts up to 59 s before now plus two hours, so between 1:59:01
		// and 2:00:00 remain and the clock starts with 01:.
		serveSlotStartingAt(LocalDateTime.now().plusHours(2));
		LiveStreamingActivity live = open(startToHome(), 3);
		waitFor(() -> live.findViewById(R.id.isLiveLinearLayout).getVisibility() == View.VISIBLE
				&& clock(live).length() == 8);
		String first = clock(live);
		assertTrue(first, first.startsWith("01:"));
		// Longer than one tick, so the clock must have changed.
		Thread.sleep(1100);
		waitFor(() -> !clock(live).equals(first));
		assertEquals(View.GONE, live.findViewById(com.calrolin.bdarenaconnector.R.id.progressBar).getVisibility());
		((Timer) field("timer").get(live)).cancel();
		assertScreenSent("Android : Live Streaming");
	}

	@Test
	public void liveOpensThePlayerWithTheStreamClosesAndEndsItsTimer() throws Exception {
		// The slot began a minute ago, so the service reports the channel live.
		serveSlotStartingAt(LocalDateTime.now().minusMinutes(1));
		ServizioPubblicoActivity home = startToHome();
		tap(home.getListView(), 3);
		ActivityController<LiveStreamingActivity> controller = Robolectric.buildActivity(
				LiveStreamingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		LiveStreamingActivity live = controller.get();
		waitFor(live::isFinishing);
		assertEquals(service.endpoint().replace("wsurl.php", "live/diretta.m3u8"),
				shadowOf(live).getNextStartedActivity().getStringExtra("video_url"));
		// After destroy the timer is cancelled, and scheduling on a cancelled Timer throws
		// IllegalStateException.
		controller.pause().stop().destroy();
		Timer timer = (Timer) field("timer").get(live);
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			@Override public void run() {}
		}, 0));
	}

	@Test
	public void failedCallHidesTheSpinner() throws Exception {
		LiveStreamingActivity live = openAfterTheCallFailed();
		assertNotEquals(View.VISIBLE, live.findViewById(R.id.isLiveLinearLayout).getVisibility());
	}

	@Test
	public void countdownBorrowsFromMinutesAndHoursAndStopsAtZero() throws Exception {
		serveSlotStartingAt(LocalDateTime.now().plusHours(2));
		LiveStreamingActivity live = open(startToHome(), 3);
		waitFor(() -> clock(live).length() == 8);
		((Timer) field("timer").get(live)).cancel();
		TimerTask tick = (TimerTask) field("countdownTT").get(live);

		// Each pass sets h:00:00 and runs one tick. 1:00:00 borrows down to 00:59:59, while
		// 0:00:00 stays at zero and sets stopCountdown.
		for (long hours = 1; hours >= 0; hours--) {
			field("diffHours").set(live, hours);
			field("diffMinutes").set(live, 0L);
			field("diffSeconds").set(live, 0L);
			tick.run();
			waitFor(() -> true);
			assertEquals(hours == 1 ? "00:59:59" : "00:00:00", clock(live));
		}
		assertTrue(live.stopCountdown);
	}

	@Test
	public void startAlreadyPastCountsDownFromNow() throws Exception {
		LiveStreamingActivity live = openAfterTheCallFailed();
		String anHourAgo = LocalDateTime.now().minusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		// The countdown is passed as a JSON string inside the LiveInfo reply, with its date an
		// hour in the past.
		live.showCountDown(new LiveInfo(new JSONObject().put("live", 0).put("url_streaming_iphone", "")
				.put("countdown", new JSONObject().put("data", anHourAgo).toString())));
		waitFor(() -> clock(live).length() > 2);
		((Timer) field("timer").get(live)).cancel();
		// After the first tick, the clock reads 00:00:59.
		assertEquals("00:00:59", clock(live));
	}
}
