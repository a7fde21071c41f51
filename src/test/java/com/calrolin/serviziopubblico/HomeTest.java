/*
 * Checks the home screen. There are exactly six menu entries, in a fixed order, and each tap
 * starts its screen. The main item's image, once loaded, opens the details of item 113.
 */
package com.calrolin.serviziopubblico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.calrolin.serviziopubblico.model.Item;
import com.ellebex.serviziopubblico.R;

import org.junit.Test;

public class HomeTest extends AppDriver {

	@Test
	public void eachMenuEntryOpensItsScreen() throws Exception {
		ServizioPubblicoActivity home = startToHome();
		int[] entries = { R.string.menu_today_on, R.string.menu_channels, R.string.menu_all,
				R.string.menu_live_streaming, R.string.menu_search, R.string.menu_credits };
		Class<?>[] screens = { TodayOnActivity.class, ChannelsPagerFragmentActivity.class, AllItemsListActivity.class,
				LiveStreamingActivity.class, SearchActivity.class, CreditsActivity.class };
		ListView menu = home.getListView();
		// The count and the string at each position fix the menu order that other tests rely on
		// when they open entries by position.
		assertEquals(6, menu.getCount());
		for (int i = 0; i < entries.length; i++) {
			assertEquals(home.getString(entries[i]), menu.getItemAtPosition(i));
			tap(menu, i);
			// Only the started intent's class is checked; the screen itself is never built here.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void mainItemImageOpensItsDetails() throws Exception {
		ServizioPubblicoActivity home = startToHome();
		mainItemName(home);
		ImageView image = home.findViewById(R.id.videoImageView);
		// A drawable is already set once the name is shown, so the click has something to act on.
		assertNotNull(image.getDrawable());
		image.performClick();
		ItemDetailsActivity details = next(home);
		assertEquals(113, ((Item) details.getIntent().getSerializableExtra("item")).getId_item());
	}
}
