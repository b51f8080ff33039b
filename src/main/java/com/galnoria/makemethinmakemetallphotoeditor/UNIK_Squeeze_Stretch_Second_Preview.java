/*
 * Shows the photo from the "image" extra inside a UNIK_CanvasView once the image layout has been
 * laid out, and can scale it to fit the screen less 150 dp. The squeeze and stretch controls
 * rebuild the canvas with id "1" or "2", and the done button passes the image path and the current
 * id on to UNIK_Squeeze_Stretch_Final. Holding the compare button swaps the canvas for the photo
 * at UNIK_MainActivity.photoPath. When the "showSave" extra is true, the save control captures the
 * layout, crops its transparent edges and hands it to UNIK_PhotoEditor through a static field. The
 * edited result comes back the same way and gets a logo merged in.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UNIK_Squeeze_Stretch_Second_Preview extends Activity{

	ImageView mmtt_second_back,mmtt_second_compare_image;
	ImageView save_layout;
	ImageButton mmtt_second_comp_button;
	/**
	 * Static, so these bitmaps are shared by every instance and read across activities; bitmap is
	 * what the canvas draws, and bitmap1 holds the captured or edited result.
	 */
	static Bitmap bitmap,bitmap1,original;
	/**
	 * Filled from intent extras in onCreate, where a missing extra gives false.
	 */
	static Boolean showSave,resize;
	RelativeLayout mmtt_second_image_layout;
	LinearLayout mmtt_second_squeeze,mmtt_second_stretch;
	UNIK_CanvasView canvasView;
	ImageButton mmtt_second_done;
	String id,filename,user_preview_image;
	/**
	 * Request code that onActivityResult matches to recognise the editor's reply.
	 */
	public static int EDITOR_ACTIVITY = 1;
	LinearLayout logo_ll;
	InterstitialAd entryInterstitialAd;
	/**
	 * Box the photo is fitted into when resizing: the full screen width, and the screen height
	 * less 150 dp.
	 */
	int centerRelWidth,centerRelHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the layout is drawn without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.unik_second_preview);	
		
		// Loading starts here, and the Save and Compare constructors show the ad only if isLoaded
		// is already true when they run.
		entryInterstitialAd = new InterstitialAd(UNIK_Squeeze_Stretch_Second_Preview.this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		
		AdRequest adRequest = new AdRequest.Builder().build();			
		entryInterstitialAd.loadAd(adRequest);
		
		mmtt_second_back = (ImageView)findViewById(R.id.mmtt_second_back);
		mmtt_second_compare_image = (ImageView)findViewById(R.id.mmtt_second_compare_image);
		save_layout = (ImageView)findViewById(R.id.save_layout);
		mmtt_second_comp_button = (ImageButton)findViewById(R.id.mmtt_second_comp_button);
		mmtt_second_image_layout = (RelativeLayout)findViewById(R.id.mmtt_second_image_layout);
		mmtt_second_squeeze = (LinearLayout)findViewById(R.id.mmtt_second_squeeze);
		mmtt_second_stretch = (LinearLayout)findViewById(R.id.mmtt_second_stretch);
		mmtt_second_done = (ImageButton)findViewById(R.id.mmtt_second_done);
		logo_ll = (LinearLayout)findViewById(R.id.logo_ll);
		
       Intent intent = getIntent();
       showSave = intent.getBooleanExtra("showSave", false);
       user_preview_image = intent.getStringExtra("image");
       id = intent.getStringExtra("id");
       resize = intent.getBooleanExtra("resize", false);
      
      
    
       mmtt_second_back.setOnClickListener(new Back());
       
       // Runs after the layout is attached and laid out, so the sizes that Layout sets on it take
       // effect on the next layout pass.
       mmtt_second_image_layout.post(new Layout());
       
       if(showSave){
    	   save_layout.setVisibility(View.VISIBLE);
    	   save_layout.setOnClickListener(new Save()); 
       }
       
       
       // A touch listener rather than a click listener, so press and release can be handled apart.
       mmtt_second_comp_button.setOnTouchListener(new Compare());
       mmtt_second_squeeze.setOnClickListener(new Squeeze());
	   mmtt_second_stretch.setOnClickListener(new Stretch());
	}
	
	class Layout implements Runnable{

		@Override
		public void run() {

			try {
				
				// Either load failing, whether by IOException or OutOfMemoryError, finishes the
				// activity below, so the screen never stays open without a canvas.
				bitmap = UNIK_ImageUtils.getImageBitmap(user_preview_image, UNIK_Squeeze_Stretch_Second_Preview.this.getApplicationContext());
				// original holds the unedited photo; it is only shown while the compare button is
				// held down.
				original = UNIK_ImageUtils.getImageBitmap(UNIK_MainActivity.photoPath, UNIK_Squeeze_Stretch_Second_Preview.this.getApplicationContext());
				
				// When resizing, the container is given exactly the scaled bitmap's size, so the
				// wrap_content canvas centred in it fills it.
				if(resize){

					
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(
							displaymetrics);
					centerRelWidth = displaymetrics.widthPixels;
					centerRelHeight = displaymetrics.heightPixels
							- UNIK_ImageUtils.dpToPx(
									UNIK_Squeeze_Stretch_Second_Preview.this, 150);
					bitmap = resizeBitmap(bitmap, centerRelWidth, centerRelHeight);

					final int width = bitmap.getWidth();

					final int height = bitmap.getHeight();

					mmtt_second_image_layout.getLayoutParams().width = width;
					mmtt_second_image_layout.getLayoutParams().height = height;

				}
				
				// The first canvas takes its mode from the "id" extra.
				makeCanvas(id);
				
			} catch (IOException e) {

				e.printStackTrace();
				finish();
			}

			catch (OutOfMemoryError e) {
				e.printStackTrace();
				finish();
			}

		}
		
	}
	
	/**
	 * Fits the bitmap into width by height while keeping its aspect ratio, and enlarges small
	 * images as well; a null bitmap gives null.
	 */
	public static Bitmap resizeBitmap(Bitmap bit, int width, int height) {

		Bitmap resizedBitmap = null;
		if (bit == null) {
			return resizedBitmap;
		}
		float w, h;
		float ww = width;
		float hh = height;
		w = bit.getWidth();
		h = bit.getHeight();
		float ratioW = w / h;
		float ratioH = h / w;

		// Wider than the box: e.g. a 2000x1000 photo in a 1080x1620 box gives 1080*0.5 = 540,
		// which is not above 1620, so it becomes 1080x540.
		if (w > ww) {
			if ((ww * ratioH) > hh) {
				h = hh;
				w = h * ratioW;
			} else {
				w = ww;
				h = w * ratioH;
			}
		} else {
			// Taller than the box: fit the height first, then shrink again if the width still
			// overflows.
			if (h > hh) {
				h = hh;
				w = h * ratioW;
				if (w > ww) {
					w = ww;
					h = w * ratioH;
				}
			} else if (ratioW > 0.75f) {
				w = ww;
				h = w * ratioH;
			} else if (ratioH > 1.5f) {
				h = hh;
				w = h * ratioW;
			} else {
				w = ww;
				h = w * ratioH;
			}
			// An enlarged image is brought back inside the box.
			if (h > hh) {
				h = hh;
				w = h * ratioW;
			}
			if (w > ww) {
				w = ww;
				h = w * ratioH;
			}
		}
		// The casts truncate, and false turns off filtering while scaling.
		resizedBitmap = Bitmap.createScaledBitmap(bit, (int) w, (int) h, false);

		return resizedBitmap;
	}
	
	/**
	 * Each call replaces the earlier canvas with a new one. The done button is rebound so it passes
	 * this id on.
	 */
	public void makeCanvas(final String ids){
		
		// The old canvas must go before the new one is added, or the two would be stacked in the
		// layout.
		mmtt_second_image_layout.removeView(canvasView);
		canvasView = new UNIK_CanvasView(getApplicationContext(), bitmap,ids);
		RelativeLayout.LayoutParams params;

		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		canvasView.setLayoutParams(params);
		mmtt_second_image_layout.addView(canvasView);
		
		// Rebound on every call, because the listener captures ids and must send the mode now
		// shown.
		mmtt_second_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			     	Intent intent = new Intent(UNIK_Squeeze_Stretch_Second_Preview.this,UNIK_Squeeze_Stretch_Final.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("image",user_preview_image); 
					intent.putExtra("id",ids); 
					startActivity(intent);
			}
		});
		
	}
	
	
	private Bitmap viewToBitmap(RelativeLayout frameLayout) {

		frameLayout.setDrawingCacheEnabled(true);
		// Called with false before capturing, as the compare handler does when it hides the
		// canvas, so the capture matches that state.
		canvasView.removeLineAndInvalidate(false);
		Bitmap bitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
		frameLayout.setDrawingCacheEnabled(false);
		return bitmap;
	}
	
	class Save implements OnClickListener{
		
		Save(){

			if(entryInterstitialAd.isLoaded()){
				entryInterstitialAd.show();
			}
		
		}
		

		@Override
		public void onClick(View v) {

			   bitmap1 = viewToBitmap(mmtt_second_image_layout);
			   // Transparent margins around the centred canvas are trimmed before the editor gets
			   // the image.
			   bitmap1 = UNIK_Squeeze_Stretch_Final.CropBitmapTransparency(bitmap1);
			   // The editor receives a mutable copy through its static field, not the capture
			   // itself.
			   UNIK_PhotoEditor.bitmap = bitmap1.copy(bitmap1.getConfig(), true);
			   Intent intentEditor = new Intent(UNIK_Squeeze_Stretch_Second_Preview.this,
						UNIK_PhotoEditor.class);
				intentEditor.setAction(Intent.ACTION_MAIN);
				startActivityForResult(intentEditor, EDITOR_ACTIVITY);
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == EDITOR_ACTIVITY) {

			if (resultCode == RESULT_OK) {
				
				// Copied before the editor's bitmap is recycled, so bitmap1 stays usable.
				bitmap1 = UNIK_PhotoEditor.resultBitmap.copy(UNIK_PhotoEditor.resultBitmap.getConfig(), true);
				UNIK_PhotoEditor.resultBitmap.recycle();
				
				if(bitmap1 != null){
					
					// The logo view has to be visible while its drawing cache is built, then it is
					// hidden again.
					logo_ll.setVisibility(View.VISIBLE);
					logo_ll.setDrawingCacheEnabled(true);
					Bitmap logo = Bitmap.createBitmap(logo_ll.getDrawingCache());
					logo_ll.setDrawingCacheEnabled(false);
					logo_ll.setVisibility(View.INVISIBLE);
					
					bitmap1 = UNIK_ImageUtils.mergelogo(bitmap1, logo);
				}
		
			}		
		}
	}

	class Compare implements OnTouchListener{
		
		Compare(){
			
			if(entryInterstitialAd.isLoaded()){
				entryInterstitialAd.show();
			}
		}
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_DOWN shows the original and ACTION_UP restores the canvas; other actions such
			// as moves change nothing.
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				
				   canvasView.setVisibility(View.INVISIBLE);  
				   mmtt_second_compare_image.setVisibility(View.VISIBLE);				
				   canvasView.removeLineAndInvalidate(false);
				   mmtt_second_compare_image.setImageBitmap(original);
				   

				break;

			case MotionEvent.ACTION_UP:
				
				  mmtt_second_compare_image.setVisibility(View.INVISIBLE);
				  canvasView.setVisibility(View.VISIBLE);
				  canvasView.removeLineAndInvalidate(true);
				  
				  break;

			default:

			}
			// Returning true consumes the gesture, which is what lets the later ACTION_UP reach
			// this listener.
			return true;
		}
		
	}
	
	class Back implements OnClickListener{

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
		
	}
	
	
	
	
	class Squeeze implements OnClickListener{

		@Override
		public void onClick(View v) {
			canvasView.removeLineAndInvalidate(false);
			// Rebuilds the canvas in mode "1", dropping whatever the previous canvas held.
			makeCanvas("1");
			
		}
		
	}
	
	class Stretch implements OnClickListener{

		@Override
		public void onClick(View v) {
			canvasView.removeLineAndInvalidate(false);
			// Same as Squeeze, but in mode "2".
			makeCanvas("2");
		}
		
	}
	
	
	
	
	/**
	 * On a worker thread, writes bitmap1 to DCIM/MakeMe as PNG or as JPEG at quality 100, while a
	 * non-cancelable dialog stays up.
	 */
	private void saveBitmap(final boolean inPNG) {
  		 
		final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.save_image_), true);
		ringProgressDialog.setCancelable(false);

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					
					File photoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"/MakeMe");

			        if(!photoDirectory.exists()){
			        	 // If the folder cannot be created, the error toast is posted to the UI
			        	 // thread, since it cannot be shown from this thread.
			        	 if(!photoDirectory.mkdirs()){
			        		 runOnUiThread(new Runnable() {

			        			 @Override
			        			 public void run() {
			        				 Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
			        			 }
			        		 });
			        		 ringProgressDialog.dismiss();
			        	 }
			        	 else{
		        			 String curTimeStr = String.valueOf(System.currentTimeMillis());
		        		     // The name comes from the current time in milliseconds, e.g.
		        		     // Photo_<millis>.png when inPNG is true.
		        		     String AppImageName = "Photo_"+curTimeStr;
		       			
		       				if (inPNG) {
		       					AppImageName += ".png";
		     				} else {
		     					AppImageName += ".jpg";
		     				}
		      			
		     				filename = photoDirectory.getPath()+File.separator+AppImageName;
		     				File file = new File(filename);
		     				try {
		     					if (!file.exists()) {
		     						file.createNewFile();
		     					}
		     					// try-with-resources closes the stream even when compress throws.
		     					try (FileOutputStream ostream = new FileOutputStream(file)) {
		   
		     						if (inPNG) {
		     							bitmap1.compress(Bitmap.CompressFormat.PNG, 100,
		     									ostream);
		     						} else {
		     							bitmap1.compress(Bitmap.CompressFormat.JPEG, 100,
		     									ostream);
		     						}
		   
		     						ostream.flush();
		     					}
		     					// After writing, bitmap1 is released and nulled, so any later save
		     					// needs a new capture.
		     					bitmap1.recycle();
		     					bitmap1 = null;
		   
		     					// Asks the media scanner to index the new file so gallery apps can
		     					// list it.
		     					UNIK_Squeeze_Stretch_Second_Preview.this.sendBroadcast(new Intent(
		     							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
		     									.fromFile(file)));
		   
		     				} catch (Exception e) {
		     					e.printStackTrace();
		     				}
		   
		     				// Keeps the dialog up for about one more second after the write.
		     				Thread.sleep(1000);
		     				ringProgressDialog.dismiss();
			        	 }
			        }
			        else{
		   
	        			 String curTimeStr = String.valueOf(System.currentTimeMillis());
	        		     String AppImageName = "Photo_"+curTimeStr;
	       			
	       				if (inPNG) {
	       					AppImageName += ".png";
	     				} else {
	     					AppImageName += ".jpg";
	     				}
	      			
	     				filename = photoDirectory.getPath()+File.separator+AppImageName;
	     				File file = new File(filename);
	     				try {
	     					if (!file.exists()) {
	     						file.createNewFile();
	     					}
	     					try (FileOutputStream ostream = new FileOutputStream(file)) {
	   
	     						if (inPNG) {
	     							bitmap1.compress(Bitmap.CompressFormat.PNG, 100,
	     									ostream);
	     						} else {
	     							bitmap1.compress(Bitmap.CompressFormat.JPEG, 100,
	     									ostream);
	     						}
	   
	     						ostream.flush();
	     					}
	     					bitmap1.recycle();
	     					bitmap1 = null;
	   
	     					UNIK_Squeeze_Stretch_Second_Preview.this.sendBroadcast(new Intent(
	     							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
	     									.fromFile(file)));
	   
	     				} catch (Exception e) {
	     					e.printStackTrace();
	     				}
	   
	     				Thread.sleep(1000);
	     				ringProgressDialog.dismiss();
	        		 }
		
		
				}catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		thread.start();
	}

	/**
	 * CLEAR_TASK together with NEW_TASK starts the main screen in a fresh task with nothing left
	 * behind it.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this,UNIK_MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// finish is called before startActivity, so this screen is closed as the main screen
		// opens.
		finish();  
		startActivity(intent);
	}
	
}
