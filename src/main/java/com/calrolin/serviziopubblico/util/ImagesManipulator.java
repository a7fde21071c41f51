/*
 * Static helpers that build bitmaps and drawables sized from the display width and the dp
 * conversions in AppConfiguration. Besides a bordered default image, a square button drawable and
 * an image captioned with auto-shrunk text, they render 16:9 video thumbnails. The half-width ones
 * serve lists and the full-width ones carry a play icon. Each has a plain white placeholder of the
 * same size, which AsyncImageView shows while the real image downloads.
 */
package com.calrolin.serviziopubblico.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.ellebex.serviziopubblico.R;

public class ImagesManipulator {
	private final static String TAG = "ImagesManipulator";

	/**
	 * Produces a display-wide, 120 dp tall canvas with a red rounded border and the given resource
	 * centred. For example, width 720 and height 240 give a border rect of (2,1,716,238) and a 100
	 * by 100 resource drawn at (310,70).
	 */
	public static Bitmap getItemsDefaultImage(Context context, int imgDefault) {
		int width = AppConfiguration.getDisplayWidth(context);
		int height = (int) AppConfiguration.convertDpToPixel(120F, context);
		Bitmap mBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2.0f);
		paint.setAntiAlias(true);

		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
				imgDefault);
		bm = bm.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(mBitmap);
		c.drawRoundRect(new RectF(2, 1, width - 4, height - 2), 2, 0, paint);
		c.drawBitmap(bm, (width - bm.getWidth()) / 2,
				(height - bm.getHeight()) / 2, null);

		return mBitmap;
	}

	/**
	 * Sets square bounds of width_dp converted to pixels, e.g. 32 dp at density 1.5 gives 48 by
	 * 48.
	 */
	public static Drawable getImageForButton(Context context, int drawableId,
			int width_dp) {
		Drawable d = context.getResources().getDrawable(drawableId);
		int width_px = (int) AppConfiguration.convertDpToPixel(width_dp,
				context);
		d.setBounds(0, 0, width_px, width_px);
		return d;
	}

	/**
	 * The canvas is at least 100 dp wide, and as tall as the bitmap plus 100 dp plus 20. For
	 * example, a 300 by 200 bitmap at density 2 gives textW 300 and a 300 by 420 canvas, with the
	 * image drawn into (0,15)-(300,215).
	 */
	public static Bitmap getImageWithText(Context context, Bitmap bitmap,
			String textToAdd) {
		int textH = (int) AppConfiguration.convertDpToPixel(100F, context);
		int textW = (int) AppConfiguration.convertDpToPixel(100F, context);
		if (bitmap.getWidth() > textW)
			textW = bitmap.getWidth();
		Bitmap bottom = Bitmap.createBitmap(textW, bitmap.getHeight() + textH
				+ 20, Bitmap.Config.ARGB_8888);

		float startTextSizeInPixels = AppConfiguration.convertDpToPixel(22F,
				context);
		float stepSizeForTextSizeSteps = 1;
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.BLACK);
		textPaint.setShadowLayer(1, 1, 1, Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);

		// Shrink the text size until the laid-out text fits in the text area
		StaticLayout textL;
		// Each pass applies the size from before the decrement, so the first layout uses 22 dp and
		// each retry is one pixel smaller.
		do {
			textPaint.setTextSize(startTextSizeInPixels);
			startTextSizeInPixels -= stepSizeForTextSizeSteps;

			textL = new StaticLayout(textToAdd, textPaint, textW,
					Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
		} while (textL.getHeight() > textH);
		Canvas canvas = new Canvas(bottom);
		Rect r = new Rect((textW - bitmap.getWidth()) / 2, 15,
				(bitmap.getWidth() + textW) / 2, bitmap.getHeight() + 15);
		canvas.drawBitmap(bitmap, null, r, null);

		canvas.save();
		canvas.translate(textW / 2, bitmap.getHeight());
		textL.draw(canvas);
		canvas.restore();

		return bottom;
	}

	public static Bitmap getDefaultVideoThumb(Context context) {
		int widthImg = AppConfiguration.getDisplayWidth(context) / 2;
		// For a 720 px display this gives 360 by 202, since 3240/16 truncates.
		int heightImg = widthImg * 9 / 16;
		Bitmap bottom = Bitmap.createBitmap(widthImg, heightImg,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bottom);
		c.drawColor(android.graphics.Color.WHITE);
		return bottom;
	}
	
	public static Bitmap getVideoThumb(Context context, Bitmap img){
		int widthImg = AppConfiguration.getDisplayWidth(context) / 2;
		int heightImg = widthImg * 9 / 16;
		Bitmap bottom = Bitmap.createBitmap(widthImg, heightImg,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bottom);
		Rect rb = new Rect(0, 0, bottom.getWidth(), bottom.getHeight());
		c.drawBitmap(img, null, rb, null);
		
		return bottom;
	}

	public static Bitmap getDefaultBigVideoThumb(Context context) {
		int widthImg = AppConfiguration.getDisplayWidth(context);
		int heightImg = widthImg * 9 / 16;
		Bitmap bottom = Bitmap.createBitmap(widthImg, heightImg,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bottom);
		c.drawColor(android.graphics.Color.WHITE);
		return bottom;
	}

	public static Bitmap getBigVideoThumb(Context context, Bitmap img,
			boolean small_play) {
		int widthImg = AppConfiguration.getDisplayWidth(context);
		int heightImg = widthImg * 9 / 16;
		Bitmap bottom = Bitmap.createBitmap(widthImg, heightImg,
				Bitmap.Config.ARGB_8888);
		Bitmap play = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.play);
		play = play.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(bottom);
		Rect rb = new Rect(0, 0, bottom.getWidth(), bottom.getHeight());
		c.drawBitmap(img, null, rb, null);

		// Both icons are drawn with their top a quarter of the way down. A 405 px tall thumbnail
		// gets a 101 px icon at y 101 in small mode. Otherwise it gets a 202 px icon spanning y
		// 101 to 303, which sits about centred.
		if (small_play) {
			int widthP = bottom.getHeight() / 4;
			play = Bitmap.createScaledBitmap(play, widthP, widthP, true);
			c.drawBitmap(play,
					(bottom.getWidth() / 2) - (play.getWidth() / 2),
					bottom.getHeight() / 4, null);
		} else {
			int widthP = bottom.getHeight() / 2;
			play = Bitmap.createScaledBitmap(play, widthP, widthP, true);
			c.drawBitmap(play,
					(bottom.getWidth() / 2) - (play.getWidth() / 2),
					bottom.getHeight() / 4, null);
		}
		return bottom;
	}
	
}
