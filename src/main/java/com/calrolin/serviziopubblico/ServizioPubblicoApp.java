package com.calrolin.serviziopubblico;

import android.app.Application;

import com.calrolin.utils.FrequencyCapManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ellebex.serviziopubblico.R;

/**
 * Application.onCreate runs before any activity, so the static tracker is ready before screens
 * call sendScreen from onStart.
 */
public class ServizioPubblicoApp extends Application {
	
	// Please fill this with your GA Property ID
    private static final String GA_PROPERTY_ID = "UA-XXXXXXXX-X";

    // Dispatch period in seconds.
    private static final int GA_DISPATCH_PERIOD = 20;

    // When true, the device will not send data.
    private static final boolean GA_IS_DRY_RUN = false;

    // The level of verbosity for the built-in Google Analytics logger.
    private static final int GA_LOG_VERBOSITY = 1;

    // Global variable for our one and only Tracker
    private static Tracker mTracker;

    // Global variable to handle properties to Google Analytics and one
    // time initialization.
    private static GoogleAnalytics mGa;

    /**
     * Google Analytics configuration.
     */
    private void initializeGa() {
    	
        mGa = GoogleAnalytics.getInstance(this);

        // The tracker comes from the shared GoogleAnalytics instance and must exist before
        // sendScreen is called.
        mTracker = mGa.newTracker(GA_PROPERTY_ID);
        
        // Queued hits are sent in batches every 20 seconds.
        mGa.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
        mGa.setDryRun(GA_IS_DRY_RUN);
        mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);

    }

	@Override
	public void onCreate() {
		super.onCreate();

		initializeGa();
		
		FrequencyCapManager.initializeWithAppKey(getString(R.string.arena_api_key), getApplicationContext());
	}
	
    public static Tracker getGaTracker() {
        return mTracker;
    }

    public static GoogleAnalytics getGaInstance() {
        return mGa;
    }
    
    public static void sendScreen(String screenName){
        // The screen name stays on the tracker and is attached to this hit and to later ones.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
