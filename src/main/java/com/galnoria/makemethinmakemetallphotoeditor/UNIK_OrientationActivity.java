/*
 * Rotates or mirrors the current result with a fixed matrix per button, so presses accumulate; two
 * right turns make a half turn. Each Turn builds its matrix once, when it is constructed, and
 * reuses it on every click.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Orientation: rotate left, rotate right, flip horizontally and flip vertically, each applied to
 * the current result so that they add up.
 */
public class UNIK_OrientationActivity extends UNIK_ToolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpTool(R.layout.unik_activity_orientation);

		findViewById(R.id.rotate_left).setOnClickListener(new Turn(-90, 1, 1));
		findViewById(R.id.rotate_right).setOnClickListener(new Turn(90, 1, 1));
		findViewById(R.id.flip_horizontal).setOnClickListener(new Turn(0, -1, 1));
		findViewById(R.id.flip_vertical).setOnClickListener(new Turn(0, 1, -1));
	}

	class Turn implements OnClickListener {
		Matrix matrix = new Matrix();

		Turn(float degrees, float scaleX, float scaleY) {
			matrix.setScale(scaleX, scaleY);
			// Scale is applied before rotation; each button sets either a rotation or a flip,
			// never both.
			matrix.postRotate(degrees);
		}

		@Override
		public void onClick(View v) {
			// createBitmap shifts the transformed image back to the origin, so a 300x200 result
			// turned right comes out 200x300.
			show(Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true));
		}
	}
}
