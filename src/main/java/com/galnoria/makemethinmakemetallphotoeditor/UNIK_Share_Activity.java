/*
 * Displays the JPEG that the editor saved, loaded from the "path" extra, and offers four buttons:
 * share the image, rate the app in the store, open a more-apps link, or go back to the main
 * screen. Sharing reads UNIK_PhotoEditor.file instead of path, so it depends on that static still
 * pointing at the saved JPEG. Share, rate and more also show the interstitial if it has loaded.
 * System back replaces the default behavior and restarts the main screen in a fresh task.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class UNIK_Share_Activity extends Activity {
    ImageButton btn_back, btn_share, btn_rate, btn_more;
    InterstitialAd entryInterstitialAd;
    private ImageView imageView;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.unik_activity_share);

        entryInterstitialAd = new InterstitialAd(this);


        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        // Grab an ad from AdMob
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);
        imageView = (ImageView) findViewById(R.id.image);

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_share = (ImageButton) findViewById(R.id.btn_share);
        btn_rate = (ImageButton) findViewById(R.id.btn_rate);
        btn_more = (ImageButton) findViewById(R.id.btn_more);

        // Needs the launching intent to carry extras with a "path" string, as the editor's done
        // button sets. decodeFile returns null for a file it cannot read or decode, which leaves
        // the view empty.
        path = getIntent().getExtras().getString("path");
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
        imageView.setImageBitmap(bitmap);

        // Starts the main screen without flags and does not finish, so this screen stays on the
        // back stack underneath it.
        btn_back.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(UNIK_Share_Activity.this,
                        UNIK_MainActivity.class);
                startActivity(intent);
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Builds the text from the app_name, my_url and package name in that order, with
                // no separators added between the parts.
                String msg = "Download:-"
                        + getResources().getString(R.string.app_name)
                        + "From This Link:-"
                        + getResources().getString(R.string.my_url)
                        + getPackageName();
                File file = UNIK_PhotoEditor.file;
                System.out.print(file);
                // Gives a file: scheme URI that points straight at the saved JPEG on external
                // storage.
                Uri uri = Uri.fromFile(file);

                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, msg);
                i.setType("text/plain");
                i.setType("image/*");
                i.putExtra(Intent.EXTRA_STREAM, uri);

                // The chooser shows every app that can take an image send, even when the user has
                // set a default for that kind of intent.
                startActivity(Intent.createChooser(i, "Share Using"));
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The market: scheme opens the store listing for this package.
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
            public void onClick(View arg0) {

                // The more-apps target is read from the moreapp string and opened as a view
                // intent.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(getResources().getString(R.string.moreapp)));
                startActivity(browserIntent);
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back behavior is replaced: this screen finishes and
        // the main screen starts.
        Intent intent = new Intent(UNIK_Share_Activity.this,
                UNIK_MainActivity.class);
        // CLEAR_TASK with NEW_TASK starts the main screen in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

}
