package com.galnoria.makemethinmakemetallphotoeditor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the bitmap through a mutable copy and overlays draggable guides. For id "1" these are two
 * vertical lines with handles, for id "2" two horizontal lines; any other id draws no guides.
 */
public class UNIK_CanvasView extends ImageView {
	Canvas canvas;
	Bitmap bit;
	/**
	 * These are static, so every instance shares them, and the latest setImageBitmap call resets
	 * them.
	 */
	static int width, height, dpTopx, x0, y0, x2, y3,y5,x3,dpTopx1;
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
		// The field canvas draws into this copy, never into the caller's bitmap.
		Bitmap bitmap1 = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap1);
		canvas.drawBitmap(bitmap, 0, 0, null);
		super.setImageBitmap(bitmap1);
		// Starting guide positions: for a 900x1200 bitmap, x0=300, x2=750, y3=300 and y5=840.
		x0 = width / 3;
		y0 = height / 2;
		x2= (int) ((width / 3)*2.5);
		y3=height / 4;
		x3=width / 2;
		y5=(int) ((height / 4)*2.8);
		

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
		// The handle radius is 20 dp, so on a density-3 screen it is 60 px.
		dpTopx = (int) (20 * metrics.density);
		if(id.equals("1"))
		{
			if(needLine)
			{

				canvas.drawLine(x0, 0, x0, height, linePaint);
				canvas.drawLine(x2, 0, x2, height, linePaint);
				canvas.drawCircle(x0, y0, dpTopx, roundPaint);
				canvas.drawCircle(x2, y0, dpTopx, roundPaint);
			}
		}
		else if(id.equals("2"))
		{
			if(needLine)
			{

				canvas.drawLine(0, y3, width, y3, linePaint);
				canvas.drawLine(0, y5, width, y5, linePaint);
				canvas.drawCircle(x3, y3, dpTopx, roundPaint);
				canvas.drawCircle(x3, y5, dpTopx, roundPaint);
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
			// other guide's circle, so x0 stays left of x2 and y3 above y5. All four checks run
			// whatever the id is.
			if (x >= x0 - 50 && x <= x0 + 50 && y >= y0 - 50 && y <= y0 + 50) {
				if ((x - dpTopx) >= 0 && (x + dpTopx) <= (x2 - dpTopx)) {
					x0 = (int) x;
				}
			}
			if (x >= x2 - 50 && x <= x2 + 50 && y >= y0 - 50 && y <= y0 + 50) {
				if ((x - dpTopx) >= (x0 + dpTopx) && (x + dpTopx) <= width) {
					x2 = (int) x;
				}
			}
			if (x >= x3 - 50 && x <= x3 + 50 && y >= y3 - 50 && y <= y3 + 50) {
				if ((y - dpTopx) >= 0 && (y + dpTopx) <= (y5 - dpTopx)) {
					y3 = (int) y;
				}
			}
			if (x >= x3 - 50 && x <= x3 + 50 && y >= y5 - 50 && y <= y5 + 50) {
				if ((y - dpTopx) >= (y3 + dpTopx) && (y + dpTopx) <= height) {
					y5 = (int) y;
				}
			}
			invalidate();
			break;
		}
		return true;
	}
	
	
	 /**
	  * Passing false hides the guides and handles, and true shows them again.
	  */
	 public void removeLineAndInvalidate(boolean b) {
		 needLine = b;
		 invalidate();
		 
}
}
