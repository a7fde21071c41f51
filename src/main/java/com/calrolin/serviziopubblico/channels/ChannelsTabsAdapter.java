/*
 * Keeps a TabHost and a ViewPager on the same index. Each addTab call adds an empty tab view and
 * records a fragment class and its arguments at the matching position. The pager then builds that
 * page on demand from those records. The constructor registers this adapter as both listeners, so
 * choosing a tab moves the pager and a page change selects the tab. Tabs must be added only
 * through addTab, or tab and page positions drift apart.
 */
package com.calrolin.serviziopubblico.channels;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * One page per tab. Selecting a tab moves the pager, and swiping the pager selects the tab.
 */
public class ChannelsTabsAdapter extends FragmentPagerAdapter
		implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	/**
	 * Parallel lists, both indexed by tab position. addTab appends to both together, so getItem's
	 * two lookups stay aligned.
	 */
	private final ArrayList<Class<?>> pageClasses = new ArrayList<Class<?>>();
	private final ArrayList<Bundle> pageArgs = new ArrayList<Bundle>();

	public ChannelsTabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		this.context = activity;
		this.tabHost = tabHost;
		this.viewPager = pager;
		tabHost.setOnTabChangedListener(this);
		pager.setOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// The pages live in the pager, so each tab's own content is an empty view.
		tabHost.addTab(tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				View v = new View(context);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}));
		pageClasses.add(clss);
		pageArgs.add(args);
		// Tells the pager that the count grew, so the new page can be shown.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pageClasses.size();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for an item only when no fragment is cached for that position.
		// A new instance is then built by class name with the stored arguments.
		return Fragment.instantiate(context, pageClasses.get(position).getName(), pageArgs.get(position));
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tab index is also the page index, so the pager moves to the same position.
		viewPager.setCurrentItem(tabHost.getCurrentTab());
	}

	@Override
	public void onPageSelected(int position) {
		tabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
