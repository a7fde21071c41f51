/*
 * Shows the home menu: six fixed section labels plus a featured video header loaded over HTTP.
 * onCreate sets up the adapter and fills it through populate, then starts the ad connector. The
 * asynchronous main-item response fills the header and stores the item, which onImageClick later
 * sends to the details screen. A menu tap is routed by comparing the tapped label with the same
 * string resources used to fill the list. onResume and onPause forward to the ad view, and onPause
 * also clears the shared skip flag when the app goes to the background.
 */
package com.calrolin.serviziopubblico;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaSettings;
import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.calrolin.serviziopubblico.http.HTTPWrapper;
import com.calrolin.serviziopubblico.http.HTTPWrapperAdapter;
import com.calrolin.serviziopubblico.model.Item;
import com.calrolin.serviziopubblico.util.AsyncImageView;
import com.ellebex.serviziopubblico.R;

import java.util.ArrayList;
import java.util.List;

public class ServizioPubblicoActivity extends ListActivity {
	
	/**
	 * Backing list of the adapter; it holds only the menu label strings that populate adds.
	 */
	private List<String> menuList;
	private ArrayAdapter<String> adapter;
	private Bundle savedInstanceState;
	private AdvView adView;
    /**
     * Featured item from the main-item response; it stays null until that response arrives.
     */
    Item item;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		// The shared configuration is created first, so it exists before the header callback reads
		// its bold typeface.
		AppConfiguration.createInstance(this);
		setContentView(R.layout.servizio_pubblico_list_layout);
		menuList = new ArrayList<String>();
		adapter = new MenuAdapter(this, menuList);
		this.setListAdapter(adapter);
		populate();
		
		// Debug Set (True to enabled Debug log info)
		BDArenaSettings.setEnabledArenaAdvConsoleLog(false); 
		
		// Debug Set (True to enabled Debug Notification Panel info)
		BDArenaSettings.setShowNotificationPanel(false);

		// BDArenaAdv Initialization
		BDArenaConnector.initializeWithAppKey(this, getString(R.string.arena_api_key), false);
		// getInstance returns the connector initialized on the line above; the alive thread is
		// turned off before the auth request is sent.
		BDArenaConnector.getInstance().disableAliveThread();
		BDArenaConnector.getInstance().requestAuth();
		adView = new AdvView(this);

	}
	
	@Override
	protected void onStart(){
	    super.onStart();
	    ServizioPubblicoApp.sendScreen("Android : Home Screen");
	}
	
	@Override
	protected void onResume(){
	    super.onResume();
	    adView.onResume();
	}
	
	@Override
	protected void onPause(){
	    super.onPause();
	    adView.onPause();
	    // The flag is reset only when the whole app leaves the foreground, not on every move to
	    // another screen of the app.
	    if (AppConfiguration.isApplicationBroughtToBackground(this))
	    	{
	    		AppConfiguration.canSkip = false;
	    	}
	}
	
	private void populate() {
		adapter.add(getResources().getString(R.string.menu_today_on));
		adapter.add(getResources().getString(R.string.menu_channels));
		adapter.add(getResources().getString(R.string.menu_all));
		adapter.add(getResources().getString(R.string.menu_live_streaming));
		adapter.add(getResources().getString(R.string.menu_search));
		adapter.add(getResources().getString(R.string.menu_credits));
		// The header is filled only in the response callback; on failure nothing changes and item
		// stays null.
		new HTTPWrapper(new HTTPWrapperAdapter() {
			public void getMainItemResponse(Item item) { 
			
				AsyncImageView aiv = (AsyncImageView) findViewById(R.id.videoImageView);
				aiv.setBig_video_thumb(true);
				aiv.setSmall_play(true);
				aiv.setImageUrl(item.getUrl_thumb());
				
				TextView nametw = (TextView) findViewById(R.id.videoNameOnImageView);
				nametw.setTypeface(AppConfiguration.getInstance().getBoldTypeface());				
				// The label gets half the image's current height, e.g. a 400 px image gives a 200
				// px label; before layout, getHeight returns 0.
				nametw.getLayoutParams().height = (aiv.getHeight()/2);
				nametw.setText(item.getName().toUpperCase());
				
				setItem(item);
				
			}
			
			public void requestDidFail(String errorMessage) {
			};
			
		}).getMainItem();
	}
	
	/**
	 * Sets the item for the next intent.
	 * @param item
	 */
	protected void setItem(Item item) {
    	this.item = item;
    }

	
	/* (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Labels, not positions, pick the target, so reordering populate does not change routing;
		// a label that matches none of the six returns without starting anything.
		String res = (String) l.getAdapter().getItem(position);
		Intent intent = null;
		Bundle b = new Bundle();
		
		if(res.equals(getResources().getString(R.string.menu_today_on))) {
			intent = new Intent(this, TodayOnActivity.class);
		}
		else if(res.equals(getResources().getString(R.string.menu_channels))) {
			intent = new Intent(this, ChannelsPagerFragmentActivity.class);
		}
		else if(res.equals(getResources().getString(R.string.menu_all))) {
			intent = new Intent(this, AllItemsListActivity.class);
		}
		else if(res.equals(getResources().getString(R.string.menu_search))) {
			intent = new Intent(this, SearchActivity.class);
		}
		else if(res.equals(getResources().getString(R.string.menu_live_streaming))) {
			intent = new Intent(this, LiveStreamingActivity.class);
		}
		else if(res.equals(getResources().getString(R.string.menu_credits))) {
			intent = new Intent(this, CreditsActivity.class);
		}
		else {
			return;
		}
		
		// b is empty, so the section screens receive no extras.
		intent.putExtras(b);
		startActivity(intent);
	}
	
	public void onImageClick(View v) {
		Bundle b = new Bundle();
		Intent intent = new Intent(this, ItemDetailsActivity.class);
		// Sends the stored featured item; if the response has not arrived yet, this is null.
		b.putSerializable("item", item);
		intent.putExtras(b);
		
		startActivity(intent);
	}
}
