/*
 * Shows a copy of a bitmap with a pair of draggable guide lines over it: two vertical lines when
 * id is "1", or two horizontal lines when id is "2". setImageBitmap copies the bitmap and resets
 * the guide positions. onDraw paints the guides from those positions, and onTouchEvent moves a
 * guide when a drag lands near its circular handle, then redraws. The positions and sizes are
 * static, so every instance shares them and the last bitmap set decides them.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

public class UNIK_CanvasView extends ImageView {
	Canvas canvas;
	Bitmap bit;
	/**
	 * Guide coordinates are in bitmap pixels and are drawn straight onto the view canvas. dpTopx
	 * is the handle radius; it is first set in onDraw and stays zero until the first draw.
	 */
	static int width, height, dpTopx, leftX, handleY, rightX, topY,bottomY,handleX,dpTopx1;
	String id;
	float newX0, newX1, newX2;
							private boolean needLine = true;
							
	public UNIK_CanvasView(Context context, Bitmap bitmap, String id) {
		super(context);
		bit = bitmap;
		this.id = id;
		setImageBitmap(bit);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {

		width = bitmap.getWidth();
		height = bitmap.getHeight();
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		dpTopx1 = (int) (20 * metrics.density);
		// Drawing the source into a fresh ARGB_8888 bitmap gives the view its own copy, so the
		// caller's bitmap is not the one displayed.
		Bitmap bitmap1 = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap1);
		canvas.drawBitmap(bitmap, 0, 0, null);
		super.setImageBitmap(bitmap1);
		// Starting guide positions: for a 900x1200 bitmap, leftX=300, rightX=750, topY=300 and
		// bottomY=840.
		leftX = width / 3;
		handleY = height / 2;
		// width / 3 is integer division done before the multiply, so a 1000 px width gives 333 *
		// 2.5 = 832.
		rightX= (int) ((width / 3)*2.5);
		topY=height / 4;
		handleX=width / 2;
		bottomY=(int) ((height / 4)*2.8);
		

	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint linePaint = new Paint();
		Paint roundPaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(getResources().getColor(R.color.line));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeWidth(5f);
		roundPaint.setAntiAlias(true);
		roundPaint.setColor(getResources().getColor(R.color.round));
		roundPaint.setStyle( Paint.Style.STROKE);
		roundPaint.setStrokeJoin(Paint.Join.ROUND);
		roundPaint.setStrokeWidth(5f);
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		dpTopx = (int) (20 * metrics.density);
		if(id.equals("1"))
		{
			if(needLine)
			{

				canvas.drawLine(leftX, 0, leftX, height, linePaint);
				canvas.drawLine(rightX, 0, rightX, height, linePaint);
				canvas.drawCircle(leftX, handleY, dpTopx, roundPaint);
				canvas.drawCircle(rightX, handleY, dpTopx, roundPaint);
			}
		}
		else if(id.equals("2"))
		{
			if(needLine)
			{

				canvas.drawLine(0, topY, width, topY, linePaint);
				canvas.drawLine(0, bottomY, width, bottomY, linePaint);
				canvas.drawCircle(handleX, topY, dpTopx, roundPaint);
				canvas.drawCircle(handleX, bottomY, dpTopx, roundPaint);
			}
		}
		
		

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			newX0 = x;
			newX1 = x;
			newX2 = x;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move counts only while the finger is within 50 px (raw pixels, not dp) of a handle
			// centre. The inner check keeps the handle's circle inside the bounds and clear of the
			// other guide's circle, so leftX stays left of rightX and topY above bottomY. All four
			// checks run whatever the id is.
			if (x >= leftX - 50 && x <= leftX + 50 && y >= handleY - 50 && y <= handleY + 50) {
				// With dpTopx 40 and rightX 750, leftX can only take an x from 40 to 670.
				if ((x - dpTopx) >= 0 && (x + dpTopx) <= (rightX - dpTopx)) {
					leftX = (int) x;
				}
			}
			if (x >= rightX - 50 && x <= rightX + 50 && y >= handleY - 50 && y <= handleY + 50) {
				if ((x - dpTopx) >= (leftX + dpTopx) && (x + dpTopx) <= width) {
					rightX = (int) x;
				}
			}
			if (x >= handleX - 50 && x <= handleX + 50 && y >= topY - 50 && y <= topY + 50) {
				if ((y - dpTopx) >= 0 && (y + dpTopx) <= (bottomY - dpTopx)) {
					topY = (int) y;
				}
			}
			if (x >= handleX - 50 && x <= handleX + 50 && y >= bottomY - 50 && y <= bottomY + 50) {
				if ((y - dpTopx) >= (topY + dpTopx) && (y + dpTopx) <= height) {
					bottomY = (int) y;
				}
			}
			invalidate();
			break;
		}
		// Returning true for every event keeps the later MOVE and UP events of the gesture coming
		// to this view.
		return true;
	}
	
	
	 /**
	  * Passing false hides the guides on the next draw and passing true brings them back. The
	  * guide positions are kept either way.
	  */
	 public void removeLineAndInvalidate(boolean b) {
		 needLine = b;
		 invalidate();
		 
}
}
