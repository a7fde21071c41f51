/*
 * Cycles a format-4 connector banner in the R.id.adView container. The constructor registers the
 * Observer, enables rotation, fetches the banner view and requests a banner. A received banner, or
 * a loaded Google fallback after a failure, stays visible for 15 seconds; hideBanner then hides
 * it, destroys any fallback and after two minutes requests the next one. Timer tasks run on a
 * background thread, so each posts its work to the main looper through a Handler. The timer field
 * holds the latest scheduled Timer so onPause can cancel it.
 */
package com.calrolin.serviziopubblico;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ellebex.serviziopubblico.R;

import java.util.Timer;
import java.util.TimerTask;

public class FullscreenBannerView 
{
	private Activity activity;
	private RelativeLayout container;
	private AdView adView;			//View for GoogleAdView
	private LinearLayout banner;
	private Observer observer;		//Observer referenced
	private Timer timer;
	
	/*
	 * Static method to check if the full banner can be shown (check if the banner container exists)
	 */
	public static boolean canShowFullscreenBanner( Activity activity )
	{
		// Checks only that the view exists; the constructor additionally needs it to be a
		// RelativeLayout.
		View container = activity.findViewById(R.id.adView);
		return ( container != null );
	}
	
	/*
	 * Constructor provide the current activity and set the container view as its rootView
	 * the observer is automaticly set
	 */
	public FullscreenBannerView( Activity activity )
	{
		this.activity = activity;
		this.container = (RelativeLayout)this.activity.findViewById(R.id.adView);
		this.observer = getObserver();
		// Registration comes before the request so the reply reaches the Observer.
		BDArenaConnector.getInstance().registerEventsObserver(this.getObserver());

		BDArenaConnector.getInstance().advEnableRotationForBannerFormat(4);
		// The view is fetched before the request, since the receive callback attaches this same
		// object.
		this.banner = BDArenaConnector.getInstance().advGetBannerViewForAdFormat(4);
		BDArenaConnector.getInstance().advRequestBannerWithFormat(4);
	}	

	/*
	 * Return a concrete observer component
	 */
	private Observer getObserver()
	{
		if(this.observer == null){
			this.observer = new Observer();
		}
		return this.observer;
	}
	
	/*
	 * Disable the rotation when application in background 
	 */
	public void onPause()
	{
		BDArenaConnector.getInstance().advDisableRotationForBannerFormat(4); 
		BDArenaConnector.getInstance().unregisterEventsObserver(this.getObserver());
		// Only the most recently scheduled timer is referenced and cancelled here.
		if( this.timer != null )
			this.timer.cancel();
	}
	
	/*
	 * Method used to hide the Ad and re-start a timer after
	 * an interval to show the fullscreen ad again
	 */
	private void hideBanner()
	{
		this.container.setVisibility(View.GONE);
		if( this.adView != null ){
			this.adView.destroy();
			this.adView = null;
		}
		// (1000 * 60) * 2 = 120000 ms, i.e. the next banner is requested two minutes after hiding.
		this.timer = new Timer();
		this.timer.schedule( new TimerTask()
		{
			@Override
			public void run()
			{
				FullscreenBannerView.this.timer = null;
				// Timer runs this off the UI thread; posting to the main looper keeps connector
				// and view work on the UI thread.
				Handler mainHandler = new Handler( FullscreenBannerView.this.activity.getMainLooper() );
				mainHandler.post( new Runnable()
				{
					@Override
					public void run()
					{
						BDArenaConnector.getInstance().advRequestBannerWithFormat(4);
					}
				});
			}
		}, (1000 * 60) * 2 );
	}
	
	/*
	 * This is the concrete class for observer behaviour
	 */
	private class Observer extends BDArenaConnectorAdapter
	{
		@Override
		public void arenaConnectorAuthReceivedForLocalPlayerWithData( BDArenaPlayerData localPlayerData,boolean isNewAccountCreated, boolean justARequest )
		{	
		}
		
