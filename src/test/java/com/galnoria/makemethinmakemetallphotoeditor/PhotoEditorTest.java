/*
 * Exercises the main editor and the overlays tool through Robolectric. Each test sets
 * UNIK_PhotoEditor's static bitmap, and edBitmap where needed, before starting the editor. The
 * tests cover showing and comparing the image, and saving on done to the app's folder in external
 * storage before starting the share screen. They also cover a failed save, the no-image dialog,
 * and the overlays round trip back to the editor.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import static com.galnoria.makemethinmakemetallphotoeditor.AppTestSupport.idle;
import static com.galnoria.makemethinmakemetallphotoeditor.AppTestSupport.near;
import static com.galnoria.makemethinmakemetallphotoeditor.AppTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {

	static Bitmap shown(ImageView view) {
		// Throws ClassCastException if the view holds anything other than a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void editorShowsTheImageComparesAndDoneSavesAJpegForTheShareScreen() {
		Bitmap photo = AppTestSupport.picture(300, 200);
		UNIK_PhotoEditor.bitmap = photo;
		UNIK_PhotoEditor editor = Robolectric.setupActivity(UNIK_PhotoEditor.class);
		// Lets main-thread work posted during setup finish before the image is checked.
		idle();
		assertSame(photo, shown(editor.image));

		Bitmap edited = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		UNIK_PhotoEditor.edBitmap = edited;
		// The compare button is expected to show the original while pressed and edBitmap once
		// released, both checked by identity.
		touch(editor.compare, MotionEvent.ACTION_DOWN, 1, 1);
		assertSame(photo, shown(editor.image));
		touch(editor.compare, MotionEvent.ACTION_UP, 1, 1);
		assertSame(edited, shown(editor.image));

		// Setting both the static edit and the view gives done a known image to save.
		UNIK_PhotoEditor.edBitmap = photo;
		editor.image.setImageBitmap(photo);
		editor.done.performClick();
		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals(UNIK_Share_Activity.class.getName(), share.getComponent().getClassName());
		File saved = new File(share.getStringExtra("path"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)),
				saved.getParentFile());
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		// The saved width is expected to equal frameLayout's width rather than the photo's 300
		// pixels.
		assertEquals(editor.frameLayout.getWidth(), jpeg.getWidth());
		// Half the width lies inside the blue band, which spans a third to five sixths of the
		// width, and 30 allows for JPEG error.
		assertTrue(near(Color.BLUE, jpeg.getPixel(jpeg.getWidth() / 2, 5), 30));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void doneThatCantSaveSaysSoAndKeepsTheEdit() throws Exception {
		UNIK_PhotoEditor.bitmap = AppTestSupport.picture(300, 200);
		UNIK_PhotoEditor editor = Robolectric.setupActivity(UNIK_PhotoEditor.class);
		idle();
		// A plain file where the folder should be makes the save fail. No share screen starts, a
		// toast shows save_err and the editor stays open.
		assertTrue(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name))
				.createNewFile());
		editor.done.performClick();
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertEquals(editor.getString(R.string.save_err), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void editorWithNoImageSaysSoAndItsButtonClosesIt() {
		UNIK_PhotoEditor.bitmap = null;
		UNIK_PhotoEditor editor = Robolectric.setupActivity(UNIK_PhotoEditor.class);
		// With no bitmap the editor shows a dialog, and its positive button is expected to finish
		// the editor.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(editor.getString(R.string.editor_dialog_msg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void overlaysBlendAtTheSeekBarsStrengthAndDoneHandsTheResultToTheEditor() {
		Bitmap photo = AppTestSupport.picture(300, 200);
		UNIK_PhotoEditor.bitmap = photo;
		ActivityController<UNIK_PhotoEditor> controller = Robolectric.buildActivity(UNIK_PhotoEditor.class).setup();
		controller.get().overlays.performClick();
		UNIK_OverlaysActivity overlays = Robolectric.buildActivity(UNIK_OverlaysActivity.class,
				shadowOf(controller.get()).getNextStartedActivity()).setup().get();
		idle();

		// Each overlay's top-left pixel is expected blended over the white picture at 80 out of
		// 255; an overlay red of 0 gives 255 - 80 = 175. A tolerance of 3 covers rounding.
		for (int i = 1; i <= 15; i++) {
			String name = overlays.getPackageName();
			int overlay = BitmapFactory.decodeResource(overlays.getResources(),
					overlays.getResources().getIdentifier("editor_o" + i, "drawable", name)).getPixel(0, 0);
			overlays.findViewById(overlays.getResources().getIdentifier("o" + i, "id", name)).performClick();
			int blended = Color.rgb(
					255 + (Color.red(overlay) - 255) * 80 / 255,
					255 + (Color.green(overlay) - 255) * 80 / 255,
					255 + (Color.blue(overlay) - 255) * 80 / 255);
			assertTrue("o" + i, near(blended, shown(overlays.image).getPixel(5, 5), 3));
		}
		// At 255 the overlay is expected to replace the pixel fully.
		overlays.seek.setProgress(255);
		int last = BitmapFactory.decodeResource(overlays.getResources(), R.drawable.editor_o15).getPixel(0, 0);
		assertTrue(near(last, shown(overlays.image).getPixel(5, 5), 3));

		overlays.done.performClick();
		assertTrue(overlays.isFinishing());
		// Pausing and resuming the editor is expected to make it show the edBitmap that done
		// wrote.
		controller.pause().resume();
		assertTrue(near(last, shown(controller.get().image).getPixel(5, 5), 3));
	}

	@Test
	public void overlaysBackLeavesTheEditorsImageAsItWas() {
		Bitmap photo = AppTestSupport.picture(300, 200);
		UNIK_PhotoEditor.bitmap = photo;
		UNIK_PhotoEditor editor = Robolectric.setupActivity(UNIK_PhotoEditor.class);
		editor.overlays.performClick();
		UNIK_OverlaysActivity overlays = Robolectric.buildActivity(UNIK_OverlaysActivity.class,
				shadowOf(editor).getNextStartedActivity()).setup().get();
		overlays.o2.performClick();
		// Back after picking an overlay must leave edBitmap as the very same photo object.
		overlays.findViewById(R.id.btn_bck).performClick();
		assertTrue(overlays.isFinishing());
		assertSame(photo, UNIK_PhotoEditor.edBitmap);
	}
}
