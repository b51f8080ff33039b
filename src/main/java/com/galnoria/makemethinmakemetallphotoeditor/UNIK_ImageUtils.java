/*
 * Static bitmap helpers: loading a photo upright, turning dp into pixels, and stamping a logo onto
 * a copy of an image. The private constructor keeps the class from being instantiated.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.IOException;

public class UNIK_ImageUtils {

	private UNIK_ImageUtils(){}

	/**
	 * Decodes the photo file and turns it upright by its EXIF orientation. Throws IOException when
	 * the file can't be read or decoded.
	 */
	public static Bitmap getImageBitmap(String path, Context context) throws IOException {
		// A null decode result, for a missing file or one that isn't an image, becomes an
		// IOException, so callers have a single failure path.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("Can't decode " + path);
		}
		int rotation = UNIK_ExifUtils.getExifRotation(path);
		if (rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			// The filtered, rotated copy replaces the decoded one; for quarter turns, width and
			// height swap.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	public static int dpToPx(Context context, int dp) {
		// At density 2, 24 dp becomes 48 pixels.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Returns a copy of image with logo drawn in its bottom right corner.
	 */
	public static Bitmap mergelogo(Bitmap image, Bitmap logo) {
		Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		// The logo's top left is placed so its bottom right meets the image's bottom right. A logo
		// larger than the image starts at a negative offset and is clipped.
		canvas.drawBitmap(logo, result.getWidth() - logo.getWidth(), result.getHeight() - logo.getHeight(), null);
		return result;
	}
}
