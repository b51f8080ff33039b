/*
 * Launches the start screen under Robolectric, draws its whole window into a bitmap of the same
 * size and writes it as a PNG to target/start-screen.png, resolved against the working directory.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its launcher screen under Robolectric and writes what the screen shows to
 * target/start-screen.png. The normal test run leaves it out: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		UNIK_MainActivity activity = Robolectric.setupActivity(UNIK_MainActivity.class);
		// Idling first lets posted layout work run, so the decor view has a size; createBitmap
		// throws on a zero width or height.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/start-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Start screen written to " + file);
	}
}
