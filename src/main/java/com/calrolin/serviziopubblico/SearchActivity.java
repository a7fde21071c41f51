/*
 * Searches the server on every text change in the search field and lists the results, ten at a
 * time. Each search takes a new number from the static counter reqOr. populateList and the failure
 * handler act only when their number is still the latest, so a slow earlier response can't
 * overwrite a newer one. The full result list is kept in allvideos. addVideos appends the next
 * batch of up to ten, and tapping the "ALTRI VIDEO" footer appends more without a new request. An
 * empty query clears the list, while an empty result shows one placeholder item. Row taps open
 * ItemDetailsActivity.
 */
package com.calrolin.serviziopubblico;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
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

public class SearchActivity extends ListActivity {

	private Bundle savedInstanceState;
	private ArrayList<Item> itemsList;
    private VideoAdapter adapter;
    private AutoCompleteTextView _filterText;
    protected List<Item> allvideos;
    private AdvView adView;
    private TextView nameTextView;
    /**
     * Static, so it keeps counting across instances of this activity. It only ever increases.
     */
    static int reqOr=0;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.savedInstanceState=savedInstanceState;
    	AppConfiguration.createInstance(this);
    	setContentView(R.layout.search_layout);
    	
    	_filterText=(AutoCompleteTextView)findViewById(R.id.searchCompleteTextView);
		_filterText.addTextChangedListener(filterTextWatcher);
		
    	itemsList=new ArrayList<Item>();
    	adapter=new VideoAdapter(this, itemsList);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.other_videos_layout, null, false);
		nameTextView =  (TextView) rowView.findViewById(R.id.menuTextView);
		nameTextView.setVisibility(View.GONE);
		nameTextView.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
		nameTextView.setText("ALTRI VIDEO");
		getListView().addFooterView(rowView);
		getListView().setFooterDividersEnabled(false);
		
		setListAdapter(adapter);
		
		adView =  new AdvView(this);
	}
	
    /**
     * Only onTextChanged acts, so every keystroke starts its own request.
     */
    TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", s.toString());
				search(s.toString());
		}
		
    };

    
    
    @Override
	protected void onResume() {
		super.onResume();
		adView.onResume();
	}
    
    @Override
	protected void onPause() {
    	super.onPause();
		adView.onPause();
    	
    	if (AppConfiguration.isApplicationBroughtToBackground(this))
    		AppConfiguration.canSkip=false;
	}
    
	protected void search(String string) {
		reqOr++;
		// The anonymous callback captures this number to compare with reqOr when the response
		// comes back.
		int reqS=reqOr;
		if(string.length()>0){
			 // Old results are cleared at once, so only the spinner shows while the request runs.
			 adapter.clear();
			 getListView().setFooterDividersEnabled(false);
			 nameTextView.setVisibility(View.GONE);
		    
			
			ProgressBar pb = (ProgressBar)findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
			pb.setVisibility(View.VISIBLE);
			new HTTPWrapper(new HTTPWrapperAdapter() {
				
				@Override
				public void searchItemsResponse(List<Item> items) {
					populateList(items,reqS);
				}
				
				@Override
				public void requestDidFail(String errorTitle) {
					// As in populateList, only the latest search hides the spinner.
					if (reqS >= reqOr)
						findViewById(com.calrolin.bdarenaconnector.R.id.progressBar).setVisibility(View.GONE);
				}
				
			}).searchItem(-1, string);
		}
		else{
			adapter.clear();
			ProgressBar pb = (ProgressBar)findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
			pb.setVisibility(View.GONE);
			getListView().setFooterDividersEnabled(false);
			nameTextView.setVisibility(View.GONE);
		}
	}

	protected void populateList(List<Item> items,int reqS) {
		// Responses of older searches are ignored
		if (reqS >= reqOr){
			adapter.clear();
			getListView().setFooterDividersEnabled(false);
		    nameTextView.setVisibility(View.GONE);
		    ProgressBar pb = (ProgressBar)findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
		    pb.setVisibility(View.GONE);
		    
		    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden once results arrive, so the list is visible.
			imm.hideSoftInputFromWindow(_filterText.getWindowToken(), 0);
		   
			if(items.size()==0){
				// A single Item marked empty is added to the adapter when nothing matched.
				Item item=new Item();
				item.setEmpty(true);
				adapter.add(item);
			}
			else{
				allvideos=items;
				addVideos();
			}	
		}
	    	
	}
	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// Footer tap: the next batch is appended from the stored results, with no new request.
		if (v instanceof TextView){
			addVideos();
		}
		else{
			Item item=(Item)l.getAdapter().getItem(position);
			
			Bundle b=new Bundle();
			Intent intent=new Intent(this,ItemDetailsActivity.class);
			b.putSerializable("item", item);
			intent.putExtras(b);
			startActivity(intent);
		}
	}
	
	private void addVideos() {
    	int oldSize = itemsList.size();
    	boolean othervideo = false;
    	int size;
    	// oldSize counts the rows already shown in itemsList, the adapter's list. With 25 results,
    	// the first call adds items 0 to 9, the next adds 10 to 19 and the last adds 20 to 24 and
    	// hides the footer. A remainder of exactly 10 is added at once with no footer.
    	if(allvideos.size()-oldSize>10){
    		othervideo = true;
    	    size=oldSize+10;
    	}
    	else size=allvideos.size();
	
    	for( int i=oldSize;i<size;i++)
    		adapter.add(allvideos.get(i));
    	
    	if (othervideo){
    		getListView().setFooterDividersEnabled(true);
    		nameTextView.setVisibility(View.VISIBLE);	
    	}
    	else{
    		getListView().setFooterDividersEnabled(false);
    		nameTextView.setVisibility(View.GONE);	
    	}
	}
	
	public void onVideoClick(View v){
		Bundle b=new Bundle();
		Intent intent=new Intent(this,VideoViewActivity.class);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onStart() {
		super.onStart();	
	}
}
