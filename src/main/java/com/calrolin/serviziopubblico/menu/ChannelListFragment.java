/*
 * Lists the videos of the channel passed in the fragment arguments, with a footer row for fetching
 * more. If the channel carries no items, it searches that channel with a limit of 11 and shows at
 * most 10. The footer appears only when the 11th item proves more exist. Tapping the footer
 * repeats the search with a larger limit and appends only the new tail. Tapping a video opens
 * ItemDetailsActivity with the channel and the item. Both reply handlers hide a progress bar that
 * belongs to the hosting activity.
 */
package com.calrolin.serviziopubblico.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrolin.serviziopubblico.ItemDetailsActivity;
import com.calrolin.serviziopubblico.VideoAdapter;
import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.calrolin.serviziopubblico.http.HTTPWrapper;
import com.calrolin.serviziopubblico.http.HTTPWrapperAdapter;
import com.calrolin.serviziopubblico.model.Channel;
import com.calrolin.serviziopubblico.model.Item;
import com.ellebex.serviziopubblico.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelListFragment extends ListFragment {

	public static final int PROGRESS_DIALOG = 0;
	private static final String TAG = "ChannelListFragment";

	private TextView nameTextView;
	private VideoAdapter arrayAdapter;
	private Channel channel;
	private List<Item> itemsArray;
	/**
	 * Set only when the channel arrived without items; it triggers the first search.
	 */
	private boolean loadVideo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_item, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 

		// Requires a Serializable "channel" argument. Without it, channel is null and the next line
		// throws a NullPointerException.
		channel = (Channel) getArguments().getSerializable("channel");
		itemsArray = channel.getItems();

		if(itemsArray == null){
			itemsArray = new ArrayList<Item>();
			loadVideo = true;
		}

		LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);           
		View rowView = inflater.inflate(R.layout.other_videos_layout, null, false);

		nameTextView = (TextView) rowView.findViewById(R.id.menuTextView);
		// Kept hidden until a reply shows that more videos exist.
		nameTextView.setVisibility(android.view.View.GONE);

		nameTextView.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
		nameTextView.setText("ALTRI VIDEO");

		// The footer is added before setListAdapter, as ListView requires before API 19.
		getListView().addFooterView(rowView);

		arrayAdapter = new VideoAdapter(getActivity(), itemsArray);

		setListAdapter(arrayAdapter);

		if(loadVideo){
			// 11 means ten items to show plus one probe item that reveals whether there are more.
			loadItems(11);
		}
	}
	
	private void getOtherVideos(){
		// Hidden until the reply, so that a second tap cannot ask for the same page again.
		nameTextView.setVisibility(android.view.View.GONE);
		HTTPWrapper wrapper = new HTTPWrapper(new HTTPWrapperAdapter() {
			@Override
			public void searchItemsResponse(List<Item> items) {
				// The fragment may have left its activity before the reply came.
				if(getActivity() == null) return;

				ProgressBar pb = (ProgressBar) getActivity().findViewById(com.calrolin.bdarenaconnector.R.id.progressBar); 
				pb.setVisibility(android.view.View.GONE);

				// The reply is expected to begin with the items already shown, since only indexes
				// from oldSize on are added. With 10 shown and 21 returned, 21 - 10 = 11, so size
				// is 20 and items 10 to 19 are added. With 15 returned, items 10 to 14 are added
				// and the footer goes away.
				int oldSize = itemsArray.size();
				int size = 0;
				boolean othervideo = false;
				if(items.size() - oldSize == 11){
					size = oldSize + 10;
					othervideo = true;
				}else{
					size = items.size();
				}

				for(int i = oldSize; i < size; i++){
					arrayAdapter.add(items.get(i));					
				}
				
				if(othervideo){
					nameTextView.setVisibility(android.view.View.VISIBLE);
				}else{
					nameTextView.setVisibility(android.view.View.GONE);
					getListView().removeFooterView(nameTextView);				
				}
			}

			@Override
			public void requestDidFail(String response) {
				if(getActivity() == null) return;
				ProgressBar pb = (ProgressBar) getActivity().findViewById(com.calrolin.bdarenaconnector.R.id.progressBar); 
				pb.setVisibility(android.view.View.GONE);
				// The footer is shown again after a failure so the same page can be requested once
				// more.
				nameTextView.setVisibility(android.view.View.VISIBLE);
			}
		});
		// Asks for everything again with a limit of the current count plus 11. For example, 10
		// shown gives a limit of "21", with page_num left empty.
		wrapper.searchItem(channel.getId(), "", String.valueOf(itemsArray.size() + 11), "");
	}

	private void loadItems(int itemsnum){
		HTTPWrapper wrapper = new HTTPWrapper(new HTTPWrapperAdapter() {
			@Override
			public void searchItemsResponse(List<Item> items) {
				if(getActivity() == null) return;

				ProgressBar pb = (ProgressBar) getActivity().findViewById(com.calrolin.bdarenaconnector.R.id.progressBar); 
				pb.setVisibility(android.view.View.GONE);
				int size = 0;
				boolean othervideo = false;
				// Exactly 11 means the probe item came back. It is withheld, and the footer is
				// offered instead.
				if(items.size() == 11){
					size = 10;
					othervideo = true;
				}else{
					size = items.size();
				}

				for(int i = 0; i < size; i++){
					arrayAdapter.add(items.get(i));
				}
				
				if(othervideo){
					nameTextView.setVisibility(android.view.View.VISIBLE);
				}
			}

			@Override
			public void requestDidFail(String response) {
				if(getActivity() == null) return;
				ProgressBar pb = (ProgressBar) getActivity().findViewById(com.calrolin.bdarenaconnector.R.id.progressBar); 
				pb.setVisibility(android.view.View.GONE);
			}
		});
		wrapper.searchItem(channel.getId(), "", String.valueOf(itemsnum), "");
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.i("FragmentList", "Item clicked: " + id);

		// A footer tap is told apart from a video row by the clicked view being a TextView.
		if(v instanceof TextView){
			getOtherVideos();
		}else{
			Item item = (Item) l.getAdapter().getItem(position);
			Intent intent = new Intent();
			intent.setClass(getActivity(), ItemDetailsActivity.class);
			Bundle b = new Bundle();
			b.putString("from", "CHANNELS");//indica la provenienza
			// Both the channel and the item are passed as Serializable extras.
			b.putSerializable("channel", channel);
			b.putSerializable("item", item);
			intent.putExtras(b);
			startActivity(intent);
		}
	}
}
