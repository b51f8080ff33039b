/*
 * Makes a drawable copy of the bitmap in result, cuts it once into four strips along one axis, and
 * then on every redraw rescales those strips by a signed offset and paints them back into result
 * through mCanvas. setImageBitmap does the split and attaches the seekbar listener. The listener
 * forwards each seekbar position to setProgress, which turns it into the offset and invalidates
 * the view so onDraw rebuilds the image. The bitmaps are static, so every instance of this view
 * shares them.
 */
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
 * Splits the image into four strips at two cut lines read from UNIK_CanvasView: leftX and rightX
 * when id is "1", otherwise topY and bottomY. The seekbar offset shrinks the two outer strips and
 * stretches the two inner ones, and the outcome is redrawn into result.
 */
public class UNIK_Final_Canvas_View extends ImageView {

	int cutLeft, cutTop, cutBottom, cutRight,cutMid,cutMiddle;
	/**
	 * The four strip bitmaps keep the unscaled pixels from the split. The scaled ones are rebuilt
	 * from them on each draw, so offsets never compound.
	 */
	static Bitmap source, result, firstStrip,secondStrip,thirdStrip,fourthStrip,scaledSecond,scaledThird,scaledFirst,scaledFourth;
	int width, height;
	Canvas mCanvas;
	private boolean needToDraw = true;
	int screenWidth, screenHeight;
	int progress =0;
	String id;
	SeekBar seekBar;
	
	public UNIK_Final_Canvas_View(Context context, Bitmap bitmap,String id,SeekBar seekBar) {
		super(context);
		// id and seekBar must be assigned before setImageBitmap runs, because the override reads
		// both.
		source = bitmap;
		this.id = id;
		this.seekBar= seekBar;
		setImageBitmap(source);
	}

