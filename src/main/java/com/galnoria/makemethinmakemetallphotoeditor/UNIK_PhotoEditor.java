/*
 * Runs the main edit screen: it shows an image passed in through static fields, opens a separate
 * activity for each tool, and on done turns the frame layout into a JPEG, saves it and passes its
 * path to the share screen. Three statics carry state between screens: bitmap (the unedited
 * image), edBitmap (what onResume and the compare release show) and file (the last save target,
 * which the share screen reads). bitmap must be set before this activity starts, and onDestroy
 * recycles and clears both bitmaps. An interstitial ad starts loading in onCreate and is shown
 * after some navigations, but only if it has loaded.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

public class UNIK_PhotoEditor extends Activity {
    RelativeLayout header, footer, allrel, rel, forcalrel;
    ImageButton enhancer, crop, orientation, effects, overlays, frames, border, done;
    /**
     * Package-visible and static, so other classes in the package can reach it; onCreate points it
     * at the same object as bitmap, and onDestroy recycles and nulls it.
     */
    static Bitmap edBitmap;
    TextView headertext;
    ImageView image, img_blink;
    Button compare;
    /**
     * Read once in onCreate and again on each compare press; because onDestroy recycles and nulls
     * it, every launch needs a fresh bitmap set before the activity starts.
     */
    public static Bitmap bitmap;
    Typeface ttf;
    public static Bitmap resultBitmap;
    Animation bottomDown, bottomUp, blink;
    HorizontalScrollView scrollView;
    LinearLayout linearlayout;
    InterstitialAd entryInterstitialAd;

    FrameLayout frameLayout;
    /**
     * Assigned by SaveImage before the write is tried, so it points at the new path even when that
     * write then fails.
     */
    public static File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.unik_activity_photo_editor);
        entryInterstitialAd = new InterstitialAd(this);


        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        // Grab an ad from AdMob
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading runs in the background; each later show is guarded by isLoaded, so taps made
        // before the ad arrives just skip it.
        entryInterstitialAd.loadAd(adRequest);
        allrel = (RelativeLayout) findViewById(R.id.allrel);
        header = (RelativeLayout) findViewById(R.id.header);
        footer = (RelativeLayout) findViewById(R.id.footer);
        footer.setVisibility(View.INVISIBLE);
        rel = (RelativeLayout) findViewById(R.id.rel);
        forcalrel = (RelativeLayout) findViewById(R.id.forcalrel);
        headertext = (TextView) findViewById(R.id.headertext);
        enhancer = (ImageButton) findViewById(R.id.enhancer);
        crop = (ImageButton) findViewById(R.id.crop);
        orientation = (ImageButton) findViewById(R.id.orientation);
        effects = (ImageButton) findViewById(R.id.effects);
        overlays = (ImageButton) findViewById(R.id.overlays);
        frames = (ImageButton) findViewById(R.id.frames);
        border = (ImageButton) findViewById(R.id.border);
        done = (ImageButton) findViewById(R.id.done);

        compare = (Button) findViewById(R.id.compare);
        img_blink = (ImageView) findViewById(R.id.img_blink);
        image = (ImageView) findViewById(R.id.image);

        scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);

        this.img_blink.setColorFilter(Color.WHITE);
        bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.editor_bottom_up);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.editor_bottom_down);
        blink = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.editor_blink);

        // The footer was hidden just above and is shown here together with the slide-up animation,
        // while the hint image starts blinking.
        footer.setVisibility(View.VISIBLE);
        footer.startAnimation(bottomUp);
        img_blink.startAnimation(blink);

        // With no input bitmap the dialog cannot be dismissed by back or an outside tap; only OK
        // closes it, and that also finishes the activity. onCreate still runs to the end
        // meanwhile.
        if (bitmap != null) {
            edBitmap = bitmap;
        } else {
            int style;
            // The device-default dialog theme needs API 14, so older releases fall back to the
            // classic dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                style = android.R.style.Theme_DeviceDefault_Dialog;
            } else {
                style = android.R.style.Theme_Dialog;
            }
            final AlertDialog errDialog = new AlertDialog.Builder(this, style)
                    .setTitle(
                            getResources().getString(R.string.editor_dialog_title))
                    .setMessage(
                            getResources().getString(R.string.editor_dialog_msg))
                    .setCancelable(false)
                    .setPositiveButton(
                            getResources().getString(R.string.editor_ok),
                            new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).create();
            errDialog.show();
        }
        // Shows the unedited image, or clears the view when bitmap is null; onResume then replaces
        // it with edBitmap, which is the same object on first start.
        image.setImageBitmap(bitmap);

        ttf = Typeface.createFromAsset(getAssets(), "open-sans.semibold.ttf");
        headertext.setTypeface(ttf);
        findViewById(R.id.btn_bck).setOnClickListener(new Back());

        // setOnScrollChangeListener needs API 23. Scroll hides the hint only after scrollX passes
        // the max scroll amount, while the older ViewTreeObserver path hides it on the first
        // scroll anywhere in the tree.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new Scroll());
        } else {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new HideBlinkOnScroll());
        }

        enhancer.setOnClickListener(new Enhancer());
        crop.setOnClickListener(new Crop());
        orientation.setOnClickListener(new Orientation());
        effects.setOnClickListener(new Effects());
        overlays.setOnClickListener(new Overlays());

        frames.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(
                        UNIK_PhotoEditor.this,
                        UNIK_FramesActivity.class));
                // The frames tool is the only tool button that also shows the ad.
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });

        border.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(
                        UNIK_PhotoEditor.this,
                        UNIK_BorderActivity.class));
            }
        });

        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves and shares only when there is an edited image. This screen finishes either
                // way, unless the save fails: then it stays, with the edit.
                if (edBitmap != null) {
                    // On failure the toast appears and the method returns before finish, so the
                    // user stays with the edit and can press done again.
                    if (!SaveImage(convertBitmap(frameLayout))) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_err), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(UNIK_PhotoEditor.this,
                            UNIK_Share_Activity.class);
                    // file was set by SaveImage above.
                    intent.putExtra("path", file.getAbsolutePath());
                    startActivity(intent);
                }
                // Runs even when edBitmap is null, so done with no image simply closes the screen
                // without saving or sharing.
                finish();
                overridePendingTransition(R.anim.trans_right_in,
                        R.anim.trans_right_out);
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });

        // Returning true consumes the whole gesture, which is what lets ACTION_UP reach this
        // listener. Other actions, such as ACTION_CANCEL, leave whichever image is showing.
        compare.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // PRESSED
                    case MotionEvent.ACTION_DOWN:
                        image.setImageBitmap(bitmap);
                        break;
                    // RELEASED
                    case MotionEvent.ACTION_UP:
                        image.setImageBitmap(edBitmap);
                        break;
                }

                return true;
            }

        });
    }

    /**
     * Writes a JPEG at quality 90 into a folder named after the app, as "Image-" plus the current
     * milliseconds. Returns false when the write fails.
     */
    public boolean SaveImage(Bitmap bmp) {
        // The folder sits at the external storage root and is named by the app_name string; mkdirs
        // returns false when the folder already exists, so its result is not checked.
        File myDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        myDir.mkdirs();
        // Names use the current milliseconds: a save at 123 ms gives Image-123.jpg. Two saves in
        // the same millisecond hit the same name, and the delete below clears the older file.
        String fname = "Image-" + System.currentTimeMillis() + ".jpg";

        file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        // try-with-resources closes the stream even when compress throws. A null bmp throws inside
        // the try, which is caught and reported as false after the empty file has already been
        // created.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds the view's drawing cache and returns it, so the saved image is the layout as drawn,
     * with any children layered over the photo. The returned bitmap is held by the view's cache.
     */
    public Bitmap convertBitmap(FrameLayout layout) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        return layout.getDrawingCache();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time a tool activity returns, so whatever edBitmap
        // holds at that point is shown.
        image.setImageBitmap(edBitmap);
    }

    @Override
    protected void onDestroy() {
        // edBitmap can be the same object as bitmap; calling recycle again on an already recycled
        // bitmap does nothing, and nulling both forces the next launch to supply a new image.
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (edBitmap != null) {
            edBitmap.recycle();
            edBitmap = null;
        }
    }

    class Back implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Leaves without saving; the statics are cleared later by onDestroy.
            finish();
        }
    }

    class Enhancer implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(
                    UNIK_PhotoEditor.this,
                    UNIK_CBSSActivity.class));
        }
    }

    class Crop implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UNIK_PhotoEditor.this, UNIK_CropActivity.class);
            // Passes forcalrel's height in pixels under "forcal"; this is 0 if the tap happens
            // before the first layout pass.
            intent.putExtra("forcal", forcalrel.getHeight());
            startActivity(intent);
        }
    }

    class Orientation implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(
                    UNIK_PhotoEditor.this,
                    UNIK_OrientationActivity.class));
        }
    }

    class Effects implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(
                    UNIK_PhotoEditor.this,
                    UNIK_EffectsActivity.class));
        }
    }

    class Overlays implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(
                    UNIK_PhotoEditor.this,
                    UNIK_OverlaysActivity.class));
        }
    }

    class Scroll implements View.OnScrollChangeListener {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // The hint hides only past the scroll view's max scroll amount. For example, with an
            // amount of 540, scrollX 540 keeps it and 541 hides it.
            if (scrollView.getMaxScrollAmount() < scrollX) {
                img_blink.clearAnimation();
                img_blink.setVisibility(View.GONE);
            }
        }
    }

    class HideBlinkOnScroll implements ViewTreeObserver.OnScrollChangedListener {
        @Override
        public void onScrollChanged() {
            // Fires for any scroll in the view tree, so the hint goes away on the very first
            // movement.
            img_blink.clearAnimation();
            img_blink.setVisibility(View.GONE);
        }
    }
}
