/*
 * Shows the home menu's strings in the platform's one-line list row, then gives each row the bold
 * face from the app-wide configuration.
 */
package com.calrolin.serviziopubblico;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrolin.serviziopubblico.conf.AppConfiguration;

import java.util.List;

/**
 * Rows of the home menu: one bold text line per entry.
 */
public class MenuAdapter extends ArrayAdapter<String> {

	public MenuAdapter(Context context, List<String> values) {
		super(context, android.R.layout.simple_list_item_1, values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The platform row is a bare TextView, so the cast holds. Recycled rows come back through
		// convertView, so the typeface is set again on every bind.
		TextView row = (TextView) super.getView(position, convertView, parent);
		// getInstance returns whatever createInstance stored, so createInstance must run before
		// the first row is drawn.
		row.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
		return row;
	}
}
