/*
 * Lets the user choose a rectangle on a scaled view of the editor's image and crops to it on done.
 * onCreate sizes the view so the image keeps its aspect ratio within the screen width and the
 * forcal height. CropView keeps the rectangle in view pixels. finalResult maps it back to image
 * pixels using the ratio of image width to view width. The rectangle is reset whenever the view's
 * size changes.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Crop: the image fitted into the screen's width and the "forcal" height that the editor passes,
 * with a crop rectangle dragged by its inside to move it and by its corners to resize it. Done
 * crops the editor's image to that rectangle, in the image's own pixels.
 */
public class UNIK_CropActivity extends UNIK_ToolActivity {

	CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpTool(R.layout.unik_activity_crop);
		cropView = (CropView) image;

		// Takes the smaller ratio so both sides fit. For a 2000x1500 image, a 1080-pixel screen
		// and forcal 900, the ratios are 0.54 and 0.6, giving a view of 1080x810. A missing forcal
		// extra reads as 0.
		float scale = Math.min(getResources().getDisplayMetrics().widthPixels / (float) bitmap.getWidth(),
				getIntent().getIntExtra("forcal", 0) / (float) bitmap.getHeight());
		ViewGroup.LayoutParams params = cropView.getLayoutParams();
		params.width = Math.round(bitmap.getWidth() * scale);
		params.height = Math.round(bitmap.getHeight() * scale);
	}

	@Override
	Bitmap finalResult() {
		// One ratio serves both axes because the view was sized with a single scale. For a
		// 2000-pixel image in a 1080-pixel view it is about 1.85, so a right edge at 1080 becomes
		// 2000.
		float scale = bitmap.getWidth() / (float) cropView.getWidth();
		RectF r = cropView.rect;
		int left = Math.round(r.left * scale), top = Math.round(r.top * scale);
		// Rounding can pass the image's edge, so right and bottom are capped. Left and top stay at
		// or above 0 because the touch handling never lets the rectangle leave the view.
		int right = Math.min(bitmap.getWidth(), Math.round(r.right * scale));
		int bottom = Math.min(bitmap.getHeight(), Math.round(r.bottom * scale));
		return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
	}

	/**
	 * Shows the image stretched to its own size with the crop rectangle over it, kept inside it.
	 */
	public static class CropView extends ImageView {
		RectF rect = new RectF();
		Paint paint = new Paint();
		/**
		 * The corner being dragged: 0 top left, 1 top right, 2 bottom left, 3 bottom right; 4 moves
		 * the whole rectangle and -1 does nothing.
		 */
		int corner = -1;
		float lastX, lastY, touch;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setScaleType(ScaleType.FIT_XY);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			touch = UNIK_ImageUtils.dpToPx(context, 24);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Starts inset by a tenth on each side, for example 108 to 972 across a 1080-pixel
			// view.
			rect.set(w / 10f, h / 10f, w * 9 / 10f, h * 9 / 10f);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawRect(rect, paint);
			// The handles are drawn at a third of the touch distance, 8 dp against 24 dp.
			canvas.drawCircle(rect.left, rect.top, touch / 3, paint);
			canvas.drawCircle(rect.right, rect.top, touch / 3, paint);
			canvas.drawCircle(rect.left, rect.bottom, touch / 3, paint);
			canvas.drawCircle(rect.right, rect.bottom, touch / 3, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX(), y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Corners win over the inside: a point within touch of a corner picks that corner.
				// Since the rectangle is at least 2 * touch on each side, no point is that close
				// to two corners at once.
				corner = -1;
				float[] xs = { rect.left, rect.right, rect.left, rect.right };
				float[] ys = { rect.top, rect.top, rect.bottom, rect.bottom };
				for (int i = 0; i < 4; i++) {
					if (Math.abs(x - xs[i]) < touch && Math.abs(y - ys[i]) < touch) {
						corner = i;
					}
				}
				if (corner < 0 && rect.contains(x, y)) {
					corner = 4;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (corner == 4) {
					// Each step is capped so the rectangle stops at the view's edges: with left at
					// 10, a drag of -30 moves it by only -10.
					rect.offset(Math.max(-rect.left, Math.min(getWidth() - rect.right, x - lastX)),
							Math.max(-rect.top, Math.min(getHeight() - rect.bottom, y - lastY)));
				} else if (corner >= 0) {
					// The rectangle keeps at least twice the touch size on each side.
					if (corner % 2 == 0) {
						// Corners 0 and 2 move the left edge and 1 and 3 the right; corners 0 and
						// 1 move the top and 2 and 3 the bottom.
						rect.left = Math.max(0, Math.min(x, rect.right - 2 * touch));
					} else {
						rect.right = Math.min(getWidth(), Math.max(x, rect.left + 2 * touch));
					}
					if (corner < 2) {
						rect.top = Math.max(0, Math.min(y, rect.bottom - 2 * touch));
					} else {
						rect.bottom = Math.min(getHeight(), Math.max(y, rect.top + 2 * touch));
					}
				}
				invalidate();
				break;
			}
			// Recorded on every event, including down, so each move's offset is measured from the
			// previous event.
			lastX = x;
			lastY = y;
			// Returning true for the down event is what makes the view receive the move events
			// that follow.
			return true;
		}
	}
}
