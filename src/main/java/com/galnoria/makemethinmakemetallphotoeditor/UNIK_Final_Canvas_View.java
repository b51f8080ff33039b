package com.galnoria.makemethinmakemetallphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * Splits the image into four strips at two cut lines read from UNIK_CanvasView: x0 and x2 when id
 * is "1", otherwise y3 and y5. The seekbar offset shrinks the two outer strips and stretches the
 * two inner ones, and the result is redrawn into bitmap2.
 */
public class UNIK_Final_Canvas_View extends ImageView {

	int cutLeft, cutTop, cutBottom, cutRight,cutMid,cutMiddle;
	/**
	 * Static, so every instance shares these strips, and a new view replaces those of an earlier
	 * one.
	 */
	static Bitmap bitmap1, bitmap2, bitmap3,bitmap4,bitmap5,bitmap6,bitmap7,bitmap8,bitmap9,bitmap10;
	int width, height;
	Canvas mCanvas;
	private boolean needToDraw = true;
	int screenWidth, screenHeight;
	int progress =0;
	String id;
	SeekBar seekBar;
	
	public UNIK_Final_Canvas_View(Context context, Bitmap bitmap,String id,SeekBar seekBar) {
		super(context);
		bitmap1 = bitmap;
		this.id = id;
		this.seekBar= seekBar;
		setImageBitmap(bitmap1);
	}

	@SuppressLint("NewApi")
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		bitmap2 = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		mCanvas = new Canvas(bitmap2);
		mCanvas.drawBitmap(bitmap, 0, 0, null);
		if(id.equals("1")){
			cutLeft = UNIK_CanvasView.x0;
			cutRight= UNIK_CanvasView.x2;
			// Example: cutLeft 100, cutRight 300 gives cutMid 200. The strip widths are then 100,
			// 101, 101 and width-300, so each inner strip takes one extra pixel.
			cutMid =(cutLeft+cutRight)/2;
			// Requires cutLeft > 0 and cutRight < width, or createBitmap throws for a zero-size or
			// out-of-range strip.
			bitmap3 = Bitmap.createBitmap(bitmap, 0, 0, cutLeft, height);
			bitmap9 = bitmap3;
			bitmap4 =Bitmap.createBitmap(bitmap, cutLeft, 0, cutMid-(cutLeft-1), height);
			bitmap7 = bitmap4;
			bitmap5 =Bitmap.createBitmap(bitmap, cutMid, 0, cutRight-(cutMid-1), height);
			bitmap8 = bitmap5;
			bitmap6 =Bitmap.createBitmap(bitmap, cutRight, 0, width-cutRight, height);
			bitmap10 = bitmap6;
		}else{
			cutTop = UNIK_CanvasView.y3;
			cutBottom= UNIK_CanvasView.y5;
			cutMiddle =(cutTop+cutBottom)/2;
			bitmap3 = Bitmap.createBitmap(bitmap, 0, 0, width, cutTop);
			bitmap9 = bitmap3;
			bitmap4 =Bitmap.createBitmap(bitmap, 0, cutTop, width, cutMiddle-(cutTop-1));
			bitmap7 = bitmap4;
			bitmap5 =Bitmap.createBitmap(bitmap, 0, cutMiddle, width, cutBottom-(cutMiddle-1));
			bitmap8 = bitmap5;
			bitmap6 =Bitmap.createBitmap(bitmap, 0, cutBottom, width, height-cutBottom);
			bitmap10 = bitmap6;
		}
		
		
		// Runs on every setImageBitmap call and replaces any earlier listener on the seekbar.
		seekBar.setOnSeekBarChangeListener(new Seekbar());
		// Calls the superclass because this.setImageBitmap would re-split and recurse. bitmap2 is
		// shown so that drawing into mCanvas changes what is displayed.
		super.setImageBitmap(bitmap2);
	}
	public Bitmap getBitmap2() {
		return bitmap2;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.line));
		paint.setStrokeWidth(4);
		// outer strips shrink and inner strips grow by progress (or the reverse when negative)
		if(id.equals("1")){
			// createScaledBitmap throws if a width reaches 0. Positive progress must stay below
			// the outer strip widths, and negative progress must stay within the inner strip
			// widths.
			bitmap9 =Bitmap.createScaledBitmap(bitmap3,bitmap3.getWidth()-progress,bitmap3.getHeight(), true);
			bitmap7 =Bitmap.createScaledBitmap(bitmap4,bitmap4.getWidth()+progress,bitmap4.getHeight(), true);
			bitmap8 =Bitmap.createScaledBitmap(bitmap5,bitmap5.getWidth()+progress,bitmap5.getHeight(), true);
			bitmap10 =Bitmap.createScaledBitmap(bitmap6,bitmap6.getWidth()-progress,bitmap6.getHeight(), true);
					
			mCanvas.drawBitmap(bitmap9, 0,0, null);
			// The strips start at 0, cutLeft-progress, cutMid and cutRight+progress. With progress
			// 10, the outer strips lose 20 pixels and the inner strips gain 20, so the total width
			// stays the same.
			mCanvas.drawBitmap(bitmap7, cutLeft-progress,0, null);
			mCanvas.drawBitmap(bitmap8, cutMid+progress-progress, 0, null);
			mCanvas.drawBitmap(bitmap10, cutRight+(progress*2)-progress,0, null);
			if (needToDraw) {
				// The guide lines go on the view canvas, not into bitmap2, so getBitmap2 returns
				// the image without them.
				canvas.drawLine(cutLeft-progress, 0, cutLeft-progress,height, paint);
				canvas.drawLine( cutRight+(progress*2)-progress, 0,cutRight+(progress*2)-progress, height,paint);
			}
		}else{
			bitmap9 =Bitmap.createScaledBitmap(bitmap3,bitmap3.getWidth(),bitmap3.getHeight()-progress, true);
			bitmap7 =Bitmap.createScaledBitmap(bitmap4,bitmap4.getWidth(),bitmap4.getHeight()+progress, true);
			bitmap8 =Bitmap.createScaledBitmap(bitmap5,bitmap5.getWidth(),bitmap5.getHeight()+progress, true);
			bitmap10 =Bitmap.createScaledBitmap(bitmap6,bitmap6.getWidth(),bitmap6.getHeight()-progress, true);
					
			mCanvas.drawBitmap(bitmap9, 0, 0, null);
			mCanvas.drawBitmap(bitmap7, 0, cutTop-progress, null);
			mCanvas.drawBitmap(bitmap8, 0, cutMiddle+progress-progress, null);
			mCanvas.drawBitmap(bitmap10, 0, cutBottom+(progress*2)-progress, null);
			if (needToDraw) {
				canvas.drawLine(0,cutTop-progress, width, cutTop-progress,paint);
				canvas.drawLine(0, cutBottom+(progress*2)-progress,width, cutBottom+(progress*2)-progress, paint);
			}
		}
		
	}
	
	class Seekbar implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar myseekbar, int progress,
				boolean flag) {
			setProgress(progress);
		}

		

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
	}
	
	public void setProgress(int progress){
		// the seekbar's midpoint means no change
		this.progress = progress-(seekBar.getMax()/2);
		invalidate();

	}
	
	/**
	 * Passing false hides the guide lines on the next draw.
	 */
	public void removeLineAndInvalidate(boolean b) {
		needToDraw = b;
		invalidate();

	}
	
}
