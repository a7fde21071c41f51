/*
 * Asks the server whether the live stream is on. If it is, the stream URL opens in
 * VideoViewActivity and this screen finishes. If not, the countdown target date is parsed into
 * hours, minutes and seconds left, and a TimerTask ticks every second. The task decrements those
 * fields on the Timer thread and posts a runnable to handler, which writes them into the views on
 * the main thread. The three counters are the state shared by showCountDown, the timer thread and
 * the runnable. The timer is cancelled when the count reaches zero or the activity is destroyed.
 */
package com.calrolin.serviziopubblico;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.calrolin.serviziopubblico.http.HTTPWrapper;
import com.calrolin.serviziopubblico.http.HTTPWrapperAdapter;
import com.calrolin.serviziopubblico.model.LiveInfo;
import com.ellebex.serviziopubblico.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LiveStreamingActivity extends Activity {

	private static final String TAG = "LiveStreamingActivity";
	private Bundle savedInstanceState;
	/**
	 * Dialog id handled by onCreateDialog.
	 */
	public static final int PROGRESS_DIALOG = 0;
	private ProgressDialog progressDialog;
	private Timer timer;
	/**
	 * The countdown counters. showCountDown writes them and CountDown.run then decrements them on
	 * the timer thread, while the posted runnable reads them on the main thread.
	 */
	private long diffSeconds;
	private long diffHours;
	private long diffMinutes;
	private CountDown countdownTT;
	private Handler handler;
	/**
	 * Set by CountDown once the count reaches zero. The posted runnable checks it to cancel the
	 * task and the timer.
	 */
	public boolean stopCountdown;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState=savedInstanceState;
		AppConfiguration.createInstance(this);
		setContentView(R.layout.islive_layout);
		
		ProgressBar pb = (ProgressBar)findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
		pb.setVisibility(View.VISIBLE);
		
		int screenwidth = AppConfiguration.getDisplayWidth(this);
		LinearLayout mll = (LinearLayout)findViewById(R.id.minutesLinearLayout);
		// Each of the three columns takes a third of the display width, so a 1080 px screen gives
		// 360 px each.
		mll.getLayoutParams().width = screenwidth/3;
		LinearLayout hll = (LinearLayout)findViewById(R.id.hoursLinearLayout);
		hll.getLayoutParams().width = screenwidth/3;
		LinearLayout sll = (LinearLayout)findViewById(R.id.secondsLinearLayout);
		sll.getLayoutParams().width = screenwidth/3;
		
		TextView whentw = (TextView)findViewById(R.id.whenTextView);
		whentw.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
		
		TextView sectw = (TextView)findViewById(R.id.secondsTextView);
		sectw.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
		TextView mintw = (TextView)findViewById(R.id.minutesTextView);
		mintw.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
		TextView hourtw = (TextView)findViewById(R.id.hoursTextView);
		hourtw.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
		
		TextView sectLw = (TextView)findViewById(R.id.secondsLabelTextView);
		sectLw.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
		TextView mintLw = (TextView)findViewById(R.id.minutesLabelTextView);
		mintLw.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
		TextView hourtLw = (TextView)findViewById(R.id.hoursLabelTextView);
		hourtLw.setTypeface(AppConfiguration.getInstance().getBoldTypeface());
		
		// showCountDown later schedules on timer and posts to handler, both assigned just below.
		// The response must therefore arrive after these assignments.
		isLive();
		
		timer = new Timer();
		handler = new Handler();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ServizioPubblicoApp.sendScreen("Android : Live Streaming");
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case PROGRESS_DIALOG:
		       
            try{
             // If the window can't show the dialog, BadTokenException is swallowed and null is
             // returned.
             progressDialog = ProgressDialog.show(LiveStreamingActivity.this, "", "Caricamento in corso...");
             dialog = progressDialog;  
            }
            catch(WindowManager.BadTokenException e){}
        
		break;
		default: dialog = null;
		}
		return dialog;
	}
	
	private void isLive() {
		new HTTPWrapper(new HTTPWrapperAdapter(){
			
			@Override
			public void requestDidFail(String errorTitle) {
				// On failure only the spinner is hidden, and the countdown panel stays invisible.
				ProgressBar pb = (ProgressBar)findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
				pb.setVisibility(View.GONE);
			}

			@Override
			public void isLiveResponse(LiveInfo info) {
				// A live value of 0 means not live and shows the countdown. Any other value opens
				// the player.
				if (info.getLive() == 0){
					showCountDown(info);
				}
				else{
					launchPlayer(info);
				}
			}
			
		}).isLive();
	}
	

	
	protected void launchPlayer(LiveInfo info) {
		ProgressBar pb = (ProgressBar)findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
		pb.setVisibility(View.GONE);
		
		Bundle b=new Bundle();
		Intent intent=new Intent(this,VideoViewActivity.class);
		b.putString("video_url", info.getUrl_streaming());
		intent.putExtras(b);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so leaving the player doesn't return
		// to an idle countdown.
		finish();
	}
	
	protected void showCountDown(LiveInfo info){
		Log.d("LiveStreamingActivity", info.getCountdown().getDate());
		// The date is parsed in the device's default time zone. On a ParseException, the spinner
		// stays visible and the panel stays hidden.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(info.getCountdown().getDate());
			Date actualDate = new Date();
			long date_ms = date.getTime();
			long actual_ms = actualDate.getTime();
			// Worked example: a diff of 3,725,000 ms gives 5 seconds, 2 minutes raised to 3, and 1
			// hour, i.e. 01:03:05. Hours are not reduced modulo 24. A date already passed counts
			// as now.
			long diff = Math.max(0, date_ms - actual_ms);
			
			//Mostriamo anche i secondi, in modo da avere l'effetto orologio
			diffSeconds = diff / 1000 % 60;
			diffMinutes = diff / (60 * 1000) % 60;
			//Se manca solo 1 minuto, mostriamo 1 minuto invece di 0 minuti e N secondi
			diffMinutes = diffMinutes+1;
			diffHours = diff / (60 * 60 * 1000);
			
			countdownTT =new CountDown();
			// The first run has no delay, so the display starts one second below the computed
			// value. For example, 5 seconds left first shows 04.
			timer.scheduleAtFixedRate(countdownTT,0,1000); //Scatta ogni 1 secondo
			
			ProgressBar pb = (ProgressBar)findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
			pb.setVisibility(View.GONE);
			
			LinearLayout ll = (LinearLayout)findViewById(R.id.isLiveLinearLayout);
			ll.setVisibility(View.VISIBLE);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (AppConfiguration.isApplicationBroughtToBackground(this))
			AppConfiguration.canSkip=false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown's timer thread, also when the player opened and none was scheduled.
		timer.cancel();
	}

	/**
	 * An inner class, so its runnable can reach the activity's counters, handler, timer and views
	 * directly.
	 */
	class CountDown extends TimerTask
	{
		  /**
		   * Runs on the Timer thread and only changes the counters; views are touched in the
		   * runnable posted to handler on the main thread. Borrowing cascades from seconds to
		   * minutes to hours. When hours would drop below zero, all fields become 0 and
		   * stopCountdown is set.
		   */
		  public void run()
		  {
			    diffSeconds = diffSeconds - 1;
			    if(diffSeconds == -1)
			    {
			      diffSeconds = 59;
			      diffMinutes = diffMinutes - 1;
			      if(diffMinutes == -1)
			      {
			        diffMinutes = 59;
			        diffHours = diffHours - 1;
			        if(diffHours == -1)
			        {
			          diffHours=0;
			          diffMinutes=0;
			          diffSeconds=0;
			          stopCountdown = true;
			        }
			      }
			    }

			    // handler was created on the main thread in onCreate, so view updates run there
			    // rather than on the timer thread.
			    handler.post(new Runnable() {
			      public void run()
			      {
			        TextView sectw = (TextView)findViewById(R.id.secondsTextView);
		    		sectw.setText(padwithZero(diffSeconds+""));
		    		TextView mintw = (TextView)findViewById(R.id.minutesTextView);
		    		mintw.setText(padwithZero(diffMinutes+""));
		    		TextView hourtw = (TextView)findViewById(R.id.hoursTextView);
		    		hourtw.setText(padwithZero(diffHours+""));
			        
			        if ( stopCountdown ) 
			        {
			        	// Runs after 00:00:00 has been written, and stops both the task and the
			        	// timer's thread.
			        	countdownTT.cancel();
				        timer.cancel();
			        }
			      }
			    });
			  }
		  
		  /**
		   * One-digit values get a leading "0", so "7" becomes "07". Longer strings such as "12"
		   * are returned unchanged.
		   */
		  protected String padwithZero(String text) {
			if (text.length() == 1){
				text = 0 + text;
			}
			return text;
		}
	}
}
