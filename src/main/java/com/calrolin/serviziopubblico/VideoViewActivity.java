/*
 * Plays the video whose URL arrives in the "video_url" intent extra, after an optional preroll ad.
 * onCreate sets up the Vitamio player and calls initSDK, which either requests a preroll through
 * the instream ad controller or, when the frequency cap forbids one, hides the ad frame and starts
 * the video at once. The ad listener drives the hand-over: proceedStart leads through
 * startPlayback to startVideo, while pauseContent, midrollIsActive and updateDimensions pause or
 * size the ad-side view using the sizes updateDisplay computes. The runningPreroll flag decides
 * whether focus and configuration changes recompute those sizes or re-lay out the content player.
 */
package com.calrolin.serviziopubblico;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.calrolin.utils.FrequencyCapManager;
import com.ellebex.serviziopubblico.R;
import com.ois.android.OIS;
import com.ois.android.controller.OISinstreamController;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.Random;

public class VideoViewActivity extends Activity implements MediaPlayer.OnPreparedListener {
	private static final String TAG = "VideoViewActivity";
	
	/**
	 * Vitamio player that plays srcPath; it is a different view from videoView below, which the ad
	 * callbacks pause and resize.
	 */
	private VideoView mVideoView;
	private ProgressBar progressBar;
	
	// ads stuff
	private OISinstreamController instreamSDK;
	private FrameLayout videoFrame;
	private ExtVideoView videoView;
	private RelativeLayout videoHolder;
	/**
	 * Filled by updateDisplay: display* is the screen size, and preview* keeps the full width with
	 * a height scaled by width over height; the ad callbacks pick one pair by orientation.
	 */
	protected int previewWidth, previewHeight;
	protected int displayWidth, displayHeight;  		
	private int orientation;
	private String srcPath;
	private FullscreenBannerView fullscreenBanner;
	private boolean runningPreroll = false;
	
	// On Create
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set; a missing value makes startVideo return to the home
		// activity instead of playing.
		srcPath = getIntent().getExtras().getString("video_url");
		setContentView(R.layout.videoview);
		videoView = (ExtVideoView) findViewById(R.id.videoView);

