/*
 * A VideoView that measures itself at the size given to setDimensions, whatever its parent allows,
 * and reports playback events to a StateListener.
 */
package com.calrolin.serviziopubblico;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ExtVideoView extends VideoView {
	
	/**
	 * Both start at 0, so the view measures as 0x0 until setDimensions is called.
	 */
	private int mForceHeight = 0;
	private int mForceWidth = 0;
	private StateListener sListener;
	
	public ExtVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExtVideoView(Context context, AttributeSet attrs) {
		this(context,attrs, 0);
	}

	public ExtVideoView(Context context) {
		super(context);
	}
	
	public void setStateListener(final StateListener listener)
	{
		this.sListener = listener;
		// Replaces any completion listener set earlier on this view.
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if( sListener != null )
					sListener.onFinish();
			}
		});
	}
	
	public void setDimensions(int w,int h)
	{
		this.mForceHeight = h;
		this.mForceWidth = w;
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// The measure specs are ignored.
		setMeasuredDimension( mForceWidth, mForceHeight );
	}
	
	
	
	@Override
	public void pause()
	{
		// The listener is notified only after the underlying player call returns.
		super.pause();
		if( this.sListener != null )
			this.sListener.onPause();
	}
	
	@Override
	public void start()
	{
		super.start();
		if( this.sListener != null )
			this.sListener.onPlay();
	}

	public interface StateListener
	{
		public void onPause();
		public void onPlay();
		public void onFinish();
	}
	
}
