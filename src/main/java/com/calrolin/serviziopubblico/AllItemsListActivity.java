/*
 * Fetches items with HTTPWrapper and reveals them in the list ten at a time. onCreate builds an
 * empty VideoAdapter, adds an inflated footer row whose "ALTRI VIDEO" label starts hidden, starts
 * the request and creates the AdvView. The response stores the full list in allvideos and calls
 * addVideos to copy the first page into the adapter. A click whose row view is a TextView calls
 * addVideos again; any other row opens ItemDetailsActivity with that item. onResume and onPause
 * forward to AdvView.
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

public class AllItemsListActivity extends ListActivity {
	/**
	 * Full server result, null until searchItemsResponse arrives; addVideos reads its size and
	 * elements.
	 */
	protected List<Item> allvideos;
	/**
	 * Backs the VideoAdapter; addVideos takes its size as the number of items already shown.
	 */
	private ArrayList<Item> itemsList;
	private VideoAdapter adapter;
	private TextView nameTextView;
	private Bundle savedInstanceState;

	private AdvView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_item_layout);
		ProgressBar pb = (ProgressBar)findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
		pb.setVisibility(View.VISIBLE);
		this.savedInstanceState = savedInstanceState;
		// createInstance must precede the getInstance call used for the footer typeface.
		AppConfiguration.createInstance(this);
		this.itemsList = new ArrayList<Item>();
		this.adapter = new VideoAdapter(this,itemsList);
		 LayoutInflater layoutinflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View rowView = layoutinflater.inflate(R.layout.other_videos_layout, null,false);
	        this.nameTextView = (TextView) rowView.findViewById(R.id.menuTextView);
	        this.nameTextView.setVisibility(View.GONE);
	        this.nameTextView.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
	        this.nameTextView.setText("ALTRI VIDEO");
	        // The footer is added before setListAdapter, which older Android versions require for
	        // header and footer views.
	        getListView().addFooterView(rowView);
	        getListView().setFooterDividersEnabled(false);
		setListAdapter(adapter);
		populate();
		// Created after setContentView, because AdvView looks up R.id.adView in this layout;
		// onResume depends on it being non-null.
		adView = new AdvView(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ServizioPubblicoApp.sendScreen("Android : Puntate");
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
		// canSkip is cleared only when the whole app goes to background, not when moving to
		// another of its activities.
		if(AppConfiguration.isApplicationBroughtToBackground(this)){
			AppConfiguration.canSkip=false;
		}
	}
	
	
	private void populate() {
		HTTPWrapper wrapper = new HTTPWrapper(new HTTPWrapperAdapter() {
			@Override
			public void searchItemsResponse(List<Item> items) {
				ProgressBar pb = (ProgressBar)findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
				pb.setVisibility(View.GONE);
				allvideos = items;
				addVideos();
			}

			@Override
			public void requestDidFail(String error) {
				ProgressBar pb = (ProgressBar)findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
				pb.setVisibility(View.GONE);
			}
		});
		wrapper.searchItem(10,"");
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if(v instanceof TextView) {
			addVideos();
		} else {
			Item item = (Item)l.getAdapter().getItem(position);
			Bundle b = new Bundle();
			Intent intent = new Intent(this,ItemDetailsActivity.class);
			// "from" and the serialized item are what ItemDetailsActivity receives in its extras.
			b.putString("from", "ALL");
			b.putSerializable("item", item);
			intent.putExtras(b);
			startActivity(intent);
		}
	}
	
	private void addVideos() {
		int oldSize = itemsList.size();
		boolean othervideo = false;
		int size;
		// Example with 25 items: calls add 0–9 and 10–19 and show the label; the third adds 20–24
		// and hides it. Exactly 10 remaining count as the last page.
		if ((allvideos.size()-oldSize) > 10) {
			size = oldSize+10;
			othervideo = true;
		} else {
			size = allvideos.size();
		}
		for(int i = oldSize; i < size; i++) {
			adapter.add(allvideos.get(i));
		}
		if(othervideo) {
			getListView().setFooterDividersEnabled(true);
			nameTextView.setVisibility(View.VISIBLE);
		} else {
			nameTextView.setVisibility(View.GONE);
			getListView().setFooterDividersEnabled(false);
			getListView().removeFooterView(nameTextView);
		}
	}
}
