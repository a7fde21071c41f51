package com.calrolin.serviziopubblico;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.calrolin.serviziopubblico.model.Item;
import com.calrolin.serviziopubblico.util.AsyncImageView;
import com.ellebex.serviziopubblico.R;

import java.util.List;

/**
 * Rows for TodayOnActivity. values is the same list given to the superclass, so position indexes
 * both.
 */
public class VideoAdapter extends ArrayAdapter<Item> {
	  private Context context;
	  private List<Item> values;
	  
	  public VideoAdapter(Context context, List<Item> values) {
	    super(context, R.layout.today_on_record_layout, values);
	    this.context = context;
	    this.values = values;
	  }
	  
	  /**
	   * The ViewHolder containing the elements on the screen.
	   */
	  private class ViewHolder {
	  	AsyncImageView aiv;
	  	LinearLayout ll;
	  	TextView descrTextView;
	  	
	  	public TextView nameTextView;
	  }
	  
	  /**
	   * Returns the view given the position in the list.
	   * Recycled views reuse their ViewHolder instead of querying elements in the layout again.
	   */
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		  
		  ViewHolder viewHolder;
		  
		  //if the cell hasn't been previously instantiated
		if (convertView==null) 
		{
		    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // attachToRoot is false: the parent supplies layout params, and the ListView adds the
		    // row itself.
		    convertView = inflater.inflate(R.layout.today_on_record_layout, parent, false);

		    	//our holder for the video's elements
		  	viewHolder = new ViewHolder();
		  	
		  	//main image
		  	viewHolder.aiv = (AsyncImageView) convertView.findViewById(R.id.videoImageView);
		  	// Set once per newly inflated row, since it never varies by position.
		  	viewHolder.aiv.setVideo_thumb(true);
		  	
		  	//linear layout with item details
		  	viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.linearLayoutText);
		  	viewHolder.descrTextView = (TextView) convertView.findViewById(R.id.noResultsTextView);
		  	viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.videoNameTextView);
		  	
		    // The tag carries the holder, so recycled rows skip the findViewById lookups.
		    convertView.setTag(viewHolder);		    
		} else {
		  // view already defined, retrieve view holder
		  viewHolder = (ViewHolder) convertView.getTag();                 
		}
		  
		//******** setting layout fields ********//	  
		viewHolder.aiv.setImageUrl(values.get(position).getUrl_thumb());
		// An empty Item renders as the placeholder text "Nessun Risultato" instead of the image
		// and details block.
		if (values.get(position).isEmpty()) { viewHolder.aiv.setVisibility(View.GONE); }
		if (values.get(position).isEmpty()) { 
			viewHolder.ll.setVisibility(View.GONE); 
			viewHolder.descrTextView.setVisibility(View.VISIBLE);
			viewHolder.descrTextView.setText("Nessun Risultato");
			viewHolder.descrTextView.setTypeface(AppConfiguration.getInstance().getDefaultTypeface());
		}
		else {
			// A recycled row may have shown the placeholder before.
			viewHolder.aiv.setVisibility(View.VISIBLE);
			viewHolder.ll.setVisibility(View.VISIBLE);
			viewHolder.descrTextView.setVisibility(View.GONE);
			viewHolder.nameTextView.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
			// toUpperCase() without arguments uses the device's default locale.
			String text = values.get(position).getName().toUpperCase(); 
			viewHolder.nameTextView.setText(text);
		}
	
		return convertView;
	}
}
