/*
 * Home screen that gets a photo from the gallery or the camera and starts
 * UNIK_Squeeze_Stretch_Second_Preview with its file path. A gallery pick is turned into a file
 * path by getPath and copied to a new timestamped file under Pictures/.Makeme. A camera shot is
 * written straight to such a file, and its Uri is kept in fileUri across the launch. Both routes
 * end in saveImageLocation. The action button opens an animated menu, a touch on the main layout
 * closes it, and My Work opens the saved-images screen and shows an interstitial if one has
 * loaded.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ClickableViewAccessibility")
public class UNIK_MainActivity extends Activity {

	ImageView gallery_btn, camera_btn, mywork_btn, action_btn;
	/**
	 * getOutputMediaFile names a file only for this type and returns null for any other.
	 */
	public static final int MEDIA_TYPE_IMAGE = 2;
	Animation zoomOut_buttons, zoomIn_buttons;
	LinearLayout action_layout, main_layout, buttons_layout;
	/**
	 * Set before the camera launches and read again in onActivityResult. It is kept in
	 * savedInstanceState, so a recreated activity still opens the photo.
	 */
	public Uri fileUri;
	/**
	 * Static, so the last path handed to the editor is shared across instances of this activity.
	 */
	static String photoPath;
	public static final int SELECT_IMAGE = 1;
	public static final int CAPTURE_IMAGE = 3;
	public static final int PERMISSION_CODE = 200;
	boolean isOpenFirstTime = false;
	TextView header_text;
	InterstitialAd entryInterstitialAd;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.unik_activity_main);
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("fileUri");
		}

		// The interstitial is requested once per onCreate and is shown only from the My Work
		// click, and only if it has finished loading.
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		
		camera_btn = (ImageView) findViewById(R.id.ss_camera);
		gallery_btn = (ImageView) findViewById(R.id.ss_gallery);
		mywork_btn = (ImageView) findViewById(R.id.ss_mywork);
		action_btn = (ImageView) findViewById(R.id.action_button);

		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		buttons_layout = (LinearLayout) findViewById(R.id.buttons_layout);
		action_layout = (LinearLayout) findViewById(R.id.main_buttons_layout);

		zoomOut_buttons = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.sticker_scale_zoom_out);
		zoomIn_buttons = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.sticker_scale_zoom_in);

		// The listener returns true for every event, so the main layout consumes all touches it
		// receives.
		main_layout.setOnTouchListener(new CloseMenu());
		action_btn.setOnClickListener(new OpenMenu());
		camera_btn.setOnClickListener(new Camera());
		gallery_btn.setOnClickListener(new Gallery());

		mywork_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UNIK_MainActivity.this,
						UNIK_MyWork.class);
				startActivity(intent);
				if (entryInterstitialAd.isLoaded())
					entryInterstitialAd.show();
			}
		});



	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked image is copied into Pictures/.Makeme so the editor works on a copy. When it
		// can't be copied, nothing is opened and a toast says so.
		if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
			// A null data intent makes this line throw NullPointerException, which the catch below
			// turns into the error toast.
			fileUri = data.getData();
			try {
				// If getPath yields null, new File throws NullPointerException. A null from
				// getOutputMediaFile makes copy's FileOutputStream throw the same way.
				File f = new File(getPath(fileUri));
				File file = getOutputMediaFile(MEDIA_TYPE_IMAGE);
				copy(f, file);
				fileUri = Uri.fromFile(file);
			} catch (IOException | NullPointerException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.open_image_err), Toast.LENGTH_LONG).show();
				return;
			}
			saveImageLocation(fileUri);

		} else if (requestCode == CAPTURE_IMAGE
				&& resultCode == Activity.RESULT_OK) {
			// fileUri was set by the camera button before launch. If it is null, the
			// NullPointerException is only logged, and no editor opens and no toast shows.
			try {
				saveImageLocation(fileUri);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queries the media provider for the DATA column and returns it from the first row. The Uri
	 * must resolve to at least one row for this to yield a path.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Returns null when getOutputMediaFile does.
	 */
	public Uri getOutputMediaFileUri(int type) {
		File file = getOutputMediaFile(type);
		return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * Creates the folder if needed and returns null when that fails. Names follow
	 * Image_yyyyMMdd_HHmmss.jpg, so two calls within the same second get the same name.
	 */
	private static File getOutputMediaFile(int type) {
		File mediaFile = null;
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				".Makeme");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale
				.getDefault()).format(new Date());

		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "Image_" + timeStamp + ".jpg");
		}
		return mediaFile;
	}

	/**
	 * dst is created or truncated. Try-with-resources closes both streams, and with them their
	 * channels, even when the transfer throws.
	 */
	public void copy(File src, File dst) throws IOException {
		try (FileInputStream inStream = new FileInputStream(src);
				FileOutputStream outStream = new FileOutputStream(dst)) {
			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		}
	}

	class Camera implements OnClickListener {

		@Override
		public void onClick(View v) {
			 
				// EXTRA_OUTPUT tells the camera app where to write the full image. fileUri must be
				// stored first because onActivityResult reads it back.
				Intent i = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
				if (fileUri == null) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
					return;
				}
				i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(i, CAPTURE_IMAGE); 
			 
		}

	}

	class Gallery implements OnClickListener {

		@Override
		public void onClick(View v) {
			 
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_PICK);
				startActivityForResult(i, SELECT_IMAGE); 
			
		}

	}

	class CloseMenu implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Only ACTION_DOWN acts, and only while the menu is visible.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				if (action_layout.getVisibility() == View.VISIBLE) {
					closeAnim();
				}

				break;
			}
			return true;
		}

	}



	/**
	 * Despite its name, this method saves no image. It records the path in photoPath and starts
	 * the editor with the path and the fixed extras showSave false, id "1" and resize true.
	 */
	public void saveImageLocation(Uri imageUri) {
		photoPath = imageUri.getPath();
		Intent intent = new Intent(UNIK_MainActivity.this,
				UNIK_Squeeze_Stretch_Second_Preview.class);
		intent.putExtra("showSave", false);
		intent.putExtra("image", photoPath);
		intent.putExtra("id", "1");
		intent.putExtra("resize", true);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * The layout is hidden and the action button restored only when the zoom-in animation ends.
	 * onResume calls this too, so the menu collapses each time the screen returns.
	 */
	public void closeAnim() {
		action_layout.startAnimation(zoomIn_buttons);
		zoomIn_buttons.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
				action_layout.setVisibility(View.GONE);
				action_btn.setVisibility(View.VISIBLE);
			}

		});
	}

	/**
	 * Hides the action button and then shows the menu with the zoom-out animation, the reverse of
	 * closeAnim.
	 */
	class OpenMenu implements OnClickListener {

		@Override
		public void onClick(View v) {
			action_btn.setVisibility(View.GONE);
			action_layout.setVisibility(View.VISIBLE);
			action_layout.startAnimation(zoomOut_buttons);

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}

	@Override
	public void onResume() {
		super.onResume();
		closeAnim();
	}

}
