/*
 * Shows channels as tabs backed by a ViewPager, one ChannelListFragment per channel. onCreate
 * wires the TabHost, pager and ChannelsTabsAdapter, styles the tab strip and creates the AdvView.
 * onStart requests the static channel list until one request succeeds, and the response builds the
 * tabs through createTabs. createTabs detaches the pager adapter, adds a tab per channel, restyles
 * them in centerText, reattaches the adapter and then restores the tab tag saved by
 * onSaveInstanceState. onCreateDialog supplies a progress dialog for PROGRESS_DIALOG.
 */
package com.calrolin.serviziopubblico;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.calrolin.serviziopubblico.channels.ChannelsTabsAdapter;
import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.calrolin.serviziopubblico.http.HTTPWrapper;
import com.calrolin.serviziopubblico.http.HTTPWrapperAdapter;
import com.calrolin.serviziopubblico.menu.ChannelListFragment;
import com.calrolin.serviziopubblico.model.Channel;
import com.ellebex.serviziopubblico.R;

import java.util.List;

@SuppressLint({ "NewApi", "NewApi", "NewApi" })
public class ChannelsPagerFragmentActivity extends FragmentActivity {
	 public static final int PROGRESS_DIALOG   = 0;
	 private ProgressDialog progressDialog;
	 // Set only after a successful response, so a failed request is retried on the next onStart.
	 private boolean hasChannel = false;
	 TabHost mTabHost;
	 ViewPager  mPager;
	 ChannelsTabsAdapter mTabsAdapter;
	 // Kept so createTabs, which runs later in the network callback, can restore the selected tab.
	 private Bundle savedInstanceState;
	 private AdvView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		setContentView(R.layout.tabs_scroll);
		ProgressBar pb = (ProgressBar)findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
		pb.setVisibility(View.VISIBLE);
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		this.mTabHost.setup();
		mPager = (ViewPager)findViewById(R.id.menupager);
		mTabsAdapter = new ChannelsTabsAdapter(this, mTabHost, mPager);
		// Strip drawables are set only on API level 8 and above, where these TabWidget methods are
		// available.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
			mTabHost.getTabWidget().setStripEnabled(true);
			mTabHost.getTabWidget().setLeftStripDrawable(R.drawable.strip_tab);
			mTabHost.getTabWidget().setRightStripDrawable(R.drawable.strip_tab);
		}
		this.adView = new AdvView(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ServizioPubblicoApp.sendScreen("Android : Canali");
		if(!hasChannel) {
			getChannels();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		adView.onPause();

	}

	private void getChannels() {
		HTTPWrapper wrapper = new HTTPWrapper(new HTTPWrapperAdapter() {
			@Override
			public void getStaticChannelsResponse(List<Channel> channels) {
				createTabs(channels);
				hasChannel = true;
			}

			@Override
			public void requestDidFail(String error) {
				ProgressBar pb = (ProgressBar)findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
				pb.setVisibility(View.GONE);
			}
		});
		wrapper.getStaticChannels();
	}

	protected void createTabs(List<Channel> channels) {
		// The pager gets the adapter back only after every tab has been added and styled.
		mPager.setAdapter(null);
		for(int i = 0; i< channels.size();i++) {
			Bundle b = new Bundle();
			b.putSerializable("channel", channels.get(i));
			// The tag is the raw title, which is what onSaveInstanceState stores and
			// setCurrentTabByTag matches; the visible label is the upper-cased title.
			mTabsAdapter.addTab(mTabHost.newTabSpec(channels.get(i).getTitle()).setIndicator(channels.get(i).getTitle().toUpperCase()),ChannelListFragment.class, b);
		}
		centerText();
		mPager.setAdapter(mTabsAdapter);
		// The saved tab can be selected only now that the tabs exist.
		if(savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}
	
	/*
	 * Set the multiline on
	 * 
	 */
	private void centerText()
	{
		int c = mTabHost.getTabWidget().getTabCount();
		for(int i = 0;i<c;i++) {
			// getChildTabViewAt can return null, so such tabs are skipped.
			View v = mTabHost.getTabWidget().getChildTabViewAt(i);
			if(v != null) {
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				// Example: a height of 60 px becomes 39 (39.6 truncated). WRAP_CONTENT and
				// MATCH_PARENT are not sizes and stay as they are.
				if (lp.height > 0)
					lp.height = (int) (lp.height*0.66);
				// Each tab gets the selector background and its title text view is restyled in
				// place.
				v.setBackgroundResource(R.drawable.tab_bg_selector);
				View tv = v.findViewById(android.R.id.title);
				if(tv instanceof TextView) {
					((TextView)tv).setTypeface(AppConfiguration.getInstance().getBoldTypeface());
					((TextView)tv).setGravity(Gravity.CENTER);
					((TextView)tv).setTextSize(12.0f);
					((TextView)tv).setSingleLine(false);
					((TextView)tv).setTextColor(Color.WHITE);
					// The title fills the tab's height and wraps its width; with single-line off,
					// long titles wrap onto several lines.
					tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
					tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
					tv.setPadding(2, 0, 2, 0);
				}
			}
		}
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This tag is read back in createTabs.
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }
	
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Any id other than PROGRESS_DIALOG returns null.
        switch(id) {
        case PROGRESS_DIALOG:
            try{
				// ProgressDialog.show displays the dialog at once; if the window token is gone it
				// throws BadTokenException and null is returned instead.
				progressDialog = ProgressDialog.show(this, "", "Caricamento in corso...");
				dialog = progressDialog;
            }catch(WindowManager.BadTokenException bte) {
				
			}
            break;
        }
        return dialog;
    }
}
