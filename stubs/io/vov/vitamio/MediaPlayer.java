// Stand-in for the video library's player type, as its listeners name it.
package io.vov.vitamio;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}
}
