/*
 * Covers the details screen and the player. Shared helpers reach the main item's details, build
 * the details header, and read the Item passed in the intent; BannersTest reuses them too. The
 * tests check the header texts, related-video paging, the share chooser, and the full list of
 * clips reached from the episodes screen. They also check that an item without video starts
 * nothing, that the first player goes through the preroll while a second one does not, that the
 * skip button works, and that a player with no url returns home.
 */
package com.calrolin.serviziopubblico;

import static com.calrolin.serviziopubblico.ListsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.calrolin.serviziopubblico.model.Item;
import com.ellebex.serviziopubblico.R;

import org.junit.Test;

public class DetailsPlayerTest extends AppDriver {

	/** Home, then the main item's details (Puntata 13, twelve related videos). */
	static ItemDetailsActivity mainItemDetails() throws Exception {
		ServizioPubblicoActivity home = startToHome();
		// The image click needs the main item, so the test waits until its name is shown.
		mainItemName(home);
		home.findViewById(R.id.videoImageView).performClick();
		return next(home);
	}

	/** The details header (rows hold views with the same ids). */
	static View header(ItemDetailsActivity details) {
		// Builds position 0 straight from the adapter, so lookups cannot land on a row's views
		// that share the header's ids.
		return details.getListView().getAdapter().getView(0, null, details.getListView());
	}

	static Item item(ItemDetailsActivity details) {
		return (Item) details.getIntent().getSerializableExtra("item");
	}

	@Test
	public void detailsShowTheItemPageRelatedVideosAndShare() throws Exception {
		ItemDetailsActivity details = mainItemDetails();
		ListView list = details.getListView();
		assertEquals("PUNTATA 13", ((TextView) header(details).findViewById(R.id.videoNameTextView)).getText().toString());
		assertEquals("Servizio Pubblico, puntata 13: la crisi.",
				((TextView) header(details).findViewById(R.id.videoDescriptionTextView)).getText().toString());
		// Twelve related videos: ten, then two more after the footer tap.
		ListsTest.assertTenThenTheRest(list, 12);

		header(details).findViewById(R.id.share_icon).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Puntata 13", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(item(details).getUrl_video(), share.getStringExtra(Intent.EXTRA_TEXT));
		// The screen name carries the item id, here 113.
		assertScreenSent("Android : Dettaglio articolo id 113");
	}

	@Test
	public void detailsFromAllListTheClipsOfTheChannel() throws Exception {
		AllItemsListActivity all = open(startToHome(), 2);
		waitFor(() -> rows(all.getListView()) > 0);
		tap(all.getListView(), 0);
		ItemDetailsActivity details = next(all);
		ListView list = details.getListView();
		waitFor(() -> rows(list) > 0);
		// From the episodes list, details shows all 13 clips of the channel at once, with no
		// paging footer.
		assertEquals(13, rows(list));
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void itemWithoutVideoStartsNothing() throws Exception {
		SearchActivity search = open(startToHome(), 4);
		((AutoCompleteTextView) search.findViewById(R.id.searchCompleteTextView)).setText("fotografico");
		waitFor(() -> rows(search.getListView()) == 1);
		tap(search.getListView(), 0);
		ItemDetailsActivity details = next(search);
		header(details).findViewById(R.id.videoImageView).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void playerRunsThePrerollPathOnceThenPlaysWithTheBanner() throws Exception {
		ItemDetailsActivity details = mainItemDetails();
		header(details).findViewById(R.id.videoImageView).performClick();
		VideoViewActivity player = next(details);
		VideoView video = player.findViewById(R.id.surface_view);
		// Playback starts after work on real threads, so the test polls with the looper running.
		waitFor(video::isPlaying);
		// proceedStart, reached only through the preroll path, shows the progress bar.
		assertEquals(View.VISIBLE, player.findViewById(com.calrolin.bdarenaconnector.R.id.progressBar).getVisibility());
		// The videoFrame is hidden once the video plays.
		assertEquals(View.GONE, player.findViewById(R.id.videoFrame).getVisibility());
		assertEquals(item(details).getUrl_video(), shadowOf(video).getVideoPath());

		// A second player from the same details skips the preroll. canSkip is still set from the
		// first start, so no progress bar appears and playback begins at once.
		header(details).findViewById(R.id.videoImageView).performClick();
		VideoViewActivity second = next(details);
		assertEquals(View.GONE, second.findViewById(com.calrolin.bdarenaconnector.R.id.progressBar).getVisibility());
		assertTrue(((VideoView) second.findViewById(R.id.surface_view)).isPlaying());
	}

	@Test
	public void skipButtonPlaysTheVideo() throws Exception {
		ItemDetailsActivity details = mainItemDetails();
		header(details).findViewById(R.id.videoImageView).performClick();
		VideoViewActivity player = next(details);
		((ViewGroup) player.findViewById(R.id.videoFrame)).getChildAt(1).performClick();
		assertEquals(View.GONE, player.findViewById(R.id.videoHolder).getVisibility());
		assertTrue(((VideoView) player.findViewById(R.id.surface_view)).isPlaying());
	}

	@Test
	public void playerWithoutUrlGoesHome() throws Exception {
		SearchActivity search = open(startToHome(), 4);
		// With a null url, the player finishes itself and starts the home screen.
		search.onVideoClick(null);
		VideoViewActivity player = next(search);
		waitFor(player::isFinishing);
		assertEquals(ServizioPubblicoActivity.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}
}
