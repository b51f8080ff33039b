/*
 * Robolectric tests for the start screen: the menu opening and closing on a touch, a gallery pick
 * that is copied and shown upright, and a camera shot that opens in the preview even after the
 * activity is recreated. They also cover the toasts shown when a pick has no path or the photo
 * folder can't be made. Gallery plays both the gallery and the media store: each test registers it
 * under the authority it needs, and its static fields carry data in and out. Results reach the
 * activity through receiveResult, after the request intent is cleared from the started list.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import static com.galnoria.makemethinmakemetallphotoeditor.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	/**
	 * The phone's gallery and media store: answers the _data column with the picked photo's path,
	 * and gives a scanned file a content Uri, through which the camera writes that file.
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * path is set by a test before the pick and answered to every query; scanned is written by
		 * call and read by the camera test to learn where the photo must be put.
		 */
		static String path, scanned;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri, projection and selection are ignored: every query gets one row holding
			// path, which may be null, as the no-path test needs.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void menuOpensFromItsButtonAndClosesOnATouch() {
		UNIK_MainActivity main = Robolectric.setupActivity(UNIK_MainActivity.class);
		// Advancing the looper by a second also runs work posted with a delay before visibility is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, main.action_layout.getVisibility());

		main.action_btn.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, main.camera_btn.getVisibility());
		assertEquals(View.VISIBLE, main.action_layout.getVisibility());
		assertEquals(View.GONE, main.action_btn.getVisibility());

		AppTestSupport.touch(main.main_layout, MotionEvent.ACTION_DOWN, 5, 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, main.action_layout.getVisibility());
		assertEquals(View.VISIBLE, main.action_btn.getVisibility());

		main.mywork_btn.performClick();
		assertEquals(UNIK_MyWork.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void galleryPhotoIsCopiedAndOpensUprightInThePreview() throws Exception {
		File picked = AppTestSupport.jpeg("picked.jpg", AppTestSupport.picture(400, 200));
		ExifInterface exif = new ExifInterface(picked.getPath());
		// The picture is 400 wide and 200 high but tagged as turned 90 degrees.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		Gallery.path = picked.getPath();
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");

		UNIK_MainActivity main = Robolectric.setupActivity(UNIK_MainActivity.class);
		main.gallery_btn.performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		// The pick intent is also in the started list, so it is cleared; otherwise
		// getNextStartedActivity below would return it instead of the preview intent.
		shadowOf(main).clearNextStartedActivities();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://test.gallery/images/1")));

		Intent preview = shadowOf(main).getNextStartedActivity();
		File copy = new File(preview.getStringExtra("image"));
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".Makeme"),
				copy.getParentFile());
		// Same length as the picked file: the photo is copied into Pictures/.Makeme, and the
		// preview opens the copy.
		assertEquals(picked.length(), copy.length());

		UNIK_Squeeze_Stretch_Second_Preview screen = Robolectric
				.buildActivity(UNIK_Squeeze_Stretch_Second_Preview.class, preview).setup().get();
		idle();
		// Taller than wide shows the EXIF rotation was applied: 400 by 200 turned becomes 200 by
		// 400.
		assertTrue(screen.canvasView.getHeight() > screen.canvasView.getWidth());
	}

	@Test
	public void cameraPhotoOpensInThePreviewAndACancelledCameraOpensNothing() throws Exception {
		// Registered under the media store's authority, so the media store calls the app makes
		// reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		UNIK_MainActivity main = Robolectric.setupActivity(UNIK_MainActivity.class);
		main.camera_btn.performClick();
		Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).clearNextStartedActivities();
		shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, new Intent());
		assertNull(shadowOf(main).getNextStartedActivity());

		main.camera_btn.performClick();
		capture = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).clearNextStartedActivities();
		// Gallery.scanned holds the path the app gave the media store for the camera's output; the
		// test moves a JPEG there, as the camera would write it.
		File output = new File(Gallery.scanned);
		assertTrue(AppTestSupport.jpeg("taken.jpg", AppTestSupport.picture(300, 200)).renameTo(output));
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent());

		Intent preview = shadowOf(main).getNextStartedActivity();
		assertEquals(UNIK_Squeeze_Stretch_Second_Preview.class.getName(), preview.getComponent().getClassName());
		assertEquals(output.getPath(), preview.getStringExtra("image"));
		UNIK_Squeeze_Stretch_Second_Preview screen = Robolectric
				.buildActivity(UNIK_Squeeze_Stretch_Second_Preview.class, preview).setup().get();
		idle();
		assertEquals(320, screen.canvasView.getWidth());

		// The activity is recreated between starting the camera and getting its result; the path
		// read before recreation must still reach the preview.
		ActivityController<UNIK_MainActivity> controller = Robolectric.buildActivity(UNIK_MainActivity.class).setup();
		controller.get().camera_btn.performClick();
		String path = controller.get().fileUri.getPath();
		shadowOf(controller.get()).clearNextStartedActivities();
		controller.recreate();
		controller.get().onActivityResult(UNIK_MainActivity.CAPTURE_IMAGE, Activity.RESULT_OK, new Intent());
		assertEquals(path, shadowOf(controller.get()).getNextStartedActivity().getStringExtra("image"));
	}

	@Test
	public void aPickWithNoPathOrACameraWithNoFolderOpensNothingAndSaysSo() throws Exception {
		// Set to null so the query answers a row with no path.
		Gallery.path = null;
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		UNIK_MainActivity main = Robolectric.setupActivity(UNIK_MainActivity.class);
		main.gallery_btn.performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).clearNextStartedActivities();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://test.gallery/images/1")));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.open_image_err), ShadowToast.getTextOfLatestToast());

		// A broken link where the folder should be: mkdirs fails.
		Files.createSymbolicLink(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				".Makeme").toPath(), Paths.get("missing"));
		main.camera_btn.performClick();
		// Not even the camera is started when the folder can't be made.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.create_dir_err), ShadowToast.getTextOfLatestToast());
	}
}
