/*
 * Splash screen that fetches the web-service address, then either plays a preroll ad or goes
 * straight to the home menu. requestLink stores the address and attaches the player listener
 * before initSDK checks the "PREAPP" frequency cap. When an ad is allowed, a two-second timer
 * reveals the video view and configures the preroll; the SDK's proceedStart callback marks the cap
 * as consumed, and startPlayback opens the home screen. updateDisplay recomputes sizes on focus
 * and configuration changes, and the SDK callbacks read those shared size and orientation fields.
 */
package com.calrolin.serviziopubblico;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.calrolin.serviziopubblico.http.HTTPWrapper;
import com.calrolin.serviziopubblico.http.HTTPWrapperAdapter;
import com.calrolin.utils.FrequencyCapManager;
import com.ellebex.serviziopubblico.R;
import com.ois.android.OIS;
import com.ois.android.controller.OISinstreamController;

import java.util.Random;

public class SplashActivity extends Activity {

	private ExtVideoView videoView;

	/**
	 * Set only by updateDisplay, so they stay zero until the window first gains focus or the
	 * configuration changes.
	 */
	private int displayHeight, displayWidth;
	private int previewHeight, previewWidth;
	private int orientation;
	private String playerState = "stop";
	private RelativeLayout videoHolder;

	/**
	 * Null until initSDK decides to show an ad, which is why updateDisplay checks it before
	 * resizing.
	 */
	private OISinstreamController instreamSDK;
	private static final int ERROR_DIALOG = 0;
	
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateDisplay();
    }
    
    public void onConfigurationChanged (Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	updateDisplay();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		videoView = (ExtVideoView) findViewById(R.id.videoView);
		videoView.setVisibility(View.GONE);
		requestLink();		
		
	}
	
	private void requestLink(){
		new HTTPWrapper(new HTTPWrapperAdapter() {
			
			@Override
			public void getWsAddressResponse(String ws_address) { 
				// The address is stored first, before the listener and ad setup run.
				AppConfiguration.setWsLink(ws_address);
				
				setListener();
				initSDK();
			}
			
			public void requestDidFail(String errorMessage) { 
				// Failure only shows the dialog; the activity stays on the splash and nothing
				// navigates.
				showDialog(ERROR_DIALOG);
			};
			
		}).getWsAddress();
	}

	private void initSDK() {
		//** check frequency capping 

		if (!FrequencyCapManager.getInstance().canDisplayAdForItemWithId("PREAPP"))
		{
			//**PASSA ALLA PROSSIMA SCHERMATA
			Intent goHome = new Intent(this, ServizioPubblicoActivity.class);
			// When no ad may be shown, home opens at once, and finish removes the splash from the
			// back stack.
			startActivity(goHome);
			finish();
		}
		else{
			//LOAD AD 							
			videoHolder = (RelativeLayout) findViewById(R.id.videoHolder);
			// The ad controller draws inside the video holder layout.
			instreamSDK = new OIS(this).instreamController(videoHolder);
			instreamSDK.setResponseListener(new OISinstreamController.ResponseListener() {
				
				public boolean handleClickThru(String url) {
					return false;
				}
				
				public void willShowAd() {}
				
				public void showControls() {}
				
				public void pauseContent(boolean pause) {
					if (pause) videoView.pause();
					else videoView.start();
				}
				
				public void proceedStart() {
					// The "PREAPP" cap is marked as consumed when the ad flow reaches the start of
					// content, and only then does the home screen open.
					FrequencyCapManager.getInstance().setDisplayConsumedForItemWithId("PREAPP");
					startPlayback();
				}
				
				public void proceedEnd() {
					
				}
				
				public void midrollIsActive(boolean clicked) {
					
					if (clicked)
					{
						// While the ad is clicked, the video surface shrinks to 1x1 pixel;
						// otherwise it returns to full screen in landscape or to the preview size
						// in portrait.
						videoView.setDimensions(1, 1);
						videoView.getHolder().setFixedSize(1, 1);
					}
					else
					{

						if (orientation == Configuration.ORIENTATION_LANDSCAPE)
						{
							videoView.setDimensions(displayWidth, displayHeight);
							videoView.getHolder().setFixedSize(displayWidth, displayHeight);
						}
						else {
							videoView.setDimensions(previewWidth, previewHeight);
							videoView.getHolder().setFixedSize(previewWidth, previewHeight);
						}
				        
					}
					  
				}

				@Override
				public void updateProgress(int duration, int position, int bufferPercent) {
				}
				
				@Override
				public void hideControls() {
				}
				
				@Override
				public int[] updateDimensions(int width, int height) {
	
					// Both branches overwrite the requested width and height, so the SDK always
					// gets the same sizes that updateDisplay gave the video view.
					int[] new_params = { width, height };
	
					if (orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						new_params[0] = displayWidth;
						new_params[1] = displayHeight;							
					}
					else
					{
						new_params[0] = previewWidth;
						new_params[1] = previewHeight;
					}  

					return new_params;
				}; 
				
				@Override
				public void linearPreparedToPlay(){}
				
				@Override
				public void didFailLoad() {
				}
			});

			// The interval equals the total, so the timer simply waits about two seconds before
			// onFinish.
			new CountDownTimer(2000, 2000) {
				public void onTick(long millisUntilFinished) {
				}
				public void onFinish() {
					((ImageView) findViewById(R.id.imageView1)).setVisibility(View.GONE);
					videoView.setVisibility(View.VISIBLE);
					
					Random rnd = new Random();									
					// Eight random digits from 0 to 9, leading zeros kept (e.g. "04719263"),
					// become the rnd parameter of the preroll request.
					String rnd_string = new StringBuilder()
					.append(rnd.nextInt(10))
					.append(rnd.nextInt(10))
					.append(rnd.nextInt(10))
					.append(rnd.nextInt(10))
					.append(rnd.nextInt(10))
					.append(rnd.nextInt(10))
					.append(rnd.nextInt(10))
					.append(rnd.nextInt(10)).toString();

					String adcall = "http://des.smartclip.net/ads/?t=de&p=PUBLISHER_ID&pl=PLACEMENT_ID&sz=400x320&cat=&rnd="+rnd_string;
					instreamSDK.config().addPreroll(adcall);
						
					instreamSDK.config().setClickThruAlertTitle("Attenzione");
					instreamSDK.config().setClickThruAlertMessage("Vuoi navigare al sito web?");
					instreamSDK.config().setClickThruAlertCancelButtonTitle("No, non ora");
					instreamSDK.config().setClickThruAlertOpenButtonTitle("Vai al sito!");
					
					instreamSDK.config().setCountdownEnabled(true);
					instreamSDK.config().setCountdownText("Attendi [remaining] secondi...");
				
						// A close-button delay is set only for a positive skip value; zero or a
						// negative value leaves the SDK default in place.
						if (FrequencyCapManager.getInstance().getSkipAfterSecsValueForItemWithId("PREAPP") > 0)
						{ instreamSDK.config().setLinearCloseButtonDelay(FrequencyCapManager.getInstance().getSkipAfterSecsValueForItemWithId("PREAPP")); }
						// The preroll starts only after all the config above has been applied.
						instreamSDK.onBeforeContent();
				}
			}.start();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only ERROR_DIALOG is handled; any other id returns null.
		switch(id) {
		case ERROR_DIALOG:
			dialog = new AlertDialog.Builder(this)
				.setTitle("Attenzione")
				.setMessage("Impossibile raggiungere il Server")
				.setPositiveButton("OK", null)
				.create();
			break;
		}
		return dialog;
	}

	private void updateDisplay() {

		Display display = getWindowManager().getDefaultDisplay();

		displayWidth = display.getWidth();
		displayHeight = display.getHeight();

		previewWidth = displayWidth;
		// Works out to displayWidth squared over displayHeight, e.g. 1080x1920 gives 1080 / 1.777…
		// = 607, a wide box across the portrait width.
		previewHeight = (int) (previewWidth / ((double) (displayHeight) / (double) (displayWidth)));

		// A height equal to the width counts as portrait.
		if (display.getHeight() >= display.getWidth()) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
			videoView.setDimensions(previewWidth, previewHeight);
			videoView.getHolder().setFixedSize(previewWidth, previewHeight);
		} else {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
			videoView.setDimensions(displayWidth, displayHeight);
			videoView.getHolder().setFixedSize(displayWidth, displayHeight);
		}

		
		if (instreamSDK != null)
			{ instreamSDK.resize(); }

	}

	private void setListener() {
		videoView.setStateListener(new ExtVideoView.StateListener() {

			public void onPause() {
			}

			public void onPlay() {
			}

			public void onFinish() {
				playerState = "stop";
			}
		});
	}

	private void startPlayback() {
		// The listener is detached before leaving; finish removes the splash, so Back from home
		// does not return here.
		instreamSDK.setResponseListener(null);
		Intent goHome = new Intent(this, ServizioPubblicoActivity.class);
		startActivity(goHome);
		finish(); 
	}

}
