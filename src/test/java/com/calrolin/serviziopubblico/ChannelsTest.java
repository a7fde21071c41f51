/*
 * Drives the channels screen, the home menu's second entry. The tab host and pager must follow
 * each other, and the first page must list its channel's videos ten at a time. A tap on a row must
 * open details marked as coming from channels. A page removed before its video reply arrives must
 * handle that reply without breaking the run.
 */
package com.calrolin.serviziopubblico;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calrolin.serviziopubblico.http.HTTPWrapper;
import com.calrolin.serviziopubblico.menu.ChannelListFragment;
import com.calrolin.serviziopubblico.model.Channel;
import com.ellebex.serviziopubblico.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Robolectric's own TabHost shadows keep tabs to themselves; these empty ones let the real TabHost run. */
@Config(shadows = { ChannelsTest.RealTabHost.class, ChannelsTest.RealTabSpec.class })
public class ChannelsTest extends AppDriver {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Test
	public void channelTabsFollowThePagerAndPagesListTheirVideos() throws Exception {
		ChannelsPagerFragmentActivity channels = open(startToHome(), 1);
		TabHost tabs = channels.findViewById(android.R.id.tabhost);
		ViewPager pager = channels.findViewById(R.id.menupager);
		// The three tabs come from the channel list the service returns, so the test waits for
		// that reply to be handled.
		waitFor(() -> tabs.getTabWidget().getTabCount() == 3);
		TextView title = tabs.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title);
		assertEquals("INTERVISTE", title.getText().toString());
		// Each direction is asserted right after the call, because the listeners move the other
		// widget synchronously.
		tabs.setCurrentTab(1);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		assertEquals(2, tabs.getCurrentTab());
		pager.setCurrentItem(0);

		// FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>. The wait
		// covers the page's fragment transaction.
		waitFor(() -> channels.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.menupager + ":0") != null);
		ChannelListFragment page = (ChannelListFragment) channels.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.menupager + ":0");
		ListView list = page.getListView();
		// Channel 10 lists ten rows, then thirteen once the footer is tapped.
		ListsTest.assertTenThenTheRest(list, 13);

		tap(list, 0);
		ItemDetailsActivity details = next(channels);
		assertEquals("CHANNELS", details.getIntent().getStringExtra("from"));
		// The details screen receives the whole Channel through the intent, so its id can be read
		// back.
		assertEquals(10, ((Channel) details.getIntent().getSerializableExtra("channel")).getId());
		assertScreenSent("Android : Canali");
	}

	@Test
	public void pageThatLeftBeforeItsVideosCameIgnoresTheReply() throws Exception {
		ChannelsPagerFragmentActivity channels = open(startToHome(), 1);
		Bundle arguments = new Bundle();
		// This channel JSON has no "articoli", so getItems is null and the page must fetch its
		// videos itself.
		arguments.putSerializable("channel", new Channel(new JSONObject("{\"id\":10,\"titolo\":\"Puntate\"}")));
		ChannelListFragment page = new ChannelListFragment();
		page.setArguments(arguments);
		FragmentManager fragments = channels.getSupportFragmentManager();
		// The page is added without a container and removed at once. It is detached before its own
		// request can come back.
		fragments.beginTransaction().add(page, "left").commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().remove(page).commit();
		fragments.executePendingTransactions();
		// Calls run one after another, so the page's reply is handled before this one.
		ServiceCallsTest.Reply later = new ServiceCallsTest.Reply();
		new HTTPWrapper(later).getRelatesItemsNum(113);
		// No assertion follows. The check is that the detached page's earlier reply is handled
		// without an exception before this reply arrives.
		later.await();
	}
}
