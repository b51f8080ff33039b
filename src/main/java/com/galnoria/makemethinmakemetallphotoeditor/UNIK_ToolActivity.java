/*
 * Base for the editor's tool screens. A subclass calls setUpTool with its layout in onCreate,
 * after super.onCreate and before looking up its own views. setUpTool loads the shared image and
 * wires up back, done and the optional compare button. Two bitmaps are kept: the untouched input
 * and the result on show. Subclasses display changes through show, and may override finalResult,
 * as crop does, to decide what done writes back.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * What the editor's tool screens share, in the way of UNIK_OverlaysActivity: no title, full
 * screen, a header with back, the title and done, the image, and, where the layout has one, a
 * compare button. Each starts from UNIK_PhotoEditor.edBitmap; done puts the result into
 * UNIK_PhotoEditor.edBitmap and finishes, and back leaves it unchanged.
 */
public abstract class UNIK_ToolActivity extends Activity {

	TextView headertext;
	Typeface ttf;
	Button compare;
	/**
	 * Looked up by id; the crop layout supplies a CropView here.
	 */
	ImageView image;
	ImageButton done;

	/**
	 * bitmap is the editor's image and is never modified here. result is what the user sees.
	 */
	Bitmap bitmap, result;

	protected void setUpTool(int layout) {
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(layout);

		headertext = (TextView) findViewById(R.id.headertext);
		image = (ImageView) findViewById(R.id.image);
		done = (ImageButton) findViewById(R.id.done);
		// Null when the layout has no compare id, which setUpTool checks below.
		compare = (Button) findViewById(R.id.compare);

		// Read once at setup, so a later change to edBitmap while this screen is open isn't seen.
		bitmap = UNIK_PhotoEditor.edBitmap;
		result = bitmap;
		image.setImageBitmap(bitmap);

		// The font must exist in the app's assets, or createFromAsset throws.
		ttf = Typeface.createFromAsset(getAssets(), "open-sans.semibold.ttf");
		headertext.setTypeface(ttf);

		findViewById(R.id.btn_bck).setOnClickListener(new Back());
		done.setOnClickListener(new Done());
		if (compare != null) {
			compare.setTypeface(ttf);
			compare.setOnTouchListener(new Compare());
		}
	}

	void show(Bitmap b) {
		// Only result changes; bitmap stays the starting point for the tools that recompute from
		// scratch.
		result = b;
		image.setImageBitmap(result);
	}

	/**
	 * What done hands to the editor.
	 */
	Bitmap finalResult() {
		return result;
	}

	/**
	 * Returns a new bitmap of src drawn through the colour matrix.
	 */
	static Bitmap applyMatrix(Bitmap src, ColorMatrix matrix) {
		// The output is always ARGB_8888 at the size of src, whatever src's own config is.
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}

	class Back implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class Done implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Done writes back the result, while back only finishes, which is why back leaves
			// edBitmap as it was.
			UNIK_PhotoEditor.edBitmap = finalResult();
			finish();
		}
	}

	/**
	 * Shows the editor's image while pressed, the result on release.
	 */
	class Compare implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only down and up swap the image; all other events are consumed and ignored.
				image.setImageBitmap(bitmap);
				break;
			case MotionEvent.ACTION_UP:
				image.setImageBitmap(result);
				break;
			}
			return true;
		}
	}
}
