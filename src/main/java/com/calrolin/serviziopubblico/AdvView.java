/*
 * Shows a banner from the BDArenaConnector singleton inside the activity's R.id.adView container,
 * and switches to a Google Mobile Ads banner when the connector reports a failure. The hosting
 * activity must forward its onResume and onPause calls here. onResume registers the single
 * Observer, takes the connector's view for format 1 and starts rotation. onPause unregisters the
 * Observer, hides the container and stops rotation. The Observer callbacks swap the container's
 * content between the connector banner and the fallback AdView; adView is null whenever the
 * connector banner has been put in place.
 */
package com.calrolin.serviziopubblico;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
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

public class AdvView 
{
	private Activity activity;
	private RelativeLayout container;
	private AdView adView;			//View for GoogleAdView
	/**
	 * Connector banner view, fetched again on every onResume;
	 * arenaAdvConnectorDidReceiveAdForBannerView dereferences it, so it relies on onResume having
	 * run first.
	 */
	private LinearLayout banner;
	private Observer observer;		//Observer referenced
	
	/*
	 * Constructor provide the current activity and set the container view as its rootView
	 * the observer is automaticly set
	 */
	public AdvView(Activity activity)
	{
		this.activity = activity;
		// The activity layout must hold a RelativeLayout with id adView, or the cast fails;
		// onPause and every callback use this field.
		this.container = (RelativeLayout)this.activity.findViewById(R.id.adView);
		this.observer = getObserver();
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
	
	public void startRotation()
	{
		// Rotation is enabled for format 1 before it is started, both through the same connector
		// instance.
		BDArenaConnector.getInstance().advEnableRotationForBannerFormat(1);
		BDArenaConnector.getInstance().advBannerStartRotation(); 
	}
	
	public void stopRotation()
	{
		BDArenaConnector.getInstance().advBannerStopRotation(); 
	}
	
	public void onResume()
	{
		// The Observer is registered before rotation starts so the resulting callbacks reach it;
		// getObserver returns the same instance each time, so onPause can unregister exactly this
		// one.
		BDArenaConnector.getInstance().registerEventsObserver(this.getObserver());
		this.banner = BDArenaConnector.getInstance().advGetBannerViewForAdFormat(1);
		startRotation(); 
	}
	
	public void onPause()
	{
		BDArenaConnector.getInstance().unregisterEventsObserver(this.getObserver());
		// The container stays hidden until a receive or failure callback makes it visible again.
		this.container.setVisibility(View.GONE);
		stopRotation();
	}
	
	/*
	 * This is the concrete class for observer behaviour
	 */
	private class Observer extends BDArenaConnectorAdapter
	{
		/*
		 * This method is implemented to provide a fallback to AdMob view
		 * on 320x50 format 
		 */
		@Override
		public void arenaAdvConnectorDidFailToReceiveAdForBannerViewWithError( LinearLayout bannerView, BDArenaError error )
		{
			AdvView.this.container.setVisibility(View.VISIBLE);
			// At most one fallback view exists at a time: a repeated failure while it is present
			// only makes the container visible and keeps the current fallback.
			if( AdvView.this.adView == null ){
				AdvView.this.adView = new com.google.android.gms.ads.AdView(AdvView.this.activity); 
				AdvView.this.adView.setAdSize(AdSize.BANNER);
				AdvView.this.adView.setAdUnitId("YOUR_AD_UNIT_ID"); 
				// The fallback's own load result decides visibility, so a failed fallback hides
				// the whole container.
				AdvView.this.adView.setAdListener(new AdListener()
				{
					@Override
					public void onAdFailedToLoad( int errorCode )
					{
						AdvView.this.container.setVisibility(View.GONE);
					}
					
					@Override
					public void onAdLoaded()
					{
						AdvView.this.container.setVisibility(View.VISIBLE);
					}
				});
				// Clears any connector banner so the fallback is the container's only child.
				AdvView.this.container.removeAllViewsInLayout();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			    params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			    AdvView.this.container.addView(AdvView.this.adView,params);
			    AdRequest request = new AdRequest.Builder().build();
			    AdvView.this.adView.loadAd(request);
			}	
		}
		
		/*
		 * This method is implemented to refresh the banner view when new data is
		 * available
		 */
		@Override
		public void arenaAdvConnectorDidReceiveAdForBannerView( LinearLayout bannerView )
		{
			// The fallback is destroyed before its reference is dropped, and the null lets a later
			// failure build a fresh one.
			if( AdvView.this.adView != null )
				AdvView.this.adView.destroy(); 
			AdvView.this.adView = null;
			AdvView.this.container.setVisibility(View.VISIBLE);
			AdvView.this.container.removeAllViewsInLayout();
			// A view can have only one parent, so the banner is detached from its previous layout
			// first; otherwise addView would throw IllegalStateException.
			if( AdvView.this.banner.getParent() != null ){
				((RelativeLayout)AdvView.this.banner.getParent()).removeAllViews();
			}	
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		    params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		    AdvView.this.container.addView(AdvView.this.banner,params);
		}
		
		/**
		 * Authentication and landing-screen events are received but ignored.
		 */
		@Override
		public void arenaConnectorAuthReceivedForLocalPlayerWithData( BDArenaPlayerData localPlayerData,boolean isNewAccountCreated, boolean justARequest )
		{	
		}
		
		@Override
		public void arenaConnectorAuthFailedForLocalPlayerWithError( BDArenaError error )
		{
		}

		@Override
		public void arenaAdvConnectorWillPresentLandingScreen(
				WebView landingScreen) {
			
		}
		
	}
	
}
