/*
 * Recomputes the enhanced image from the editor's untouched bitmap whenever any of the four bars
 * changes, through one shared Enhance listener. enhance reads all four bars and builds one colour
 * matrix: saturation first, then contrast and brightness. It runs that matrix with applyMatrix and
 * then sharpens the output, but only when the sharpness bar is off its middle. middle is taken
 * from contrast alone, so all four bars are read against contrast's maximum.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * Enhancer: contrast, brightness, saturation and sharpness, one seek bar each, whose middle means
 * no change. Every move computes the result again from the editor's image with all four values.
 */
public class UNIK_CBSSActivity extends UNIK_ToolActivity {

	SeekBar contrast, brightness, saturation, sharpness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpTool(R.layout.unik_activity_cbss);

		contrast = (SeekBar) findViewById(R.id.contrast);
		brightness = (SeekBar) findViewById(R.id.brightness);
		saturation = (SeekBar) findViewById(R.id.saturation);
		sharpness = (SeekBar) findViewById(R.id.sharpness);

		OnSeekBarChangeListener listener = new Enhance();
		contrast.setOnSeekBarChangeListener(listener);
		brightness.setOnSeekBarChangeListener(listener);
		saturation.setOnSeekBarChangeListener(listener);
		sharpness.setOnSeekBarChangeListener(listener);
	}

	/**
	 * Each bar runs from 0 to twice its middle. Contrast and saturation scale by 0 to 2, brightness
	 * adds -255 to 255, and sharpness gives the kernel a weight of -1 to 1.
	 */
	Bitmap enhance() {
		float middle = contrast.getMax() / 2f;
		float c = contrast.getProgress() / middle;
		float b = (brightness.getProgress() - middle) / middle * 255;
		// The offset keeps grey 128 fixed under any contrast. With a maximum of 100, contrast at
		// 75 and brightness at its middle, c is 1.5 and t is 128 * -0.5 = -64, so 128 maps to 128
		// * 1.5 - 64 = 128.
		float t = 128 * (1 - c) + b;

		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation.getProgress() / middle);
		// postConcat places the contrast and brightness matrix after the saturation one, so
		// saturation is applied first.
		matrix.postConcat(new ColorMatrix(new float[] {
				c, 0, 0, 0, t,
				0, c, 0, 0, t,
				0, 0, c, 0, t,
				0, 0, 0, 1, 0 }));
		Bitmap out = applyMatrix(bitmap, matrix);

		float amount = (sharpness.getProgress() - middle) / middle;
		// At exactly the middle the pixel pass is skipped and the matrix output is returned as it
		// is.
		return amount == 0 ? out : sharpen(out, amount);
	}

	/**
	 * Applies the 3x3 kernel 0,-a,0 / -a,1+4a,-a / 0,-a,0 to every pixel but the edge ones.
	 */
	static Bitmap sharpen(Bitmap src, float a) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		// Starting from a copy leaves the one-pixel edge unchanged, and an image under 3 pixels on
		// either side comes back unchanged. Neighbours are read from in, so every pixel uses
		// original values and never ones already sharpened.
		int[] out = in.clone();
		for (int y = 1; y < h - 1; y++) {
			for (int x = 1; x < w - 1; x++) {
				int i = y * w + x;
				int pixel = in[i] & 0xff000000;
				// Shifts 0, 8 and 16 handle blue, green and red; alpha was already copied from the
				// centre pixel. With a at 1, a centre of 100 and four neighbours of 80, v is 100 *
				// 5 - 320 = 180. A flat area stays as it is because the weights add up to 1.
				for (int shift = 0; shift <= 16; shift += 8) {
					int near = ((in[i - 1] >> shift) & 255) + ((in[i + 1] >> shift) & 255)
							+ ((in[i - w] >> shift) & 255) + ((in[i + w] >> shift) & 255);
					int v = Math.round(((in[i] >> shift) & 255) * (1 + 4 * a) - a * near);
					// Clamping to 0..255 stops a value from spilling into the bits of the next
					// channel.
					pixel |= Math.max(0, Math.min(255, v)) << shift;
				}
				out[i] = pixel;
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	class Enhance implements OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			show(enhance());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
	}
}
