/*
 * Tests the screens that show a saved image: the share screen reached from the editor's done, the
 * My Work grid of saved files, and the display screen the grid opens. saved puts real JPEGs into
 * the app's folder. checkButtons holds the checks both image screens share: the share chooser, the
 * rate and more links, and back.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import static com.galnoria.makemethinmakemetallphotoeditor.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

	static File saved(String name) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(),
				RuntimeEnvironment.getApplication().getString(R.string.app_name));
		// renameTo doesn't create missing folders, so the folder is made first; the JPEG is
		// written to the cache and then moved in.
		folder.mkdirs();
		File file = new File(folder, name);
		assertTrue(AppTestSupport.jpeg(name, AppTestSupport.picture(300, 200)).renameTo(file));
		return file;
	}

	/**
	 * Share, rate and more apps open their targets; back opens the given screen.
	 */
	static void checkButtons(Activity screen, File image, ImageView shown, ImageButton share, ImageButton rate,
			ImageButton more, ImageButton back, Class<?> backTo) {
		// A width of 300 shows the full-size image is displayed, not a thumbnail.
		assertEquals(300, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

		share.performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent travels inside the chooser as EXTRA_INTENT. Its stream is the file's
		// Uri, and its text must end with my_url followed by the package name.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith(screen.getString(R.string.my_url) + screen.getPackageName()));

		rate.performClick();
		// Rate is expected to open the market details page for this package.
		assertEquals(Uri.parse("market://details?id=" + screen.getPackageName()),
				shadowOf(screen).getNextStartedActivity().getData());
		more.performClick();
		assertEquals(Uri.parse(screen.getString(R.string.moreapp)), shadowOf(screen).getNextStartedActivity().getData());

		back.performClick();
		// Back is expected to start backTo explicitly rather than only finish.
		assertEquals(backTo.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareScreenShowsTheEditorsSaveAndSharesIt() {
		UNIK_PhotoEditor.bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		UNIK_PhotoEditor editor = Robolectric.setupActivity(UNIK_PhotoEditor.class);
		idle();
		// The file done saved is then read back from UNIK_PhotoEditor.file for the checks.
		editor.done.performClick();
		UNIK_Share_Activity share = Robolectric.buildActivity(UNIK_Share_Activity.class,
				shadowOf(editor).getNextStartedActivity()).setup().get();
		ImageView image = share.findViewById(R.id.image);
		checkButtons(share, UNIK_PhotoEditor.file, image, share.btn_share, share.btn_rate, share.btn_more,
				share.btn_back, UNIK_MainActivity.class);
	}

	@Test
	public void myWorkListsSavedImagesNewestFirstAndOpensTheTappedOne() throws Exception {
		File older = saved("Image-100.jpg");
		File newer = saved("Image-200.jpg");
		UNIK_MyWork myWork = Robolectric.setupActivity(UNIK_MyWork.class);
		idle();
		assertEquals(2, myWork.gridview.getAdapter().getCount());
		// Image-200.jpg, saved second, is expected at position 0 and Image-100.jpg after it.
		assertEquals(newer.getAbsolutePath(), myWork.gridview.getAdapter().getItem(0));
		assertEquals(older.getAbsolutePath(), myWork.gridview.getAdapter().getItem(1));
		ImageView thumbnail = (ImageView) myWork.gridview.getChildAt(0);
		// A width under 300 shows the grid decoded a reduced thumbnail rather than the full image.
		assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() < 300);

		myWork.gridview.performItemClick(thumbnail, 0, 0);
		Intent open = shadowOf(myWork).getNextStartedActivity();
		// The tapped file's path travels in the filepath extra.
		assertEquals(newer.getAbsolutePath(), open.getStringExtra("filepath"));

		UNIK_DisplayImage display = Robolectric.buildActivity(UNIK_DisplayImage.class, open).setup().get();
		checkButtons(display, newer, display.saveimage, display.btnshare, display.btn_rate, display.btn_more,
				display.btnback, UNIK_MyWork.class);
		// Back on the display screen is also expected to finish it.
		assertTrue(display.isFinishing());
	}

	@Test
	public void myWorkWithNoFolderShowsAnEmptyGrid() {
		UNIK_MyWork myWork = Robolectric.setupActivity(UNIK_MyWork.class);
		// With no app folder the grid is expected to be empty rather than fail.
		assertEquals(0, myWork.gridview.getAdapter().getCount());
	}
}