	@SuppressLint("NewApi")
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		result = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		mCanvas = new Canvas(result);
		mCanvas.drawBitmap(bitmap, 0, 0, null);
		if(id.equals("1")){
			cutLeft = UNIK_CanvasView.leftX;
			cutRight= UNIK_CanvasView.rightX;
			// Example: cutLeft 100 and cutRight 300 give cutMid 200. The second strip starts at x
			// 100 and is 101 wide, covering 100..200. The third starts at 200 and is 101 wide,
			// covering 200..300, and the fourth starts at 300.
			cutMid =(cutLeft+cutRight)/2;
			// Bitmap.createBitmap throws on a zero or negative size or an area past the edge, so 0
			// < cutLeft and cutRight < width must hold.
			firstStrip = Bitmap.createBitmap(bitmap, 0, 0, cutLeft, height);
			scaledFirst = firstStrip;
			secondStrip =Bitmap.createBitmap(bitmap, cutLeft, 0, cutMid-(cutLeft-1), height);
			scaledSecond = secondStrip;
			thirdStrip =Bitmap.createBitmap(bitmap, cutMid, 0, cutRight-(cutMid-1), height);
			scaledThird = thirdStrip;
			fourthStrip =Bitmap.createBitmap(bitmap, cutRight, 0, width-cutRight, height);
			scaledFourth = fourthStrip;
		}else{
			cutTop = UNIK_CanvasView.topY;
			cutBottom= UNIK_CanvasView.bottomY;
			cutMiddle =(cutTop+cutBottom)/2;
			firstStrip = Bitmap.createBitmap(bitmap, 0, 0, width, cutTop);
			scaledFirst = firstStrip;
			secondStrip =Bitmap.createBitmap(bitmap, 0, cutTop, width, cutMiddle-(cutTop-1));
			scaledSecond = secondStrip;
			thirdStrip =Bitmap.createBitmap(bitmap, 0, cutMiddle, width, cutBottom-(cutMiddle-1));
			scaledThird = thirdStrip;
			fourthStrip =Bitmap.createBitmap(bitmap, 0, cutBottom, width, height-cutBottom);
			scaledFourth = fourthStrip;
		}
		
		
		seekBar.setOnSeekBarChangeListener(new Seekbar());
		// Calls the superclass because this.setImageBitmap would re-split and recurse. result is
		// shown so that drawing into mCanvas changes what is displayed.
		super.setImageBitmap(result);
	}
	/**
	 * Returns the shared bitmap that onDraw keeps overwriting, so it holds whatever the last draw
	 * produced.
	 */
	public Bitmap getResult() {
		return result;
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
			// createScaledBitmap throws when a size is not positive, so the offset must stay below
			// each outer strip's width (or above minus each inner strip's width). Example: cutLeft
			// 100, cutMid 200, progress 20. The first strip becomes 80 wide at x 0 and the second
			// becomes 121 wide at x 80, so the inner pair ends up wider by the amount the outer
			// pair lost.
			scaledFirst =Bitmap.createScaledBitmap(firstStrip,firstStrip.getWidth()-progress,firstStrip.getHeight(), true);
			scaledSecond =Bitmap.createScaledBitmap(secondStrip,secondStrip.getWidth()+progress,secondStrip.getHeight(), true);
			scaledThird =Bitmap.createScaledBitmap(thirdStrip,thirdStrip.getWidth()+progress,thirdStrip.getHeight(), true);
			scaledFourth =Bitmap.createScaledBitmap(fourthStrip,fourthStrip.getWidth()-progress,fourthStrip.getHeight(), true);
					
			// Strips are painted left to right, so where two of them overlap the later one wins.
			mCanvas.drawBitmap(scaledFirst, 0,0, null);
			mCanvas.drawBitmap(scaledSecond, cutLeft-progress,0, null);
			mCanvas.drawBitmap(scaledThird, cutMid, 0, null);
			mCanvas.drawBitmap(scaledFourth, cutRight+progress,0, null);
			if (needToDraw) {
				// The guide lines go on the view canvas, not into result, so getResult returns
				// the image without them.
				canvas.drawLine(cutLeft-progress, 0, cutLeft-progress,height, paint);
				canvas.drawLine( cutRight+progress, 0,cutRight+progress, height,paint);
			}
		}else{
			// Same scheme as above, applied to heights, with y positions taken from cutTop,
			// cutMiddle and cutBottom.
			scaledFirst =Bitmap.createScaledBitmap(firstStrip,firstStrip.getWidth(),firstStrip.getHeight()-progress, true);
			scaledSecond =Bitmap.createScaledBitmap(secondStrip,secondStrip.getWidth(),secondStrip.getHeight()+progress, true);
			scaledThird =Bitmap.createScaledBitmap(thirdStrip,thirdStrip.getWidth(),thirdStrip.getHeight()+progress, true);
			scaledFourth =Bitmap.createScaledBitmap(fourthStrip,fourthStrip.getWidth(),fourthStrip.getHeight()-progress, true);
					
			mCanvas.drawBitmap(scaledFirst, 0, 0, null);
			mCanvas.drawBitmap(scaledSecond, 0, cutTop-progress, null);
			mCanvas.drawBitmap(scaledThird, 0, cutMiddle, null);
			mCanvas.drawBitmap(scaledFourth, 0, cutBottom+progress, null);
			if (needToDraw) {
				canvas.drawLine(0,cutTop-progress, width, cutTop-progress,paint);
				canvas.drawLine(0, cutBottom+progress,width, cutBottom+progress, paint);
			}
		}
		
	}
	
	/**
	 * Ignores the fromUser flag, so changes made in code also redraw.
	 */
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
	
	/**
	 * Example: with a max of 100, position 70 gives offset 20 and position 30 gives offset -20.
	 */
	public void setProgress(int progress){
		// the seekbar's midpoint means no change
		this.progress = progress-(seekBar.getMax()/2);
		invalidate();

	}
	
	/**
	 * Passing false hides the guide lines on the next draw, and passing true shows them again.
	 */
	public void removeLineAndInvalidate(boolean b) {
		needToDraw = b;
		invalidate();

	}
	
}
