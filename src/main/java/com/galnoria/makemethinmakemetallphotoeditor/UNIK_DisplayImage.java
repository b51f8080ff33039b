/*
 * Shows a saved image with back, share, rate and more-apps buttons, plus a banner ad and an
 * interstitial ad. onCreate starts loading the interstitial, reads the image path from the
 * "filepath" intent extra, decodes it into the image view and keeps a File for sharing. Share,
 * rate and more each start their external intent first and then show the interstitial only if it
 * has finished loading; otherwise no ad appears for that click. Back, by button or key, returns to
 * UNIK_MyWork.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class UNIK_DisplayImage extends Activity {
	ImageButton btnshare, btnback,btn_rate,btn_more;
	ImageView saveimage;
	String filePath;
	InterstitialAd  entryInterstitialAd;
	File file;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unik_activity_displayimage);
		
		entryInterstitialAd = new InterstitialAd(UNIK_DisplayImage.this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
	    AdRequest interstitialRequest = new AdRequest.Builder().build();
	    // Loading starts here so the ad may be ready by the time a button click checks isLoaded.
	    entryInterstitialAd.loadAd(interstitialRequest);
		
		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		banAdView.loadAd(adRequest);

		btnshare = (ImageButton) findViewById(R.id.btnshare);
		saveimage = (ImageView) findViewById(R.id.saveimage);
		btnback = (ImageButton) findViewById(R.id.btnback);
		btn_rate = (ImageButton) findViewById(R.id.btn_rate);
		btn_more = (ImageButton) findViewById(R.id.btn_more);

		Bundle extras = getIntent().getExtras();
		// The decode, the display and the share below all depend on this path.
		filePath = extras.getString("filepath");

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		

		Bitmap bitmap = BitmapFactory.decodeFile(filePath, bmOptions);
		

		saveimage.setImageBitmap(bitmap);
		file = new File(filePath);
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UNIK_DisplayImage.this,
						UNIK_MyWork.class);
				// The back button and onBackPressed do the same thing. Both return to UNIK_MyWork in
				// a fresh task and finish this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				UNIK_DisplayImage.this.finish();
				startActivity(intent);				
			}
		});

		

		btnshare.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
			
				// The package name is appended directly after the my_url string to form the link
				// in the shared text.
				String text = "Download:-"+getResources().getString(R.string.app_name)+"From This Link:-"+ getResources().getString(R.string.my_url)+
			            getPackageName();

			    Uri imageUri = Uri.fromFile(file); 
			      Intent shareIntent = new Intent(Intent.ACTION_SEND);
			      shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			      shareIntent.setType("text/plain");
			      shareIntent.setType("image/*");
			      shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			      startActivity(Intent.createChooser(shareIntent, "Share Using"));
			      if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});
		btn_rate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The market scheme opens this package's listing in the installed store app.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}				
				
			}
		});
		btn_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
								
				// The more-apps link comes from the moreapp string resource and opens in whatever
				// app handles ACTION_VIEW for it.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.moreapp)));
				startActivity(browserIntent);
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
				
				
			}
		});
	}
	/**
	 * super.onBackPressed is not called; the explicit finish and the new UNIK_MyWork task take its
	 * place.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(UNIK_DisplayImage.this,
				UNIK_MyWork.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		UNIK_DisplayImage.this.finish();
		startActivity(intent);	
	}

}
