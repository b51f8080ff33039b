/*
 * Applies one of four fixed colour treatments, each computed from the editor's untouched bitmap.
 * Pressing another button replaces the effect instead of stacking on it. Every choice except
 * original goes through applyMatrix.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Effects: original, black and white, sepia and negative, each showing the editor's image with
 * that colour effect.
 */
public class UNIK_EffectsActivity extends UNIK_ToolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpTool(R.layout.unik_activity_effects);

		findViewById(R.id.original).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// result becomes the editor's own bitmap again, so done hands back the very same
				// object.
				show(bitmap);
			}
		});
		findViewById(R.id.blackwhite).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);
				show(applyMatrix(bitmap, matrix));
			}
		});
		findViewById(R.id.sepia).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);
				ColorMatrix tint = new ColorMatrix();
				// After the grey step, red stays full while green and blue are scaled to 0.89 and
				// 0.71.
				tint.setScale(1f, 0.89f, 0.71f, 1f);
				matrix.postConcat(tint);
				show(applyMatrix(bitmap, matrix));
			}
		});
		findViewById(R.id.negative).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each colour channel becomes 255 minus itself, so 200 becomes 55, while alpha is
				// left unchanged.
				show(applyMatrix(bitmap, new ColorMatrix(new float[] {
						-1, 0, 0, 0, 255,
						0, -1, 0, 0, 255,
						0, 0, -1, 0, 255,
						0, 0, 0, 1, 0 })));
			}
		});
	}
}
