/*
 * Shows an image fetched from a URL, drawn either as-is or framed as a small or large video
 * thumbnail. setImageUrl first looks in a bitmap cache shared by every instance. On a miss it
 * shows a white placeholder in the video modes and starts an IconLoader task, which downloads and
 * decodes the image off the UI thread and stores it in the cache when the view is in icon mode.
 * The task draws the image on completion only if the view still wants that URL, and the first
 * caching download creates the cache.
 */
package com.calrolin.serviziopubblico.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.calrolin.serviziopubblico.conf.AppConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AsyncImageView extends ImageView {
	/**
	 * Static, so all views share it. It stays null until a download made in icon mode succeeds,
	 * which is why setImageUrl checks for null before looking up.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;

	private boolean iconImage;
	private boolean fadeOutOnChange;
	private boolean video_thumb = false;
	private boolean big_video_thumb = false;
	private boolean small_play = false;
	private boolean attachBorder = false;
	// The latest url asked for; a download of an earlier one is not drawn.
	private String imageURL;

	public AsyncImageView(Context context) {
		super(context);
		iconImage = false;
		fadeOutOnChange = false;
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Views inflated from XML cache their downloads unless the layout sets isIcon to false;
		// views built in code never cache.
		iconImage = attrs.getAttributeBooleanValue("calrolin", "isIcon", true);
		fadeOutOnChange = attrs.getAttributeBooleanValue("calrolin",
				"fadeOutOnChange", false);
	}

	public void setImageUrl(String imageURL) {
		this.imageURL = imageURL;
		// An item without a thumbnail (the "Nessun Risultato" row) has no cache key.
		if (mMemoryCache != null && imageURL != null) {
			Bitmap image = getBitmapFromMemCache(imageURL);
			if (image != null) {
				if (video_thumb)
					setImageBitmap(ImagesManipulator.getVideoThumb(
							getContext(), image));
				else if (big_video_thumb) {
					setImageBitmap(ImagesManipulator.getBigVideoThumb(
							getContext(), image, small_play));
				} else {
					setImageBitmap(image);
				}
				return;
			}
		}
		// Show a blank placeholder while the image is downloaded
		if(video_thumb){
			setImageBitmap(ImagesManipulator.getDefaultVideoThumb(getContext()));
		}else if(big_video_thumb) {
			setImageBitmap(ImagesManipulator.getDefaultBigVideoThumb(getContext()));
		}
		new IconLoader(this).execute(imageURL);
	}

	public void setImageUrl(String imageURL, boolean attachBorder) {
		this.attachBorder = attachBorder;
		setImageUrl(imageURL);
	}

	/**
	 * Expects the cache to exist already. The lock keeps two finishing downloads from both storing
	 * the same key, and the first bitmap stored for a URL is kept.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		synchronized (mMemoryCache) {
			if (getBitmapFromMemCache(key) == null) {
				mMemoryCache.put(key, bitmap);
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	private class IconLoader extends AsyncTask<String, Void, Bitmap> implements
			Animation.AnimationListener {
		private AsyncImageView target;
		private Bitmap results;
		private String url;

		public IconLoader(AsyncImageView target) {
			this.target = target;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			url = params[0];
			try {
				URL iconURL = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) iconURL
						.openConnection();
				conn.setDoInput(true);
				conn.connect();

				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				// Only icon-mode downloads of a decodable image are cached. Other images are
				// fetched again on every call.
				if (iconImage && bitmap != null) {
					if (mMemoryCache == null) {
						// Use an eighth of the available memory (in KB) for the cache
						final int maxMemory = (int) (Runtime.getRuntime()
								.maxMemory() / 1024);
						// Sizes are counted in KB: a 64 MB heap gives maxMemory 65536 and a budget
						// of 8192 KB.
						final int cacheSize = maxMemory / 8;
						mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
							@Override
							@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
							protected int sizeOf(String key, Bitmap bitmap) {
								if (AppConfiguration.hasHoneycombMR1()) {
									return bitmap.getByteCount() / 1024;
								} else {
									return (bitmap.getRowBytes() * bitmap
											.getHeight()) / 1024;
								}
							}
						};
					}
					addBitmapToMemoryCache(url, bitmap);
				}
			} catch (MalformedURLException e) {
				bitmap = null;
			} catch (IOException e) {
				bitmap = null;
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap resultIconLoaded) {
			// Compares against the view's current imageURL so that a slow download for a reused
			// view cannot overwrite a newer image. The mode flags read are those at completion
			// time.
			if (resultIconLoaded != null && TextUtils.equals(url, target.imageURL)) {
				if (video_thumb) {
					target.setImageBitmap(ImagesManipulator.getVideoThumb(
							getContext(), resultIconLoaded));
				} else if (big_video_thumb) {
					target.setImageBitmap(ImagesManipulator.getBigVideoThumb(
							getContext(), resultIconLoaded, small_play));
				} else {
					target.setImageBitmap(resultIconLoaded);
				}
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	public boolean isVideo_thumb() {
		return video_thumb;
	}

	public void setVideo_thumb(boolean video_thumb) {
		this.video_thumb = video_thumb;
	}

	public boolean isBig_video_thumb() {
		return big_video_thumb;
	}

	public void setBig_video_thumb(boolean big_video_thumb) {
		this.big_video_thumb = big_video_thumb;
	}

	public boolean isSmall_play() {
		return small_play;
	}

	public void setSmall_play(boolean small_play) {
		this.small_play = small_play;
	}
}
