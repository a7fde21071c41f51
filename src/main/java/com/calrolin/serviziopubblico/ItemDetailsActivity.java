/*
 * Shows one video item from the "item" intent extra as a list header with its thumbnail,
 * upper-cased name, description and a share button, and lists other videos below it. The "from"
 * extra picks the source: "ALL" loads clips for the item, and any other value, or none, loads
 * related items ten per page. Each response is stored in allvideos and passed to addVideos, which
 * appends it to the adapter. addVideos shows the "ALTRI VIDEO" footer only when a full page of 10
 * arrived, and tapping that footer fetches the next related page. Tapping a row opens another
 * ItemDetailsActivity for that item, and the ad view follows onResume and onPause.
 */
package com.calrolin.serviziopubblico;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.calrolin.serviziopubblico.http.HTTPWrapper;
import com.calrolin.serviziopubblico.http.HTTPWrapperAdapter;
import com.calrolin.serviziopubblico.model.Channel;
import com.calrolin.serviziopubblico.model.Item;
import com.calrolin.serviziopubblico.util.AsyncImageView;
import com.ellebex.serviziopubblico.R;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailsActivity extends ListActivity{
	@SuppressWarnings("unused")
	private Bundle savedInstanceState;
	private static final String TAG = "ItemDetailsActivity";
	private Item item;
	private ArrayList<Item> itemsList;
    private VideoAdapter adapter;
    /**
     * Page number sent with each related-items request. It starts at 1 and each tap on the footer
     * raises it by one.
     */
    private int page  = 1;
    private TextView nameTextView;
    private AdvView adView;
    
    /**
     * Set only when "from" is "CHANNELS". getSameChannel walks its item list.
     */
    private Channel channel;
    
    /**
     * The latest response batch, replaced by each response before addVideos reads it.
     */
    protected List<Item> allvideos;
    protected List<Item> savedVideos;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.savedInstanceState=savedInstanceState;
    	AppConfiguration.createInstance(this);
    	setContentView(R.layout.item_details_layout);
    	Bundle b=getIntent().getExtras();
    	
    	
    	// The extras must be present and hold "item". The header, the share listener, onStart and
    	// onVideoClick all read this field.
    	item=(Item)b.get("item");
		ListView l = (ListView)findViewById(android.R.id.list);
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.item_details_header, null);
		// The header is added as not selectable. Because of it, positions in onListItemClick count
		// one extra row at the top.
		l.addHeaderView(headerView, null, false);
		
		l.setFooterDividersEnabled(false);
		// The footer row starts hidden. onListItemClick treats a clicked view that is a TextView
		// as a tap on this footer.
		View rowView = inflater.inflate(R.layout.other_videos_layout, null,false);
		nameTextView =  (TextView) rowView.findViewById(R.id.menuTextView);
		nameTextView.setVisibility(View.GONE);
		nameTextView.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
		nameTextView.setText("ALTRI VIDEO");
		
		// Header and footer are added before setListAdapter, which older Android releases require
		// for these calls.
		l.addFooterView(rowView);
		
		AsyncImageView aiv = (AsyncImageView)findViewById(R.id.videoImageView);
		aiv.setBig_video_thumb(true);
		aiv.setImageUrl(item.getUrl_thumb());
		
		TextView nameTW=(TextView)findViewById(R.id.videoNameTextView);
		nameTW.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
		nameTW.setText(item.getName().toUpperCase());
		
		TextView descrTW=(TextView)findViewById(R.id.videoDescriptionTextView);
		descrTW.setTypeface(AppConfiguration.getInstance().getDefaultTypeface());
		descrTW.setText(item.getDescription());
		
		itemsList=new ArrayList<Item>();
		Log.i("TEST", "OK " + item.getDescription()+item.getUrl_video());
		
		
		ImageView shareIcon = (ImageView)findViewById(R.id.share_icon);
		shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND); 
				shareIntent.setType("text/plain"); 
			
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,  item.getName()); 
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,  item.getUrl_video()); 
			
				// The chooser lets the user pick the target app. The shared text is the video URL
				// and the subject is the item name.
				startActivity(Intent.createChooser(shareIntent, "Condividi")); 
			}
		});
	    
		page  = 1;
		adapter=new VideoAdapter(this, itemsList);
		setListAdapter(adapter);
		// A null or unknown "from" fetches related items, as does "CHANNELS" after it stores the
		// channel. Only "ALL" takes the clip request.
		String from=b.getString("from");
		if (from==null){
			getRelated(10);
		}
		else{
			if (from.equals("ALL")){
				getFromSameChannel();
			}
			else if(from.equals("CHANNELS")){
				channel=(Channel) b.getSerializable("channel");
				getRelated(10);
			}
			else{
				getRelated(10);
			}
		}
		// The ad view is created last in onCreate, and onResume and onPause dereference it.
		adView =  new AdvView(this);
    }

    @Override
	protected void onStart() {
		super.onStart();
		ServizioPubblicoApp.sendScreen("Android : Dettaglio articolo id "+item.getId_item()); 
	}
	

	@Override
	protected void onResume() {
		super.onResume(); 
		adView.onResume();
	}
  
	@Override
	protected void onPause() {
		super.onPause();
		adView.onPause();
		
		// canSkip is cleared only when the whole app goes to the background, not when another of
		// its activities covers this one.
		if (AppConfiguration.isApplicationBroughtToBackground(this))
			AppConfiguration.canSkip=false;
	}
	
	/**
	 * Adds every item of the stored channel except the one being shown, compared by id. channel
	 * must be non-null here.
	 */
	private void getSameChannel() {
		for(int i=0;i<channel.getItems().size();i++)
			if (channel.getItems().get(i).getId_item()!=item.getId_item())
				adapter.add(channel.getItems().get(i));
			
	}

	private void getFromSameChannel() {
	
		new HTTPWrapper(new HTTPWrapperAdapter(){
			
			
			// Failures are ignored, so the list keeps whatever it already shows.
			@Override
			public void requestDidFail(String errorTitle) {
				
			}

			@Override
			public void getClipResponse(List<Item> items) {
				allvideos=items;
				addVideos();
			}
			
		}).getClip(item.getId_item());
	}
	
	
	protected void getRelated (int num) {
		
		new HTTPWrapper(new HTTPWrapperAdapter(){
			
			@Override
			public void requestDidFail(String errorTitle) {
				
			}

			@Override
			public void getRelatesItemsResponse(List<Item> items) {
				allvideos=items;
				addVideos();
			}
			
		}).getRelatesItems(item.getId_item(), num, page);
	}
	
	

	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Footer tap: page goes from 1 to 2 and the next ten related items are appended below the
		// first ten. This path always uses the related request, even when the first load came from
		// getClip.
		if (v instanceof TextView){
			page++;
			getRelated(10);
		}
		else{
			// position includes the header row. l.getAdapter() is the list's wrapping adapter, so
			// the position maps to the right entry. This local item shadows the field.
			Item item=(Item)l.getAdapter().getItem(position);
			if(item!=null){
				Bundle b=new Bundle();
				Intent intent=new Intent(this,ItemDetailsActivity.class);
				b.putSerializable("item", item);
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	}
	
	public void onVideoClick(View v){
		Bundle b=new Bundle();
		Intent intent=new Intent(this,VideoViewActivity.class);
		b.putString("video_url", item.getUrl_video());
		// Without a video URL, nothing starts and the bundle is discarded.
		if(item.getUrl_video()==null||item.getUrl_video().length()==0)
			return;
		intent.putExtras(b);
		startActivity(intent);
	}
	
	private void addVideos() {
    	int oldSize = itemsList.size();
    	int size;
    	boolean othervideo = false;
    	// Exactly 10 results is taken to mean more may exist. For example, 10 results add all 10
    	// and show the footer, while 7 add 7 and hide it.
    	if(allvideos.size()==10){
    		size=10;
    		othervideo = true;
    	}
    	else size=allvideos.size();
	
	    	for( int i=0;i<size;i++)
	    		adapter.add(allvideos.get(i));
	    	
	    	adapter.notifyDataSetChanged();
	    	if (othervideo){
	    		getListView().setFooterDividersEnabled(true);
	    		nameTextView.setVisibility(View.VISIBLE);	
	    	}
	    	else{
	    		nameTextView.setVisibility(View.GONE);	
	    		getListView().setFooterDividersEnabled(false);
	    		getListView().removeFooterView(nameTextView);
	    	}
	}
}
