/*
 * Draws one of three frame drawables over a mutable copy of the editor's bitmap, stretched to
 * cover it entirely. Every click starts from the untouched bitmap, so a new frame replaces the
 * previous one.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Frames: each button draws its frame over the editor's image, stretched to its size.
 */
public class UNIK_FramesActivity extends UNIK_ToolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpTool(R.layout.unik_activity_frames);

		findViewById(R.id.frame1).setOnClickListener(new Frame(R.drawable.editor_frame1));
		findViewById(R.id.frame2).setOnClickListener(new Frame(R.drawable.editor_frame2));
		findViewById(R.id.frame3).setOnClickListener(new Frame(R.drawable.editor_frame3));
	}

	class Frame implements OnClickListener {
		int drawable;

		Frame(int drawable) {
			this.drawable = drawable;
		}

		@Override
		public void onClick(View v) {
			// The copy must be mutable for a Canvas to draw on it, and copying leaves bitmap
			// itself unchanged.
			Bitmap framed = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			Bitmap frame = BitmapFactory.decodeResource(getResources(), drawable);
			// A null source rectangle draws the whole frame, scaled to the image's bounds whatever
			// their aspect ratio.
			new Canvas(framed).drawBitmap(frame, null, new Rect(0, 0, framed.getWidth(), framed.getHeight()), null);
			show(framed);
		}
	}
}
