/*
 * Lists the files in a folder named after the app name string at the root of external storage,
 * shows them in a grid through UNIK_ImageAdapter, and opens UNIK_DisplayImage with the tapped
 * file's path. The on-screen back button starts a new main screen. Hardware back restarts the main
 * screen in a cleared task and may show an interstitial.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class UNIK_MyWork extends Activity {

	GridView gridview;
	File file;
	UNIK_ImageAdapter adapter;
	ImageButton btnback;
	InterstitialAd entryInterstitialAd;
	ArrayList<String> imagePaths;
	File[] listFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unik_activity_mywok);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		
		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		
		gridview = (GridView) findViewById(R.id.gridview);
		btnback = (ImageButton) findViewById(R.id.btnback);

		imagePaths = new ArrayList<String>();

		getFromSdcard();
		adapter = new UNIK_ImageAdapter(UNIK_MyWork.this, imagePaths);
		gridview.setAdapter(adapter);

		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No flags are set here, unlike onBackPressed, so this screen stays in the back
				// stack below the new main screen.
				Intent intent = new Intent(UNIK_MyWork.this,
						UNIK_MainActivity.class);
				startActivity(intent);
				
			}
		});

		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent i = new Intent(UNIK_MyWork.this, UNIK_DisplayImage.class);
				// Indexes imagePaths directly, because the adapter was given this same list.
				i.putExtra("filepath", imagePaths.get(position));
				startActivity(i);
			}
		});

	}

	public void getFromSdcard() {
		file = new File(Environment.getExternalStorageDirectory(),
				getResources().getString(R.string.app_name));

		// If the folder does not exist or can't be listed, the list stays empty and the grid shows
		// nothing.
		if (file.isDirectory()) {
			listFile = file.listFiles();
			// The list is re-sorted after each add, so it ends in descending string order of
			// absolute paths. For example, .../b.jpg comes before .../a.jpg.
			for (int i = 0; listFile != null && i < listFile.length; i++) {
				imagePaths.add(listFile[i].getAbsolutePath());
				Collections.sort(imagePaths);
				Collections.sort(imagePaths, Collections.reverseOrder());
			}

		}

	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(UNIK_MyWork.this, UNIK_MainActivity.class);
		// CLEAR_TASK together with NEW_TASK makes the main screen the only activity in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		finish();
		startActivity(intent);
		
		// The ad is shown after the main screen has been started, only if it has finished loading.
		if (entryInterstitialAd.isLoaded())
			entryInterstitialAd.show();
	}
}