		/*
		 * Vitamio requires its native libraries in order to work properly;
		 * stop here if they are not available.
		 */
		if (!LibsChecker.checkVitamioLibs(VideoViewActivity.this))
			return;
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mVideoView.setVideoQuality(16);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(this);
		// The id comes from the connector library's resources, not this app's; the bar is shown in
		// proceedStart and hidden in onPrepared.
		progressBar = (ProgressBar)findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);

		
		videoFrame = (FrameLayout)findViewById(R.id.videoFrame);
		videoHolder = (RelativeLayout)findViewById(R.id.videoHolder);
		initSDK();
		runningPreroll = true;
		BDArenaConnector.getInstance().advBannerStopRotation();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Banner rotation is restarted on pause and stopped again by onResume and onCreate, so it
		// is held while this screen is in front.
		BDArenaConnector.getInstance().advBannerStartRotation();
		if (fullscreenBanner != null) {
			fullscreenBanner.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BDArenaConnector.getInstance().advBannerStopRotation();
	}
	
	private void initSDK() {
		// With the frequency cap allowing a preroll, the ad controller is built over videoHolder
		// and playback waits for the ad; otherwise the ad frame is hidden and the video starts at
		// once.
		if (FrequencyCapManager.getInstance().canDisplayAdForItemWithId("PREROLL")) {
			instreamSDK = new OIS(VideoViewActivity.this).instreamController(videoHolder);
			instreamSDK.setResponseListener(new OISinstreamController.ResponseListener() {
				
				@Override public void willShowAd() {}
				@Override public void updateProgress(int durationTime, int positionTime, int bufferPercent) {}
				@Override public void showControls() {}
				// Records the preroll as shown for the frequency cap and keeps the progress bar
				// visible until the player reports prepared.
				@Override public void proceedStart() {
					FrequencyCapManager.getInstance().setDisplayConsumedForItemWithId("PREROLL");
					progressBar.setVisibility(View.VISIBLE);
					startPlayback();
				}
				@Override public void proceedEnd() {}
				@Override public void pauseContent(boolean pause) {
					if (pause) {
						videoView.pause();
					} else {
						videoView.start();
					}
				}
				@Override public boolean handleClickThru(String URL) {	return false; }
				@Override public void hideControls() {}
	
				@Override
				public void midrollIsActive(boolean isMidrollActive) {
					// During a midroll the ad-side view is shrunk to 1x1 pixels; afterwards it
					// gets back the landscape or preview size, chosen as in updateDimensions.
					if (isMidrollActive) {
						videoView.setDimensions(1, 1);
						videoView.getHolder().setFixedSize(1, 1);
					}
					else {
						if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
				public void linearPreparedToPlay() {}

				@Override
				public int[] updateDimensions(int adWidth, int adHeight) {
					int[] dim;
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						dim = new int[] {displayWidth, displayHeight};
					}
					else {
						dim = new int[] {previewWidth, previewHeight};
					}
					return dim;
				}

				@Override
				public void didFailLoad() {}
			});

			Random rnd = new Random();
			// Eight digits, each 0 to 9, joined as text so leading zeros stay, e.g. "04719283";
			// sent as rnd so each ad request URL differs.
			String rand = String.valueOf(rnd.nextInt(10)) + rnd.nextInt(10) + rnd.nextInt(10) + rnd.nextInt(10) + rnd.nextInt(10) + rnd.nextInt(10) + rnd.nextInt(10) + rnd.nextInt(10);

			String adCall = "http://des.smartclip.net/ads/?t=de&p=9372&pl=e5ff282c&sz=400x320&cat=&rnd="+rand;
			instreamSDK.config().addPreroll(adCall);
			
			// A skip delay is set only for a positive configured value; zero or less leaves the
			// controller's default.
			if (FrequencyCapManager.getInstance().getSkipAfterSecsValueForItemWithId("PREROLL") > 0)
				instreamSDK.config().setLinearCloseButtonDelay(FrequencyCapManager.getInstance().getSkipAfterSecsValueForItemWithId("PREROLL"));
			
			instreamSDK.config().setClickThruAlertTitle("Attenzione");
			instreamSDK.config().setClickThruAlertMessage("Vuoi navigare al sito web?");
			instreamSDK.config().setClickThruAlertCancelButtonTitle("No, non ora");
			instreamSDK.config().setClickThruAlertOpenButtonTitle("Vai al sito!");
			instreamSDK.config().setCountdownEnabled(true);
			instreamSDK.config().setCountdownText("Attendi [remaining] secondi...");
			// From here the content starts only through proceedStart or onSkipClick.
			instreamSDK.onBeforeContent();
		} else {
			videoFrame.setVisibility(View.GONE);
			startVideo();
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Layout was inflated, now get dimensions
		if (runningPreroll)
			updateDisplay();
	}
	

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// After the preroll a configuration change re-lays out and restarts the content player;
		// during it only the ad sizes are recomputed.
		if (!runningPreroll && mVideoView != null) {
			mVideoView.setVideoLayout(1, 0);
			mVideoView.start();
		}
		super.onConfigurationChanged(newConfig);
		if (runningPreroll) 
			updateDisplay();
	}
	
	private void startPlayback() {
		videoFrame.setVisibility(View.GONE);
		instreamSDK.setResponseListener(null);
		startVideo();
	}

   protected void startVideo() {
		if (srcPath == null) goHomeActivity();
		else {
			runningPreroll = false;
			AppConfiguration.canSkip = true;
			mVideoView.setVideoPath(srcPath);
			mVideoView.start();
			if (FullscreenBannerView.canShowFullscreenBanner(VideoViewActivity.this)) {
				fullscreenBanner = new FullscreenBannerView(VideoViewActivity.this);
			}
		}
	}
	
	private void goHomeActivity() {
		Intent goHome = new Intent(VideoViewActivity.this, ServizioPubblicoActivity.class);
		startActivity(goHome);
		finish();
	}
	
	// Update dimensions in landscape/portrait mode
	private void updateDisplay() {
		displayWidth = AppConfiguration.getDisplayWidth(VideoViewActivity.this);
		displayHeight = AppConfiguration.getDisplayHeight(VideoViewActivity.this);
		previewWidth = displayWidth;
		// Height is width * width / height, truncated: 1080x1920 gives 1080 / 1.777... = 607, and
		// 1920x1080 gives 1920 / 0.5625 = 3413. A square screen counts as portrait below.
		previewHeight = (int)(previewWidth/((double)displayHeight / (double)displayWidth));
		if (displayHeight >= displayWidth) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		else {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		if (instreamSDK != null) {
			instreamSDK.resize();
		}
	}
	/**
	 * SkipAd Click - instreamSDK skips current INSTREAM content 
	 * @param v sender
	 */
	public void onSkipClick(View v) {
		// Unlike startPlayback, this path hides videoHolder rather than videoFrame, keeps the
		// response listener and does not record the preroll with the frequency cap.
		instreamSDK.skipAllAds();
		videoHolder.setVisibility(View.GONE);
		instreamSDK.config().setCountdownEnabled(false);
		startVideo();
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Hides the bar that proceedStart showed, once the content is ready to play.
		progressBar.setVisibility(View.GONE);
	}
}
