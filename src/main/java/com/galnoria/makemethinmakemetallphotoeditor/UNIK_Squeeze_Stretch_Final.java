/*
 * Shows the finished squeeze/stretch image in a canvas view, lets the user hold a button to see
 * the original, and saves the result as a PNG under DCIM before opening a preview of the saved
 * file. onCreate starts loading an interstitial ad, binds the views, reads the "image" and "id"
 * extras and posts Layout, which decodes the image, optionally fits it to the screen and adds the
 * canvas view. Compare and Done both use canvasView, which only Layout assigns. Done copies the
 * canvas result into bitmap1 and calls saveBitmap, whose worker thread writes the file and
 * dismisses a progress dialog. That dismissal triggers PreviewOnDismiss, which opens the preview
 * with the saved path.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UNIK_Squeeze_Stretch_Final extends Activity
{
	InterstitialAd entryInterstitialAd;
	RelativeLayout squeeze_stretch_final_layout,squeeze_stretch_final_inner_layout;
	ImageButton squeeze_stretch_final_comp_button,squeeze_stretch_final_done;
	SeekBar squeeze_stretch_final_seek;
	/**
	 * bitmap is the decoded, possibly resized input handed to the canvas; bitmap1 carries the
	 * canvas result from Done to the save thread and is recycled and nulled once written.
	 */
	Bitmap bitmap,bitmap1;
	String user_image,id;
	UNIK_Final_Canvas_View canvasView;
	/**
	 * The box resizeBitmap fits the image into: full screen width, and screen height minus 150dp.
	 */
	int centerRelWidth,centerRelHeight;
	ImageView mmtt_final_back,squeeze_stretch_final_compare_image;
	/**
	 * Path of the file being saved; PreviewOnDismiss reads it, and null means there is nothing to
	 * preview.
	 */
	String filename;
	
	@Override
 	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.unik_squeeze_stretch_final);
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		squeeze_stretch_final_layout = (RelativeLayout)findViewById(R.id.squeeze_stretch_final_layout);
		squeeze_stretch_final_inner_layout = (RelativeLayout)findViewById(R.id.squeeze_stretch_final_inner_layout);
		squeeze_stretch_final_comp_button = (ImageButton)findViewById(R.id.squeeze_stretch_final_comp_button);
		squeeze_stretch_final_seek = (SeekBar)findViewById(R.id.squeeze_stretch_final_seek);
		mmtt_final_back = (ImageView)findViewById(R.id.mmtt_final_back);
		squeeze_stretch_final_compare_image = (ImageView)findViewById(R.id.squeeze_stretch_final_compare_image);
		squeeze_stretch_final_done = (ImageButton)findViewById(R.id.squeeze_stretch_final_done);
		Intent intent = getIntent();
		user_image = intent.getStringExtra("image");
		id = intent.getStringExtra("id");
		// Queues Layout on the UI thread so the canvas is built after onCreate returns rather than
		// inside it.
		squeeze_stretch_final_inner_layout.post(new Layout());
		mmtt_final_back.setOnClickListener(new Back());
		squeeze_stretch_final_comp_button.setOnTouchListener(new Compare());
		squeeze_stretch_final_done.setOnClickListener(new Done());
	}
	
	/**
	 * Fits bit into a w-by-h box keeping its aspect ratio, and returns null for null input; e.g.
	 * 2000x1000 into 1080x1600 exceeds the width, and 0.5*1080=540 fits the height, so the result
	 * is 1080x540.
	 */
	public static Bitmap resizeBitmap(Bitmap bit, int w, int h)
	{
		Bitmap b;
		if (bit == null)
		{
			b = null;
		}
		else
		{
			float maxWidth = w;
			float maxHeight = h;
			float bitmapWidth = bit.getWidth();
			float bitmapHeight = bit.getHeight();
			float ratioW = bitmapWidth/bitmapHeight;
			float ratioH = bitmapHeight/bitmapWidth;
			float finalWidth;
			float finalHeight;
			if(bitmapWidth > maxWidth)
			{
				// If scaling to full width would overflow the height, the height becomes the limit
				// instead.
				if(ratioH*maxWidth > maxHeight)
				{
					finalHeight = maxHeight;
					finalWidth = ratioW*finalHeight;
				}
				else
				{
					finalWidth = maxWidth;
					finalHeight = ratioH*maxWidth;
				}
			}
			else if(bitmapHeight > maxHeight)
			{
				// Only the height is too large here, but the width is still checked after scaling
				// to full height.
				finalHeight = maxHeight;
				finalWidth = ratioW*finalHeight;
				if(finalWidth > maxWidth)
				{
					finalWidth = maxWidth;
					finalHeight = ratioH*finalWidth;
				}
			}
			else
			{
				// An image already inside the box is scaled up: to full height when height/width
				// exceeds 1.5, otherwise to full width, and then back down to whichever side of the
				// box it passes.
				if(ratioW > 0.75f)
				{
					finalWidth = maxWidth;
					finalHeight = ratioH*finalWidth;
				}
				else if(ratioH > 1.5f)
				{
					finalHeight = maxHeight;
					finalWidth = ratioW*finalHeight;
				}
			 	else
			 	{
				finalWidth = maxWidth;
				finalHeight = ratioH*finalWidth;
			 	}
				// These two clamps pull an enlarged image back inside the box; e.g. 500x400 in
				// 1080x800 becomes 1080x864, then 1000x800.
				if(finalHeight > maxHeight)
				{
					finalHeight = maxHeight;
					finalWidth = ratioW*finalHeight;
				}
				if(finalWidth > maxWidth)
				{
					finalWidth = maxWidth;
					finalHeight = ratioH*finalWidth;
				}
			}
			// The int casts drop fractions, so a side can come out one pixel short; passing false
			// skips filtering when scaling.
			return Bitmap.createScaledBitmap(bit,(int)finalWidth,(int)finalHeight,false);
		}
		return b;
	}
	/**
	 * check picks PNG when true and JPEG when false; Done always passes true. The dialog cannot be
	 * cancelled, so the worker thread is what ends it, after writing or when the folder cannot be
	 * made.
	 */
	private void saveBitmap(final boolean check)
	{
		final ProgressDialog ringProgressDialog = ProgressDialog.show(UNIK_Squeeze_Stretch_Final.this,"", getResources().getString(R.string.wait_) ,true);
		ringProgressDialog.setCancelable(false);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Files go to a ".MakeMe" folder under the public DCIM directory, created on
					// first use.
					File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/.MakeMe");
					if (!pictureFileDir.exists() && !pictureFileDir.mkdirs())
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(getApplicationContext(),getResources().getString(R.string.create_dir_err),Toast.LENGTH_LONG).show();
							}
						});
						ringProgressDialog.dismiss();
					}
					else
					{
						// The millisecond timestamp gives each save a new file name.
						String photoFile = "Photo_" + System.currentTimeMillis();
						if(check)
						{
							photoFile += ".png";
						}
						else
						{
							photoFile += ".jpg";
						}
						// PreviewOnDismiss sends filename to the preview, so it must be set before
						// the dialog is dismissed, and cleared when the write fails.
						filename = pictureFileDir.getPath() + File.separator + photoFile;
						File pictureFile = new File(filename);
						try
						{
							if (!pictureFile.exists())
							pictureFile.createNewFile();
							try (FileOutputStream out = new FileOutputStream(pictureFile))
							{
								if(check)
								{
									bitmap1.compress(Bitmap.CompressFormat.PNG, 100, out);
								}
								else
								{
									bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out);
								}
								out.flush();
							}
							// The bitmap is not used again once written, so its memory is released
							// here.
							bitmap1.recycle();
							bitmap1 = null;
							// The media scanner broadcast lets gallery apps list the new file.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));
						} 
						catch (Exception e)
						{
							e.printStackTrace();
							filename = null;
						}
						// Holds the dialog on screen for a second before dismissal hands off to
						// the preview.
						Thread.sleep(1000);
						ringProgressDialog.dismiss();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
		// Dismissing the dialog is what opens the preview, so the save flow only continues through
		// this listener, and only once a file is written.
		ringProgressDialog.setOnDismissListener(new PreviewOnDismiss());
	}
	
	/**
	 * Finds the bounding box of all pixels with alpha above zero by scanning every pixel, then
	 * crops to it; e.g. opaque pixels only at (2,3) and (5,7) give a 4x5 crop at (2,3). An
	 * entirely transparent bitmap returns null.
	 */
	public static Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
	{
		 	int minX = sourceBitmap.getWidth();
			int minY = sourceBitmap.getHeight();
		    int maxX = -1,
		    maxY = -1;
		    for (int y = 0; y < sourceBitmap.getHeight(); y++)
		    {
		        for (int x = 0; x < sourceBitmap.getWidth(); x++)
		        {
		            int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
		            if (alpha > 0)   // pixel is not 100% transparent
		            {
		                if (x < minX)
		                    minX = x;
		                if (x > maxX)
		                    maxX = x;
		                if (y < minY)
		                    minY = y;
		                if (y > maxY)
		                    maxY = y;
		            }
		        }
		    }
		    if ((maxX < minX) || (maxY < minY))
		    {
		        return null; // Bitmap is entirely transparent
		    }
		    // crop bitmap to non-transparent area and return:
		    return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
	}
	
	/**
	 * The flags start the main activity in a fresh task with no back stack; the ad is shown after
	 * that start, and only if it has loaded.
	 */
	@Override
	public void onBackPressed()
	{
		Intent i = new Intent(UNIK_Squeeze_Stretch_Final.this,UNIK_MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		finish();
		startActivity(i);
		if(entryInterstitialAd.isLoaded())
	        {
	        	entryInterstitialAd.show();
	        }
	}
	
	class Layout implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				bitmap = UNIK_ImageUtils.getImageBitmap(user_image, getApplicationContext());	
				// resize is a static flag on the second preview screen; when it is false the image
				// keeps its decoded size and the inner layout keeps its layout size.
				if(UNIK_Squeeze_Stretch_Second_Preview.resize)
				{
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					centerRelWidth = displaymetrics.widthPixels;
					centerRelHeight = displaymetrics.heightPixels - UNIK_ImageUtils.dpToPx(UNIK_Squeeze_Stretch_Final.this,150);
					bitmap = resizeBitmap(bitmap ,centerRelWidth,centerRelHeight);
					// The inner layout is sized to the bitmap so the centred canvas fills it.
					squeeze_stretch_final_inner_layout.getLayoutParams().width = bitmap.getWidth();
					squeeze_stretch_final_inner_layout.getLayoutParams().height = bitmap.getHeight();
				}
				// The canvas receives the id and the seek bar along with the bitmap.
				canvasView = new UNIK_Final_Canvas_View(UNIK_Squeeze_Stretch_Final.this,bitmap,id,squeeze_stretch_final_seek);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
				canvasView.setLayoutParams(params);
				squeeze_stretch_final_inner_layout.addView(canvasView);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	class Back implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			onBackPressed();
		}
	}
	
	/**
	 * Pressing hides the canvas and shows the static original from the second preview screen, and
	 * releasing swaps them back; returning true claims the touch so the release event also arrives
	 * here.
	 */
	class Compare implements View.OnTouchListener 
	{
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event1)
		{
			switch (event1.getAction()) 
			{
			case MotionEvent.ACTION_UP:
				squeeze_stretch_final_compare_image.setVisibility(View.INVISIBLE);
				canvasView.setVisibility(View.VISIBLE);
			break;
			case MotionEvent.ACTION_DOWN: 
				canvasView.setVisibility(View.INVISIBLE);
				squeeze_stretch_final_compare_image.setVisibility(View.VISIBLE);
				squeeze_stretch_final_compare_image.setImageBitmap(UNIK_Squeeze_Stretch_Second_Preview.original);
			break;
			
			default:
			break;
			}
			return true;
		}
	}
	
	class PreviewOnDismiss implements DialogInterface.OnDismissListener
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			// filename is null when the write failed, so the dialog closes without leaving this
			// screen.
			if (filename == null)
			{
				return;
			}
			Intent i = new Intent(UNIK_Squeeze_Stretch_Final.this,UNIK_Squeeze_Stretch_Second_Preview.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// The preview is told to show its save option and not to resize, and gets the saved
			// path and id "1".
			i.putExtra("showSave",true);
			i.putExtra("image",filename);
			i.putExtra("id","1");
			i.putExtra("resize",false);
			startActivity(i);
			finish();
		}
	}
	
	class Done implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			// When the canvas returns null, nothing is saved and no dialog appears.
			bitmap1 = canvasView.getResult();
			if(bitmap1 != null)
			{
				saveBitmap(true);
			}
		}
	}
}
