/*
 * Checks downloaded thumbnails. The big home image is scaled to screen width at 16:9, with a play
 * icon drawn on it. List rows get half the width. A url already fetched is drawn from the cache
 * even with the service stopped. When requests overlap, only the latest image that decodes is
 * drawn.
 */
package com.calrolin.serviziopubblico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.calrolin.serviziopubblico.util.AsyncImageView;
import com.ellebex.serviziopubblico.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Native graphics, so that drawn pixels can be read back. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest extends AppDriver {

	/**
	 * The solid colour of the served thumbnails. A pixel of this colour means the downloaded
	 * image, not a placeholder, is shown.
	 */
	static final int THUMB = Color.rgb(21, 101, 192);

	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void thumbnailsAreDownloadedCachedAndDrawn() throws Exception {
		ServizioPubblicoActivity home = startToHome();
		AsyncImageView big = home.findViewById(R.id.videoImageView);
		waitFor(() -> shown(big).getPixel(2, 2) == THUMB);
		int width = AppConfiguration.getDisplayWidth(home);
		Bitmap drawn = shown(big);
		assertEquals(width, drawn.getWidth());
		// Integer 16:9: a width of 1080 gives a height of 607.
		assertEquals(width * 9 / 16, drawn.getHeight());
		// The small play icon, a quarter of the height across, with its top at a quarter of it.
		int h = drawn.getHeight();
		// With h = 607, the icon spans rows 151 to 302, so row 226 is white and row 149, just
		// above it, is still thumbnail.
		assertEquals(Color.WHITE, drawn.getPixel(width / 2, h / 4 + h / 8));
		assertEquals(THUMB, drawn.getPixel(width / 2, h / 4 - 2));

		TodayOnActivity today = open(home, 0);
		ListView list = today.getListView();
		waitFor(() -> ListsTest.rows(list) > 0);
		// tap lays the list out, so its first child exists. The details it opens are not followed.
		tap(list, 0);
		AsyncImageView row = list.getChildAt(0).findViewById(R.id.videoImageView);
		waitFor(() -> shown(row).getPixel(2, 2) == THUMB);
		// Row thumbnails are half the screen width.
		assertEquals(width / 2, shown(row).getWidth());

		service.stop();
		AsyncImageView cached = new AsyncImageView(home);
		cached.setImageUrl(service.endpoint().replace("wsurl.php", "thumb/113.png"));
		// No wait happens between setImageUrl and this check. The cached bitmap is set at once,
		// with the service already stopped.
		assertEquals(THUMB, shown(cached).getPixel(0, 0));
	}

	@Test
	public void onlyTheLatestDecodableImageIsDrawn() throws Exception {
		ServizioPubblicoActivity home = startToHome();
		String thumbs = service.endpoint().replace("wsurl.php", "thumb/");
		// Each download runs at once; its result waits on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AsyncImageView row = new AsyncImageView(home, Robolectric.buildAttributeSet().build());
		// This url is not a decodable image. Only the 1.png that follows it may end up drawn.
		row.setImageUrl(service.endpoint());
		row.setImageUrl(thumbs + "1.png");
		// A condition that is already true runs the main looper once, delivering the pending
		// results.
		waitFor(() -> true);
		Bitmap first = shown(row);

		row.setImageUrl(thumbs + "2.png");
		row.setImageUrl(thumbs + "1.png");
		waitFor(() -> true);
		// 2.png is replaced by 1.png before any result is delivered. The same bitmap object as
		// before stays shown.
		assertSame(first, shown(row));
	}
}
