// Stand-in for the video library's VideoView, which is not rebuilt here: playback is handed on to
// Android's own VideoView; quality and layout settings are kept only.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	private int videoQuality;
	private int videoLayout;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoQuality(int quality) {
		this.videoQuality = quality;
	}

	public void setVideoLayout(int layout, float aspectRatio) {
		this.videoLayout = layout;
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				listener.onPrepared(new MediaPlayer());
			}
		});
	}
}
