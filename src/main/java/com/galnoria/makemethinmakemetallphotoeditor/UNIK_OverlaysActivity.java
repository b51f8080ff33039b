/*
 * Lets the user blend one of fifteen drawable overlays onto the editor's shared bitmap at an
 * adjustable opacity, then hand the result back. onCreate takes the image from
 * UNIK_PhotoEditor.edBitmap and keeps it unchanged in bitmap. Every overlay button or slider move
 * rebuilds displayedBitmap by calling merge on that original with the current overlay and alpha. A
 * ThumbnailLoader task runs once at start-up: it blends each overlay onto a small copy of the
 * image and frames it with addBorder, and the results become the buttons' backgrounds. The done
 * button writes displayedBitmap back to the shared field before closing, while the back button
 * closes without writing anything.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class UNIK_OverlaysActivity extends Activity {

	RelativeLayout header,rel, footer, rele;
	TextView headertext;

	Typeface ttf;
	Button compare;
	Button o1, o2, o3, o4, o5, o6, o7, o8, o9, o10, o11, o12, o13, o14, o15;

	ImageView image;
	ImageButton done;
	SeekBar seek;

	/**
	 * bitmap stays the unmodified source for every merge, so moving the slider or switching
	 * overlays never stacks one blend on another. displayedBitmap is what the ImageView shows and
	 * what done returns. overlayBitmap holds the overlay picked last.
	 */
	Bitmap bitmap, overlayBitmap, displayedBitmap, blendedBitmap, thumbnailBitmap, scaledOverlay;
    
	/**
	 * Overlay opacity on the 0 to 255 scale used by Drawable.setAlpha; the start value 80 is about
	 * 31% opaque (80 / 255 ≈ 0.31). The same field sets the slider's starting position and the
	 * strength of the thumbnail blends.
	 */
	int alpha=80;

	Animation bottomUp,bottomDown;
    /**
     * Builds the screen, loads the source image, starts thumbnail generation and wires every
     * control. All listeners read and write the activity fields above, so they depend on bitmap
     * being assigned here before any click arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        // Together with the fullscreen flag it gives a window with neither a title bar nor a
        // status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
   		         WindowManager.LayoutParams.FLAG_FULLSCREEN,
   		         WindowManager.LayoutParams.FLAG_FULLSCREEN
   		         );
        setContentView(R.layout.unik_activity_overlays);
        
        header = (RelativeLayout) findViewById(R.id.header);
        rel = (RelativeLayout) findViewById(R.id.rel);
        rele = (RelativeLayout) findViewById(R.id.rele);
        footer = (RelativeLayout) findViewById(R.id.footer);
        footer.setVisibility(View.INVISIBLE);
       
        image = (ImageView) findViewById(R.id.image);
        
        done = (ImageButton) findViewById(R.id.done);

        seek = (SeekBar) findViewById(R.id.seek);
        
        headertext = (TextView) findViewById(R.id.headertext);
        
        compare = (Button) findViewById(R.id.compare);
        
        o1 = (Button)findViewById(R.id.o1);
        o2 = (Button)findViewById(R.id.o2);
        o3 = (Button)findViewById(R.id.o3);
        o4 = (Button)findViewById(R.id.o4);
        o5 = (Button)findViewById(R.id.o5);
        o6 = (Button)findViewById(R.id.o6);
        o7 = (Button)findViewById(R.id.o7);
        o8 = (Button)findViewById(R.id.o8);
        o9 = (Button)findViewById(R.id.o9);
        o10 = (Button)findViewById(R.id.o10);
        o11 = (Button)findViewById(R.id.o11);
        o12 = (Button)findViewById(R.id.o12);
        o13 = (Button)findViewById(R.id.o13);
        o14 = (Button)findViewById(R.id.o14);
        o15 = (Button)findViewById(R.id.o15);
        
        bottomUp=AnimationUtils.loadAnimation(getApplicationContext(),  R.anim.editor_bottom_up);
	   	bottomDown=AnimationUtils.loadAnimation(getApplicationContext(),  R.anim.editor_bottom_down);
	  
	   	// The footer slides in with the animation loaded just above, so the animations have to be
	   	// loaded before this point.
	   	footer.setVisibility(View.VISIBLE);
	   	footer.startAnimation(bottomUp);
	   			
	   	// Both fields start out pointing at the same shared bitmap, so pressing done before
	   	// picking an overlay hands the editor back the very image it supplied.
	   	bitmap = UNIK_PhotoEditor.edBitmap; 
	   	displayedBitmap = UNIK_PhotoEditor.edBitmap;

	   	image.setImageBitmap(bitmap);
		
	   	// The slider range matches the alpha range of setAlpha, so progress can be used as alpha
	   	// directly. The change listener is attached further down, so this setProgress call does
	   	// not trigger a merge.
	   	seek.setMax(255);
	   	seek.setProgress(alpha);
	   	
	   	ttf = Typeface.createFromAsset(getAssets(), "open-sans.semibold.ttf");
		headertext.setTypeface(ttf);
		compare.setTypeface(ttf);
	   
	   	// Decoding and blending fifteen overlays happens off the UI thread. The task reads bitmap
	   	// in onPreExecute, so it has to start after bitmap is assigned above.
	   	new ThumbnailLoader().execute();
			
	   	// Closes the screen without touching UNIK_PhotoEditor.edBitmap, so any overlay shown is
	   	// discarded.
	   	findViewById(R.id.btn_bck).setOnClickListener(new Back());
	   
		o1.setOnClickListener(new O1());
		o2.setOnClickListener(new O2());
		o3.setOnClickListener(new O3());
		o4.setOnClickListener(new O4());
		o5.setOnClickListener(new O5());
		o6.setOnClickListener(new O6());
		o7.setOnClickListener(new O7());
		o8.setOnClickListener(new O8());
		// Buttons o9 to o15 use inline listeners that take the same steps as classes O1 to O8:
		// decode the overlay, merge it onto the original at the current alpha, show the result,
		// and reveal the slider and its container.
		o9.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o9);
				displayedBitmap = merge(bitmap, overlayBitmap, alpha);
				image.setImageBitmap(displayedBitmap);
				seek.setVisibility(View.VISIBLE);
				rele.setVisibility(View.VISIBLE);
			}
		});
		
		o10.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o10);
				displayedBitmap = merge(bitmap, overlayBitmap, alpha);
				image.setImageBitmap(displayedBitmap);
				seek.setVisibility(View.VISIBLE);
				rele.setVisibility(View.VISIBLE);
			}
		});
		
		o11.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o11);
				displayedBitmap = merge(bitmap, overlayBitmap, alpha);
				image.setImageBitmap(displayedBitmap);
				seek.setVisibility(View.VISIBLE);
				rele.setVisibility(View.VISIBLE);
			}
		});
		
		o12.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o12);
				displayedBitmap = merge(bitmap, overlayBitmap, alpha);
				image.setImageBitmap(displayedBitmap);
				seek.setVisibility(View.VISIBLE);
				rele.setVisibility(View.VISIBLE);
			}
		});
		
		o13.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o13);
				displayedBitmap = merge(bitmap, overlayBitmap, alpha);
				image.setImageBitmap(displayedBitmap);
				seek.setVisibility(View.VISIBLE);
				rele.setVisibility(View.VISIBLE);
			}
		});
		
		o14.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o14);
				displayedBitmap = merge(bitmap, overlayBitmap, alpha);
				image.setImageBitmap(displayedBitmap);
				seek.setVisibility(View.VISIBLE);
				rele.setVisibility(View.VISIBLE);
			}
		});
		
		o15.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o15);
				displayedBitmap = merge(bitmap, overlayBitmap, alpha);
				image.setImageBitmap(displayedBitmap);
				seek.setVisibility(View.VISIBLE);
				rele.setVisibility(View.VISIBLE);
			}
		});
		
		// Each progress change re-merges from the untouched original with the new alpha, whether
		// the change came from the user or from code. For example, dragging from 80 to 200 redraws
		// the overlay at about 78% opacity instead of layering it on the previous result.
		seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			
				alpha = progress;
				displayedBitmap = merge(bitmap, overlayBitmap, alpha);
				image.setImageBitmap(displayedBitmap);	
			}
		});
	 	
	 	// Publishes the current result through the shared static field, where the calling editor
	 	// can pick it up after finish.
	 	done.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				UNIK_PhotoEditor.edBitmap = displayedBitmap;
				finish();
			}
		});

		// Shows the original image while pressed, the edited one on release
	 	compare.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				
				case MotionEvent.ACTION_DOWN:
					image.setImageBitmap(bitmap);
					break;
					
				case MotionEvent.ACTION_UP:
					image.setImageBitmap(displayedBitmap);
					break;
				}	
				// Returning true consumes ACTION_DOWN, which keeps the later ACTION_UP coming to
				// this listener so the edited image is restored on release.
				return true;
			}
		});	
    }
    
    class Back implements OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}
    
    /**
     * Each click decodes the overlay resource afresh into overlayBitmap, so the slider listener
     * always merges with the overlay picked most recently. The merge starts from bitmap, so
     * switching overlays replaces the previous one rather than stacking on it.
     */
    class O1 implements OnClickListener{		
		@Override
		public void onClick(View v) {			
			overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o1);
			displayedBitmap = merge(bitmap, overlayBitmap, alpha);
			image.setImageBitmap(displayedBitmap);
			seek.setVisibility(View.VISIBLE);
			rele.setVisibility(View.VISIBLE);
		}
	}
    
    class O2 implements OnClickListener{	
		@Override
		public void onClick(View v) {			
			overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o2);
			displayedBitmap = merge(bitmap, overlayBitmap, alpha);
			image.setImageBitmap(displayedBitmap);
			seek.setVisibility(View.VISIBLE);
			rele.setVisibility(View.VISIBLE);
		}
	}
    
    class O3 implements OnClickListener{		
		@Override
		public void onClick(View v) {			
			overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o3);
			displayedBitmap = merge(bitmap, overlayBitmap, alpha);
			image.setImageBitmap(displayedBitmap);
			seek.setVisibility(View.VISIBLE);
			rele.setVisibility(View.VISIBLE);
		}
	}
    
    class O4 implements OnClickListener{		
		@Override
		public void onClick(View v) {			
			overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o4);
			displayedBitmap = merge(bitmap, overlayBitmap, alpha);
			image.setImageBitmap(displayedBitmap);
			seek.setVisibility(View.VISIBLE);
			rele.setVisibility(View.VISIBLE);
		}
	}
    
    class O5 implements OnClickListener{		
		@Override
		public void onClick(View v) {			
			overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o5);
			displayedBitmap = merge(bitmap, overlayBitmap, alpha);
			image.setImageBitmap(displayedBitmap);
			seek.setVisibility(View.VISIBLE);
			rele.setVisibility(View.VISIBLE);
		}
	}
    
    class O6 implements OnClickListener{		
		@Override
		public void onClick(View v) {			
			overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o6);
			displayedBitmap = merge(bitmap, overlayBitmap, alpha);
			image.setImageBitmap(displayedBitmap);
			seek.setVisibility(View.VISIBLE);
			rele.setVisibility(View.VISIBLE);
		}
	}
    
    class O7 implements OnClickListener{		
		@Override
		public void onClick(View v) {			
			overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o7);
			displayedBitmap = merge(bitmap, overlayBitmap, alpha);
			image.setImageBitmap(displayedBitmap);
			seek.setVisibility(View.VISIBLE);
			rele.setVisibility(View.VISIBLE);
		}
	}
    
    class O8 implements OnClickListener{		
		@Override
		public void onClick(View v) {			
			overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o8);
			displayedBitmap = merge(bitmap, overlayBitmap, alpha);
			image.setImageBitmap(displayedBitmap);
			seek.setVisibility(View.VISIBLE);
			rele.setVisibility(View.VISIBLE);
		}
	}
    
    // Builds bordered preview thumbnails of every overlay for the buttons
    class ThumbnailLoader extends AsyncTask<Void, Void, Void>{
    	
    	/**
    	 * Each overlay thumbnail is decoded and scaled in doInBackground. Each blended thumbnail
    	 * is then replaced by its own bordered copy, and all of them are read in onPostExecute.
    	 */
    	Bitmap scaledBitmap, overlayThumb1, overlayThumb2, overlayThumb3, overlayThumb4,overlayThumb5;

    	Bitmap overlayThumb6, overlayThumb7, overlayThumb8, overlayThumb9, overlayThumb10, overlayThumb11;
		Bitmap overlayThumb12, overlayThumb13, overlayThumb14, overlayThumb15;
		Bitmap blendedThumb1, blendedThumb2, blendedThumb3, blendedThumb4, blendedThumb5;
		Bitmap blendedThumb6, blendedThumb7, blendedThumb8, blendedThumb9, blendedThumb10;
		Bitmap blendedThumb11, blendedThumb12, blendedThumb13, blendedThumb14, blendedThumb15, blendedThumb20;
    	
    	/**
    	 * Runs on the UI thread before doInBackground, so scaledBitmap is ready for every blend
    	 * below. The copy is always 100 by 100 whatever the source's proportions; a 400 by 300
    	 * photo, for example, is stretched into a square.
    	 */
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
    	}

		/**
		 * Each overlay is decoded and scaled to 200 by 200, but merge sizes its output from
		 * scaledBitmap. Every blend therefore comes out 100 by 100, with the overlay drawn down
		 * into those bounds, and addBorder with 3 then yields 106 by 106 (100 + 2 × 3). alpha is
		 * read at the moment each merge runs.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			
			overlayThumb1 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o1);
			overlayThumb1 = Bitmap.createScaledBitmap(overlayThumb1, 200, 200, false);
			
			overlayThumb2 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o2);
			overlayThumb2 = Bitmap.createScaledBitmap(overlayThumb2, 200, 200, false);
			
			overlayThumb3 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o3);
			overlayThumb3 = Bitmap.createScaledBitmap(overlayThumb3, 200, 200, false);
			
			overlayThumb4 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o4);
			overlayThumb4 = Bitmap.createScaledBitmap(overlayThumb4, 200, 200, false);
			
			overlayThumb5 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o5);
			overlayThumb5 = Bitmap.createScaledBitmap(overlayThumb5, 200, 200, false);
			
			overlayThumb6 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o6);
			overlayThumb6 = Bitmap.createScaledBitmap(overlayThumb6, 200, 200, false);
			
			overlayThumb7 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o7);
			overlayThumb7 = Bitmap.createScaledBitmap(overlayThumb7, 200, 200, false);
			
			overlayThumb8 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o8);
			overlayThumb8 = Bitmap.createScaledBitmap(overlayThumb8, 200, 200, false);
			
			overlayThumb9 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o9);
			overlayThumb9 = Bitmap.createScaledBitmap(overlayThumb9, 200, 200, false);
			
			overlayThumb10 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o10);
			overlayThumb10 = Bitmap.createScaledBitmap(overlayThumb10, 200, 200, false);
			
			overlayThumb11 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o11);
			overlayThumb11 = Bitmap.createScaledBitmap(overlayThumb11, 200, 200, false);
			
			overlayThumb12 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o12);
			overlayThumb12 = Bitmap.createScaledBitmap(overlayThumb12, 200, 200, false);
			
			overlayThumb13 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o13);
			overlayThumb13 = Bitmap.createScaledBitmap(overlayThumb13, 200, 200, false);
			
			overlayThumb14 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o14);
			overlayThumb14 = Bitmap.createScaledBitmap(overlayThumb14, 200, 200, false);
			
			overlayThumb15 = BitmapFactory.decodeResource(getResources(), R.drawable.editor_o15);
			overlayThumb15 = Bitmap.createScaledBitmap(overlayThumb15, 200, 200, false);
			
			blendedThumb1 = merge(scaledBitmap, overlayThumb1, alpha);	        	
			blendedThumb1 = addBorder(blendedThumb1, 3, Color.WHITE);
			
			blendedThumb2 = merge(scaledBitmap, overlayThumb2, alpha);	        	
			blendedThumb2 = addBorder(blendedThumb2, 3, Color.WHITE);
			
			blendedThumb3 = merge(scaledBitmap, overlayThumb3, alpha);	        	
			blendedThumb3 = addBorder(blendedThumb3, 3, Color.WHITE);
			
			blendedThumb4 = merge(scaledBitmap, overlayThumb4, alpha);	        	
			blendedThumb4 = addBorder(blendedThumb4, 3, Color.WHITE);
			
			blendedThumb5 = merge(scaledBitmap, overlayThumb5, alpha);	        	
			blendedThumb5 = addBorder(blendedThumb5, 3, Color.WHITE);
			
			blendedThumb6 = merge(scaledBitmap, overlayThumb6, alpha);	        	
			blendedThumb6 = addBorder(blendedThumb6, 3, Color.WHITE);
			
			blendedThumb7 = merge(scaledBitmap, overlayThumb7, alpha);	        	
			blendedThumb7 = addBorder(blendedThumb7, 3, Color.WHITE);
			
			blendedThumb8 = merge(scaledBitmap, overlayThumb8, alpha);	        	
			blendedThumb8 = addBorder(blendedThumb8, 3, Color.WHITE);
			
			blendedThumb9 = merge(scaledBitmap, overlayThumb9, alpha);	        	
			blendedThumb9 = addBorder(blendedThumb9, 3, Color.WHITE);
			
			blendedThumb10 = merge(scaledBitmap, overlayThumb10, alpha);	        	
			blendedThumb10 = addBorder(blendedThumb10, 3, Color.WHITE);
			
			blendedThumb11 = merge(scaledBitmap, overlayThumb11, alpha);	        	
			blendedThumb11 = addBorder(blendedThumb11, 3, Color.WHITE);
			
			blendedThumb12 = merge(scaledBitmap, overlayThumb12, alpha);	        	
			blendedThumb12 = addBorder(blendedThumb12, 3, Color.WHITE);
			
			blendedThumb13 = merge(scaledBitmap, overlayThumb13, alpha);	        	
			blendedThumb13 = addBorder(blendedThumb13, 3, Color.WHITE);
			
			blendedThumb14 = merge(scaledBitmap, overlayThumb14, alpha);	        	
			blendedThumb14 = addBorder(blendedThumb14, 3, Color.WHITE);
			
			blendedThumb15 = merge(scaledBitmap, overlayThumb15, alpha);	        	
			blendedThumb15 = addBorder(blendedThumb15, 3, Color.WHITE);	
			return null;
		}
		
		/**
		 * Runs on the UI thread after doInBackground, so the buttons can be changed here.
		 * setBackground exists only from API 16, so older devices take the deprecated
		 * setBackgroundDrawable branch. Both branches give each button its own bordered thumbnail.
		 */
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(android.os.Build.VERSION.SDK_INT < 16){
				o1.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb1));
				o2.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb2));
	        	o3.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb3));
	        	o4.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb4));
	        	o5.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb5));
	        	o6.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb6));
	        	o7.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb7));
	        	o8.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb8));
	        	o9.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb9));
	        	o10.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb10));
	        	o11.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb11));
	        	o12.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb12));
	        	o13.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb13));
	        	o14.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb14));
	        	o15.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedThumb15));
	        } else {
	        	o1.setBackground(new BitmapDrawable(getResources(), blendedThumb1));
	        	o2.setBackground(new BitmapDrawable(getResources(), blendedThumb2));
	        	o3.setBackground(new BitmapDrawable(getResources(), blendedThumb3));
	        	o4.setBackground(new BitmapDrawable(getResources(), blendedThumb4));
	        	o5.setBackground(new BitmapDrawable(getResources(), blendedThumb5));
	        	o6.setBackground(new BitmapDrawable(getResources(), blendedThumb6));
	        	o7.setBackground(new BitmapDrawable(getResources(), blendedThumb7));
	        	o8.setBackground(new BitmapDrawable(getResources(), blendedThumb8));
	        	o9.setBackground(new BitmapDrawable(getResources(), blendedThumb9));
	        	o10.setBackground(new BitmapDrawable(getResources(), blendedThumb10));
	        	o11.setBackground(new BitmapDrawable(getResources(), blendedThumb11));
	        	o12.setBackground(new BitmapDrawable(getResources(), blendedThumb12));
	        	o13.setBackground(new BitmapDrawable(getResources(), blendedThumb13));
	        	o14.setBackground(new BitmapDrawable(getResources(), blendedThumb14));
	        	o15.setBackground(new BitmapDrawable(getResources(), blendedThumb15));
	        }
		}
    }
    
    // Draws bmp2 over bmp1 with the given alpha into a new bitmap of bmp1's size
    private Bitmap merge(Bitmap bmp1, Bitmap bmp2, int alpha) {      
    	// ARGB_8888 gives the output an alpha channel. The output size comes from bmp1 alone, so a
    	// bmp2 of any size is stretched or shrunk to fit it.
    	Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),  bmp1.getHeight(), Config.ARGB_8888);
        Drawable[] layers = new Drawable[2];
        layers[0] = new BitmapDrawable(bmp1);
        layers[1] = new BitmapDrawable(bmp2);
        
        // Only the top layer gets the alpha. At 0 the output shows bmp1 alone, and at 255 bmp2
        // fully covers bmp1 wherever bmp2 itself is opaque.
        layers[1].setAlpha(alpha);
    
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        Canvas canvas = new Canvas(bmOverlay);
       
        // Setting the bounds to the canvas size makes both layers fill the whole output. A new
        // drawable's bounds are empty, so without this call nothing would be drawn.
        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layerDrawable.draw(canvas);     
        return bmOverlay;
    }
    
    /**
     * Returns a new bitmap that is larger by borderSize on every side. The canvas is first filled
     * with color, then bmp is drawn offset by borderSize, so only a frame of that width keeps the
     * fill; for example, a 100 by 100 bitmap with size 3 becomes 106 by 106. It is static because
     * it uses no activity state.
     */
    static Bitmap addBorder(Bitmap bmp, int borderSize, int color) {
    	Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
    	Canvas canvas = new Canvas(bmpWithBorder);
    	
    	canvas.drawColor(color);
    	// A null paint draws bmp with default settings, so the bitmap's pixels are copied inside
    	// the frame unaltered.
    	canvas.drawBitmap(bmp, borderSize, borderSize, null);
    	return bmpWithBorder;
	}
    
    /**
     * Returns true only when the connectivity service reports an active network that is connected.
     * If there is no active network, the info is null and the result is false.
     */
    private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		boolean isAvailable = false;

		if (networkInfo != null && networkInfo.isConnected()) {
			isAvailable = true;
		}
		return isAvailable;
	}
}
