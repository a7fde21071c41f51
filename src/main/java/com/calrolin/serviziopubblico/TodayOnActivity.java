/*
 * Lists today's videos fetched over HTTP, showing them ten at a time. populate loads the full list
 * into allvideos and hides the progress bar, whether the request succeeds or fails. addVideos then
 * copies the next batch into the adapter, whose backing list menuList records how many are shown.
 * A footer labelled "ALTRI VIDEO" is visible while more videos remain, and tapping it appends the
 * next batch; any other tap opens the item details.
 */
package com.calrolin.serviziopubblico;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.calrolin.serviziopubblico.http.HTTPWrapper;
import com.calrolin.serviziopubblico.http.HTTPWrapperAdapter;
import com.calrolin.serviziopubblico.model.Item;
import com.ellebex.serviziopubblico.R;

import java.util.ArrayList;
import java.util.List;

public class TodayOnActivity extends ListActivity {

	/**
	 * The full fetched list; menuList holds only the prefix already shown.
	 */
	protected List<Item> allvideos;
	private VideoAdapter adapter;
	private Bundle savedInstanceState;
	private ArrayList<Item> menuList;
	private TextView nameTextView;
	AdvView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		AppConfiguration.createInstance(this);
		setContentView(R.layout.today_on_list_layout);
		// The progress bar id comes from the ad connector library's resources, not the app's own.
		final ProgressBar pb = (ProgressBar) findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
		pb.setVisibility(View.VISIBLE);
		menuList = new ArrayList<Item>();
		adapter = new VideoAdapter(this, menuList);
		final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.other_videos_layout, null, false);
		nameTextView = (TextView) rowView.findViewById(R.id.menuTextView);
		nameTextView.setVisibility(View.GONE);
		nameTextView.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
		nameTextView.setText("ALTRI VIDEO");
	    // The footer is added before setListAdapter, which older Android versions require for
	    // footers.
	    getListView().addFooterView(rowView);
	    getListView().setFooterDividersEnabled(false);
		this.setListAdapter(adapter);
		populate();
		adView = new AdvView(this);
	}
	
    @Override
    protected void onStart() {
       super.onStart();
       ServizioPubblicoApp.sendScreen("Android : Oggi su SP");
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
	    if (AppConfiguration.isApplicationBroughtToBackground(this))
		{
			AppConfiguration.canSkip = false;
		}
	}

	private void populate() {
		new HTTPWrapper(new HTTPWrapperAdapter() {
			public void getTodayOnResponse(List<Item> response) { 
				final ProgressBar pb = (ProgressBar) findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
				pb.setVisibility(View.GONE);
				allvideos = response;
				addVideos(); 
			}
			
			public void requestDidFail(String errorMessage) { 
				final ProgressBar pb = (ProgressBar) findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
				pb.setVisibility(View.GONE);
			};
		}).getTodayOn();
	}
	
	/* (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// A row view that is a TextView is treated as the footer and loads the next batch instead
		// of opening details.
		if (v instanceof TextView)
		{
			addVideos();
		}
		else
		{
		    Item item = (Item) l.getAdapter().getItem(position);
		    Bundle b = new Bundle();
		    Intent intent = new Intent(this, ItemDetailsActivity.class);
		    b.putSerializable("item", item);
		    
		    intent.putExtras(b);
		    startActivity(intent);
		}
	}

	private void addVideos() {
		// menuList backs the adapter, so its size equals the number of videos already added, and
		// the next batch starts there.
		int startIndex = menuList.size();
		int lastElementIndex = startIndex;
		boolean othervideo = false;
		// With 25 videos, the first call adds 0-9 and shows the footer, the second adds 10-19, and
		// the third adds the last five, 20-24, and hides the footer; when exactly ten remain, all
		// are added and the footer is hidden.
		if ((allvideos.size()-startIndex) > 10)
		{
			lastElementIndex = startIndex+10;
			othervideo = true;
		}
		else{
			lastElementIndex = allvideos.size();
		}
		for(int i = startIndex; i < lastElementIndex; i++) {
			adapter.add(allvideos.get(i));
		}
		
		if (othervideo)
		{
			nameTextView.setVisibility(View.VISIBLE);
			getListView().setFooterDividersEnabled(true);
		}
		else {
			nameTextView.setVisibility(View.GONE);
			getListView().setFooterDividersEnabled(false);
		    getListView().removeFooterView(nameTextView);
		}
	}
}
