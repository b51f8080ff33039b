/*
 * Helpers for Robolectric tests. They build a test picture and write it as a JPEG, run the main
 * looper, inject touches and render a view to a bitmap. They also wait for an activity to be
 * started and compare colours loosely. All of them run on the test thread, and idle is what lets
 * posted main-thread work run.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the tests do in the host's place: photos on disk, touches, a display frame, and waiting
 * for the app's worker threads.
 */
class AppTestSupport {

	/**
	 * A white picture with a blue band from a third to five sixths of its width and height, where
	 * the preview's guides start.
	 */
	static Bitmap picture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		// For a 300x200 picture the vertical band covers x 100 to 250 and the horizontal one y 50
		// to 140, so the pixel at (5, 5) stays white.
		canvas.drawRect(width / 3f, 0, width * 5 / 6f, height, paint);
		canvas.drawRect(0, height / 4f, width, height * 7 / 10f, paint);
		return bitmap;
	}

	static File jpeg(String name, Bitmap bitmap) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 keeps colours close, but JPEG still shifts them, which is why checks on
			// decoded files go through near.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	static void idle() {
		// Runs everything already queued on the paused main looper; it doesn't wait for other
		// threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up each get a fresh timestamp, since tests send them as separate calls; the
		// final 0 is the meta state.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled right after dispatch, so views must not keep a reference to it.
		event.recycle();
	}

	/**
	 * Draws the view as the screen would, so that what it paints in onDraw takes effect.
	 */
	static Bitmap frame(View view) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	/**
	 * Idles the main looper until the activity starts another one, for saves that run on a worker
	 * thread behind a progress dialog.
	 */
	static Intent awaitStart(Activity activity) throws InterruptedException {
		// Up to 100 rounds of 100 ms, about ten seconds, before failing. Each round idles first so
		// that work the worker posts back to the main thread can run.
		for (int i = 0; i < 100; i++) {
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("nothing was started");
	}

	static boolean near(int expected, int actual, int tolerance) {
		// Alpha is ignored; red, green and blue must each be within tolerance.
		return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
	}
}
