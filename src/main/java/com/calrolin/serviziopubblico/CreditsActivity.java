/*
 * Shows the credits screen and applies the default typeface to its four text views.
 * onCollaborationClick and onDevelopedClick open URLs read from string resources with ACTION_VIEW.
 * onPause clears AppConfiguration.canSkip when the app goes to background.
 */
package com.calrolin.serviziopubblico;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.ellebex.serviziopubblico.R;

public class CreditsActivity extends Activity {

	private Bundle savedInstanceState;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.credits);
        // createInstance must run before the getInstance calls below.
        AppConfiguration.createInstance(this);
        TextView tw = (TextView)findViewById(R.id.companyInfoTextView);
		tw.setTypeface(AppConfiguration.getInstance().getDefaultTypeface());
		tw = (TextView)findViewById(com.calrolin.bdarenaconnector.R.id.descriptionTextView);
		tw.setTypeface(AppConfiguration.getInstance().getDefaultTypeface());
		tw = (TextView)findViewById(R.id.devBytextView);
		tw.setTypeface(AppConfiguration.getInstance().getDefaultTypeface());
		tw = (TextView)findViewById(R.id.colltextView);
		tw.setTypeface(AppConfiguration.getInstance().getDefaultTypeface());
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		ServizioPubblicoApp.sendScreen("Android : Credits");
	}
	
	/**
	 * Public with a View argument, the signature an android:onClick handler needs; any exception,
	 * such as no app handling the link, is swallowed and nothing happens.
	 */
	public void onCollaborationClick(View v) {
		try {
		Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.bitdromeurl)));
		startActivity(myIntent);
		} catch(Exception e) {
			
		}
	}
	
	public void onDevelopedClick(View v) {
		try {
		Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.mosaicolaburl)));
		startActivity(myIntent);
		} catch(Exception e) {
			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(AppConfiguration.isApplicationBroughtToBackground(this)){
			AppConfiguration.canSkip=false;
		}
	}
}
