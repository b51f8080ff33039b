/*
 * Robolectric tests that open each tool from the editor's footer and check what it returns. open
 * hands a picture to the editor through the static UNIK_PhotoEditor.bitmap, clicks a footer button
 * and builds whatever activity that button started. done clicks the tool's done, then pauses and
 * resumes the editor, which must then show the static UNIK_PhotoEditor.edBitmap, the tool's
 * output. open must come before done, since done uses the editor controller that open stores.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import static com.galnoria.makemethinmakemetallphotoeditor.AppTestSupport.idle;
import static com.galnoria.makemethinmakemetallphotoeditor.AppTestSupport.near;
import static com.galnoria.makemethinmakemetallphotoeditor.AppTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each tool is opened from the editor's footer on its image, used, and closed with done or back.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

	ActivityController<UNIK_PhotoEditor> editor;
	Bitmap photo;

	@SuppressWarnings("unchecked")
	<T extends UNIK_ToolActivity> T open(Bitmap image, int button) {
		photo = image;
		UNIK_PhotoEditor.bitmap = photo;
		editor = Robolectric.buildActivity(UNIK_PhotoEditor.class).setup();
		idle();
		editor.get().findViewById(button).performClick();
		Intent intent = shadowOf(editor.get()).getNextStartedActivity();
		try {
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T tool = Robolectric.buildActivity(screen, intent).setup().get();
			idle();
			return tool;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	Bitmap done(UNIK_ToolActivity tool) {
		tool.done.performClick();
		assertTrue(tool.isFinishing());
		editor.pause().resume();
		assertSame(UNIK_PhotoEditor.edBitmap, ((BitmapDrawable) editor.get().image.getDrawable()).getBitmap());
		return UNIK_PhotoEditor.edBitmap;
	}

	static Bitmap grey(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(128, 128, 128));
		return bitmap;
	}

	@Test
	public void enhancerAppliesAllFourBarsToTheEditorsImage() {
		UNIK_CBSSActivity enhancer = open(AppTestSupport.picture(300, 200), R.id.enhancer);
		enhancer.brightness.setProgress(120);
		// With saturation at 0 the sample at (150, 10) turns grey, red and blue within 2, and
		// lands between 60 and 80, while the corner at (10, 10) stays white.
		enhancer.saturation.setProgress(0);
		int pixel = done(enhancer).getPixel(150, 10);
		assertEquals(Color.red(pixel), Color.blue(pixel), 2);
		assertTrue(Color.red(pixel) > 60 && Color.red(pixel) < 80);
		assertEquals(Color.WHITE, UNIK_PhotoEditor.edBitmap.getPixel(10, 10));
	}

	@Test
	public void enhancerSharpnessStrengthensEdgesOnly() {
		Bitmap image = grey(60, 20);
		for (int y = 0; y < 20; y++) {
			image.setPixel(30, y, Color.BLACK);
		}
		UNIK_CBSSActivity enhancer = open(image, R.id.enhancer);
		enhancer.sharpness.setProgress(enhancer.sharpness.getMax());
		// The one-pixel black column at x 30 is an edge: its neighbour at x 31 is pushed away from
		// black and clips at white, while the flat grey at x 10 has no edge and stays 128.
		Bitmap sharp = done(enhancer);
		assertEquals(Color.WHITE, sharp.getPixel(31, 10));
		assertEquals(Color.rgb(128, 128, 128), sharp.getPixel(10, 10));
	}

	@Test
	public void cropCutsTheEditorsImageToTheDraggedRectangle() {
		UNIK_CropActivity crop = open(AppTestSupport.picture(300, 200), R.id.crop);
		// The crop screen gets the editor's forcalrel height as the forcal extra, and fits the 300
		// by 200 image into 320 by 213 as the preview does.
		assertEquals(editor.get().forcalrel.getHeight(), crop.getIntent().getIntExtra("forcal", 0));
		assertEquals(320, crop.cropView.getWidth());
		assertEquals(213, crop.cropView.getHeight());

		touch(crop.cropView, MotionEvent.ACTION_DOWN, 160, 100);
		// Dragging from the middle to (60, 0) moves the whole rectangle by -100 on both axes; the
		// pixel check below shows its corner then sits at the image origin.
		touch(crop.cropView, MotionEvent.ACTION_MOVE, 60, 0);
		touch(crop.cropView, MotionEvent.ACTION_UP, 60, 0);
		touch(crop.cropView, MotionEvent.ACTION_DOWN, crop.cropView.rect.right, crop.cropView.rect.bottom);
		// The bottom-right corner goes to view point (160, 107); at 300 / 320 = 0.9375 image
		// pixels per view pixel that is 150 by 100.3, cut to 150 by 100.
		touch(crop.cropView, MotionEvent.ACTION_MOVE, 160, 107);

		Bitmap cropped = done(crop);
		assertEquals(150, cropped.getWidth());
		assertEquals(100, cropped.getHeight());
		assertEquals(photo.getPixel(120, 60), cropped.getPixel(120, 60));
	}

	@Test
	public void orientationTurnsAndFlipsAddUp() {
		Bitmap image = AppTestSupport.picture(300, 200);
		image.setPixel(0, 0, Color.RED);
		UNIK_OrientationActivity orientation = open(image, R.id.orientation);
		orientation.findViewById(R.id.rotate_right).performClick();
		orientation.findViewById(R.id.flip_vertical).performClick();
		Bitmap turned = done(orientation);
		// Rotating right maps (x, y) of the 300 by 200 image to (199 - y, x), so red (0, 0) goes
		// to (199, 0) in the 200 by 300 result; flipping vertically maps y to 299 - y, giving
		// (199, 299).
		assertEquals(200, turned.getWidth());
		assertEquals(300, turned.getHeight());
		assertEquals(Color.RED, turned.getPixel(199, 299));
	}

	@Test
	public void effectsShowTheEditorsImageWithTheirColourEffect() {
		UNIK_EffectsActivity effects = open(AppTestSupport.picture(300, 200), R.id.effects);
		effects.findViewById(R.id.blackwhite).performClick();
		int bw = effects.result.getPixel(150, 10);
		assertTrue(Color.red(bw) == Color.green(bw) && Color.green(bw) == Color.blue(bw));
		effects.findViewById(R.id.sepia).performClick();
		int sepia = effects.result.getPixel(10, 10);
		assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
		effects.findViewById(R.id.original).performClick();
		// The original effect hands back the input bitmap itself, not a copy.
		assertSame(photo, effects.result);
		effects.findViewById(R.id.negative).performClick();
		Bitmap negative = done(effects);
		assertEquals(Color.BLACK, negative.getPixel(10, 10));
		// Negation turns the white at (10, 10) into black and the blue at (150, 10) into yellow:
		// 255 - (0, 0, 255) = (255, 255, 0).
		assertEquals(Color.YELLOW, negative.getPixel(150, 10));
	}

	@Test
	public void framesDrawTheirFrameOverTheImage() {
		UNIK_FramesActivity frames = open(AppTestSupport.picture(300, 200), R.id.frames);
		frames.findViewById(R.id.frame1).performClick();
		int ring = BitmapFactory.decodeResource(frames.getResources(), R.drawable.editor_frame1).getPixel(2, 50);
		Bitmap framed = done(frames);
		assertTrue(near(ring, framed.getPixel(5, 100), 3));
		assertEquals(photo.getPixel(150, 100), framed.getPixel(150, 100));
	}

	@Test
	public void borderSurroundsTheImageInTheChosenColourAndWidth() {
		UNIK_BorderActivity border = open(AppTestSupport.picture(300, 200), R.id.border);
		border.findViewById(R.id.red).performClick();
		border.seek.setProgress(20);
		touch(border.compare, MotionEvent.ACTION_DOWN, 1, 1);
		assertSame(photo, ((BitmapDrawable) border.image.getDrawable()).getBitmap());
		touch(border.compare, MotionEvent.ACTION_UP, 1, 1);
		assertSame(border.result, ((BitmapDrawable) border.image.getDrawable()).getBitmap());
		Bitmap bordered = done(border);
		// Width 20 adds 20 pixels on each side: 300 + 40 = 340 and 200 + 40 = 240, so image pixel
		// (130, 10) moves to (150, 30).
		assertEquals(340, bordered.getWidth());
		assertEquals(240, bordered.getHeight());
		assertEquals(Color.RED, bordered.getPixel(5, 120));
		assertEquals(photo.getPixel(130, 10), bordered.getPixel(150, 30));
	}

	@Test
	public void backLeavesTheEditorsImageUnchanged() {
		UNIK_OrientationActivity orientation = open(AppTestSupport.picture(300, 200), R.id.orientation);
		orientation.findViewById(R.id.rotate_left).performClick();
		orientation.findViewById(R.id.btn_bck).performClick();
		assertTrue(orientation.isFinishing());
		// edBitmap still holds the very bitmap open gave the editor.
		assertSame(photo, UNIK_PhotoEditor.edBitmap);
	}
}
