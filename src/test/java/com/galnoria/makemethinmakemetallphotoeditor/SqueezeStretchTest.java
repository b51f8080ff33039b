/*
 * Robolectric tests for the squeeze and stretch flow: a photo handed over by the start screen
 * opens in the preview, whose guides switch between vertical and horizontal and can be dragged.
 * Done on the preview opens the final screen, whose seek bar resizes the band; done there writes a
 * PNG and reopens the preview with a save option that passes the result to the photo editor. The
 * helpers run in that order: preview, then finalScreen, then seek. Guide positions are static
 * fields of UNIK_CanvasView, and images pass through static fields of UNIK_PhotoEditor and
 * UNIK_Squeeze_Stretch_Second_Preview, so tests read and set them on the classes.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import static com.galnoria.makemethinmakemetallphotoeditor.AppTestSupport.frame;
import static com.galnoria.makemethinmakemetallphotoeditor.AppTestSupport.idle;
import static com.galnoria.makemethinmakemetallphotoeditor.AppTestSupport.near;
import static com.galnoria.makemethinmakemetallphotoeditor.AppTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SqueezeStretchTest {

	/**
	 * Opens the preview on a photo of that size, as the start screen does for a picked one.
	 */
	static UNIK_Squeeze_Stretch_Second_Preview preview(int width, int height) throws Exception {
		File photo = AppTestSupport.jpeg("photo.jpg", AppTestSupport.picture(width, height));
		UNIK_MainActivity main = Robolectric.setupActivity(UNIK_MainActivity.class);
		// The photo path goes in through saveImageLocation, and the intent that call starts is
		// taken from the shadow and built, so the preview gets exactly the extras the start screen
		// sends.
		main.saveImageLocation(Uri.fromFile(photo));
		UNIK_Squeeze_Stretch_Second_Preview preview = Robolectric.buildActivity(
				UNIK_Squeeze_Stretch_Second_Preview.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Idling before returning lets work posted during setup run, so callers can read the
		// canvas size and pixels at once.
		idle();
		return preview;
	}

	/**
	 * Expects a preview already in the wanted mode: the mode travels in the intent its done button
	 * starts.
	 */
	static UNIK_Squeeze_Stretch_Final finalScreen(UNIK_Squeeze_Stretch_Second_Preview preview) {
		preview.mmtt_second_done.performClick();
		UNIK_Squeeze_Stretch_Final screen = Robolectric.buildActivity(
				UNIK_Squeeze_Stretch_Final.class, shadowOf(preview).getNextStartedActivity()).setup().get();
		idle();
		return screen;
	}

	/**
	 * fromMiddle is an offset from half the bar's range; with a max of 100, seek(screen, 20) sets
	 * 70 and seek(screen, -20) sets 30. The canvas is then drawn through frame, and callers read
	 * getResult only after that.
	 */
	static void seek(UNIK_Squeeze_Stretch_Final screen, int fromMiddle) {
		screen.squeeze_stretch_final_seek.setProgress(screen.squeeze_stretch_final_seek.getMax() / 2 + fromMiddle);
		frame(screen.canvasView);
	}

	@Test
	public void previewFitsThePhotoWithMovableGuidesAndOpensTheFinalScreenInItsMode() throws Exception {
		UNIK_Squeeze_Stretch_Second_Preview preview = preview(300, 200);
		int line = preview.getResources().getColor(R.color.line);
		// A 300 by 200 photo is scaled to the 320 wide box: 200 * 320 / 300 = 213.3, kept as 213.
		assertEquals(320, preview.canvasView.getWidth());
		assertEquals(213, preview.canvasView.getHeight());
		// No mode button has been clicked yet, and the vertical guide at leftX is drawn, as in
		// squeeze mode.
		assertEquals(line, frame(preview.canvasView).getPixel(UNIK_CanvasView.leftX, 5));

		preview.mmtt_second_squeeze.performClick();
		preview.mmtt_second_stretch.performClick();
		idle();
		assertEquals(2, preview.mmtt_second_image_layout.getChildCount());
		Bitmap shown = frame(preview.canvasView);
		assertEquals(line, shown.getPixel(5, UNIK_CanvasView.topY));
		assertNotEquals(line, shown.getPixel(UNIK_CanvasView.leftX, 5));

		// topY is a static field, so its value is captured before the drag, which changes the
		// field itself.
		int topY = UNIK_CanvasView.topY;
		touch(preview.canvasView, MotionEvent.ACTION_DOWN, UNIK_CanvasView.handleX, topY);
		touch(preview.canvasView, MotionEvent.ACTION_MOVE, UNIK_CanvasView.handleX, topY + 20);
		assertEquals(topY + 20, UNIK_CanvasView.topY);

		touch(preview.mmtt_second_comp_button, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(View.INVISIBLE, preview.canvasView.getVisibility());
		assertSame(UNIK_Squeeze_Stretch_Second_Preview.original,
				((BitmapDrawable) preview.mmtt_second_compare_image.getDrawable()).getBitmap());
		touch(preview.mmtt_second_comp_button, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(View.VISIBLE, preview.canvasView.getVisibility());
		assertEquals(View.INVISIBLE, preview.mmtt_second_compare_image.getVisibility());

		preview.mmtt_second_done.performClick();
		Intent next = shadowOf(preview).getNextStartedActivity();
		assertEquals(UNIK_Squeeze_Stretch_Final.class.getName(), next.getComponent().getClassName());
		// The mode reaches the final screen as a string id, 2 for stretch.
		assertEquals("2", next.getStringExtra("id"));
	}

	@Test
	public void aSmallPhotoTallerThanTheBoxIsEnlargedOnlyUntilItFits() throws Exception {
		UNIK_Squeeze_Stretch_Second_Preview preview = preview(200, 240);
		// A 200 by 240 photo is enlarged only until its height reaches 320: width 200 * 320 / 240
		// = 266.7, kept as 266, and the final result keeps that 320 height.
		assertEquals(266, preview.canvasView.getWidth());
		assertEquals(320, preview.canvasView.getHeight());
		assertEquals(320, finalScreen(preview).canvasView.getResult().getHeight());
	}

	@Test
	public void finalSeekBarResizesTheBandAndDoneSavesAPngThatReopensThePreview() throws Exception {
		UNIK_Squeeze_Stretch_Final squeeze = finalScreen(preview(300, 200));
		Bitmap before = frame(squeeze.canvasView).copy(Bitmap.Config.ARGB_8888, false);
		assertTrue(near(Color.WHITE, before.getPixel(95, 10), 30));
		assertTrue(near(Color.WHITE, before.getPixel(275, 10), 30));
		// Squeeze works horizontally, so sample points on both sides of the middle, x 95 and x
		// 275, change together, while the result stays 320 wide.
		seek(squeeze, 20);
		assertTrue(near(Color.BLUE, squeeze.canvasView.getResult().getPixel(95, 10), 30));
		assertTrue(near(Color.BLUE, squeeze.canvasView.getResult().getPixel(275, 10), 30));
		assertEquals(320, squeeze.canvasView.getResult().getWidth());

		UNIK_Squeeze_Stretch_Second_Preview preview = preview(300, 200);
		preview.mmtt_second_stretch.performClick();
		UNIK_Squeeze_Stretch_Final stretch = finalScreen(preview);
		assertTrue(near(Color.BLUE, frame(stretch.canvasView).getPixel(10, 62), 30));
		seek(stretch, -20);
		assertTrue(near(Color.WHITE, stretch.canvasView.getResult().getPixel(10, 62), 30));

		stretch.squeeze_stretch_final_done.performClick();
		// The save ends only after a progress dialog closes, as the last test shows, so the
		// started intent is awaited instead of read at once.
		Intent next = AppTestSupport.awaitStart(stretch);
		assertEquals(UNIK_Squeeze_Stretch_Second_Preview.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("showSave", false));
		File saved = new File(next.getStringExtra("image"));
		// Saves go to DCIM/.MakeMe, while the start screen copies picked photos into
		// Pictures/.Makeme.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".MakeMe"),
				saved.getParentFile());
		Bitmap png = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(320, png.getWidth());
		assertTrue(near(Color.WHITE, png.getPixel(10, 62), 30));

		UNIK_Squeeze_Stretch_Second_Preview result = Robolectric.buildActivity(
				UNIK_Squeeze_Stretch_Second_Preview.class, next).setup().get();
		idle();
		assertEquals(View.VISIBLE, result.save_layout.getVisibility());
	}

	@Test
	public void saveHandsTheResultWithoutGuidesOrEdgesToTheEditor() throws Exception {
		UNIK_Squeeze_Stretch_Final squeeze = finalScreen(preview(300, 200));
		seek(squeeze, 20);
		squeeze.squeeze_stretch_final_done.performClick();
		Intent next = AppTestSupport.awaitStart(squeeze);
		Bitmap png = BitmapFactory.decodeFile(next.getStringExtra("image"));
		UNIK_Squeeze_Stretch_Second_Preview result = Robolectric.buildActivity(
				UNIK_Squeeze_Stretch_Second_Preview.class, next).setup().get();
		idle();

		result.save_layout.performClick();
		// Save puts the editor's input in the static UNIK_PhotoEditor.bitmap; its pixel on the
		// guide column leftX matches the PNG's, so no guide line was drawn into it.
		Bitmap edited = UNIK_PhotoEditor.bitmap;
		assertEquals(png.getWidth(), edited.getWidth());
		assertEquals(png.getHeight(), edited.getHeight());
		assertEquals(png.getPixel(UNIK_CanvasView.leftX, 5), edited.getPixel(UNIK_CanvasView.leftX, 5));
		Intent editor = shadowOf(result).getNextStartedActivityForResult().intent;
		assertEquals(UNIK_PhotoEditor.class.getName(), editor.getComponent().getClassName());

		// The editor's output travels in the static resultBitmap, not in the result intent, which
		// is null here, so the field is set before the result is delivered.
		UNIK_PhotoEditor.resultBitmap = AppTestSupport.picture(300, 200);
		shadowOf(result).receiveResult(editor, Activity.RESULT_OK, null);
		Bitmap logoed = UNIK_Squeeze_Stretch_Second_Preview.bitmap1;
		assertEquals(300, logoed.getWidth());
		assertNotEquals(Color.WHITE, logoed.getPixel(299, 199));
	}

	@Test
	public void doneWhereTheSaveFolderCantBeMadeSaysSoAndStays() throws Exception {
		UNIK_Squeeze_Stretch_Final screen = finalScreen(preview(300, 200));
		// A broken link where the folder should be: mkdirs fails.
		Files.createSymbolicLink(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				".MakeMe").toPath(), Paths.get("missing"));
		screen.squeeze_stretch_final_done.performClick();
		// Polls up to 50 times, 100 ms apart, about 5 seconds in all, for the progress dialog to
		// close; idle lets UI work posted meanwhile run.
		for (int i = 0; i < 50 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(screen.getString(R.string.create_dir_err), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}
}