		@Override
		public void arenaConnectorAuthFailedForLocalPlayerWithError( BDArenaError error )
		{
		}
		
		/*
		 * This method is implemented to provide a fallback to AdMob view
		 * on full banner format 
		 */
		@Override
		public void arenaAdvConnectorDidFailToReceiveAdForBannerViewWithError( LinearLayout bannerView, BDArenaError error )
		{
			FullscreenBannerView.this.container.setVisibility(View.VISIBLE);
			// A fallback is built only when none exists.
			if( FullscreenBannerView.this.adView == null ){
				FullscreenBannerView.this.adView = new com.google.android.gms.ads.AdView(FullscreenBannerView.this.activity);  
				FullscreenBannerView.this.adView.setAdSize(AdSize.FULL_BANNER);
				FullscreenBannerView.this.adView.setAdUnitId("YOUR_AD_UNIT_ID"); 
				FullscreenBannerView.this.adView.setAdListener(new AdListener()
				{
					@Override
					public void onAdFailedToLoad( int errorCode )
					{
						FullscreenBannerView.this.container.setVisibility(View.GONE);
						// A failed fallback hides the container and asks the connector for a new
						// banner at once.
						BDArenaConnector.getInstance().advRequestBannerWithFormat(4);
					}
					
					@Override
					public void onAdLoaded()
					{
						FullscreenBannerView.this.container.setVisibility(View.VISIBLE);
						// 15000 ms = 15 seconds on screen before hideBanner runs on the main
						// thread.
						FullscreenBannerView.this.timer = new Timer();
						FullscreenBannerView.this.timer.schedule( new TimerTask()
						{
							@Override
							public void run()
							{
								FullscreenBannerView.this.timer = null;
								Handler mainHandler = new Handler( FullscreenBannerView.this.activity.getMainLooper() );
								mainHandler.post( new Runnable()
								{
									@Override
									public void run()
									{
										hideBanner();
									}
								});
							}
						}, 15000  );
					}
				});
				// Clears the container so the fallback is its only child.
				FullscreenBannerView.this.container.removeAllViewsInLayout();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			    params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			    FullscreenBannerView.this.container.addView(FullscreenBannerView.this.adView,params);
			    AdRequest request = new AdRequest.Builder().build();
			    FullscreenBannerView.this.adView.loadAd(request);
			}	
		}
		
		/*
		 * This method is implemented to refresh the banner view when new data is
		 * available
		 */
		@Override
		public void arenaAdvConnectorDidReceiveAdForBannerView( LinearLayout bannerView )
		{
			// Any fallback is destroyed and dropped so a later failure can build a fresh one.
			if( FullscreenBannerView.this.adView != null )
				FullscreenBannerView.this.adView.destroy(); 
			FullscreenBannerView.this.adView = null;
			FullscreenBannerView.this.container.setVisibility(View.VISIBLE);
			FullscreenBannerView.this.container.removeAllViewsInLayout();
			// A view can have only one parent, so the banner is detached from its previous layout
			// before addView.
			if( FullscreenBannerView.this.banner.getParent() != null ){
				((RelativeLayout)FullscreenBannerView.this.banner.getParent()).removeAllViews();
			}	
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		    params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		    FullscreenBannerView.this.container.addView(FullscreenBannerView.this.banner,params);
			// Same 15-second display window as the fallback, ending in hideBanner and its
			// two-minute wait.
			FullscreenBannerView.this.timer = new Timer();
			FullscreenBannerView.this.timer.schedule( new TimerTask()
			{
				@Override
				public void run()
				{
					FullscreenBannerView.this.timer = null;
					Handler mainHandler = new Handler( FullscreenBannerView.this.activity.getMainLooper() );
					mainHandler.post( new Runnable()
					{
						@Override
						public void run()
						{
							hideBanner();
						}
					});
				}
			}, 15000  );
		}
		
	}
	
	
}
