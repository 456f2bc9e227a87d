/*
 * Lets the user draw with a finger over a plain or ruled background, and undo and redo finished
 * strokes. onSizeChanged builds an offscreen bitmap with its own canvas. Finished strokes are
 * painted into that bitmap, and onDraw shows the bitmap with the path still under the finger on
 * top. On lift, each stroke is kept as a Stroke holding copies of the path and paint. Undo and
 * redo move strokes between two lists, and redrawStrokes rebuilds the bitmap from the list. The
 * background is the view's own drawable, kept apart from the bitmap, and setLinedBackground needs
 * the size from onSizeChanged first.
 */
package com.lorrarix.doodle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawingView extends View {

	// drawing path
	private Path drawPath;
	// drawing and canvas paint
	private Paint drawPaint, canvasPaint, drawCirclePaint;
	// initial color
	public int paintColor = Color.BLACK;
	// canvas
	private Canvas drawCanvas;
	// canvas bitmap
	private Bitmap canvasBitmap;

	/**
	 * Stroke width in pixels: setupDrawing sets a raw 4, while setBrushSize converts from dp.
	 */
	private float brushSize;

	/**
	 * Set by every touch event and never cleared in this class.
	 */
	private boolean startedEditing = false;
	
	public boolean isStartedEditing() {
		return startedEditing;
	}
	
	private int width, height;

	// width / height of the picture under the view, 0 until setRatio
	private float ratio;

	// finished strokes, and those taken off by undo that redo can put back
	private ArrayList<Stroke> strokes = new ArrayList<>();
	private ArrayList<Stroke> undoneStrokes = new ArrayList<>();

	/**
	 * Each stroke holds its own path and paint, so resetting drawPath or changing drawPaint's
	 * colour, width or erase mode later leaves recorded strokes as they were drawn.
	 */
	private static class Stroke {
		final Path path;
		final Paint paint;

		Stroke(Path path, Paint paint) {
			this.path = path;
			this.paint = paint;
		}
	}

	public DrawingView(Context context, AttributeSet attrs){
		super(context, attrs);
		setupDrawing();
	}
	
	
	public void setBackColor(int color) {
		setBackgroundColor(color);
		
	}
	
	public int getBackColor() {
		// Stays -1 when the background is not a plain colour drawable, such as the ruled bitmap,
		// or when there is none; the failed cast or call is caught.
		int colorID = -1;
		try {
			ColorDrawable colorDrawable = (ColorDrawable) getBackground();
			colorID = colorDrawable.getColor();
		} catch(Exception e) {
			
		}
		
		return colorID;
		
	}

	public void setupDrawing(){
		//prepare for drawing and setup paint stroke properties
		brushSize = 4f;
		drawPath = new Path();
		drawPaint = new Paint();
		drawPaint.setColor(paintColor);
		drawPaint.setAntiAlias(true);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		drawPaint.setStrokeWidth(brushSize);

		drawCirclePaint = new Paint();
		drawCirclePaint.setColor(paintColor);
		drawCirclePaint.setStyle(Paint.Style.FILL);
		drawCirclePaint.setStrokeJoin(Paint.Join.ROUND);
		drawCirclePaint.setStrokeCap(Paint.Cap.ROUND);
		// This paint only draws the dot at touch-down, with a width of 1 px from the starting size
		// of 4.
		drawCirclePaint.setStrokeWidth(brushSize/4);
		
		canvasPaint = new Paint(Paint.DITHER_FLAG);
	}
	
	/**
	 * Converts dp to px for the screen's density, so 4 on a density of 2 gives 8 px; only strokes
	 * drawn afterwards use it.
	 */
	public void setBrushSize(float newSize){
		//update size
		brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				newSize, getResources().getDisplayMetrics());
		drawPaint.setStrokeWidth(brushSize);
	}
	
	public void setBrushColor(int newColor){
		//set color
		drawPaint.setColor(newColor);
		drawCirclePaint.setColor(newColor);
	}
	
	public int getBrushColor() {
		// a white brush is reported as black
		if(drawPaint.getColor() == Color.WHITE) 
			return Color.BLACK;
		else
		return drawPaint.getColor();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		// A new blank bitmap replaces any earlier one, and none of its contents are copied over.
		canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas(canvasBitmap);
		width = w; 
		height = h;
	}

	public boolean isLined  = false;
	
	/**
	 * Draws ruled lines every 50 dp into a white bitmap and sets it as the background. With
	 * density 2, pixels is 100, so a height of 1000 gets 10 lines at y = 100 to 1000, each 1 dp
	 * thick and inset 5 px at both ends. The lines live in the background, so erasing and undo
	 * never touch them.
	 */
	@SuppressLint("NewApi")
	public void setLinedBackground(boolean setOrRemove) {
		if(setOrRemove) {
			isLined = true;
		      Bitmap bitmapLinedBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		        Canvas linedBackgroundCanvas =  new Canvas(bitmapLinedBackground);
		        linedBackgroundCanvas.drawColor(Color.WHITE);
		        int i = 1;
		        final float scale = getResources().getDisplayMetrics().density;
				int pixels = (int) (50 * scale + 0.5f);
		        for (int j=0; j< drawCanvas.getHeight() / pixels ; j++) {
		            Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		            
		            int widthL = (int) (1 * scale + 0.5f);
		            myPaint.setStrokeWidth(widthL);
		            myPaint.setColor(Color.argb(60, 168, 168, 168));
		            linedBackgroundCanvas.drawLine(5, (i*pixels),drawCanvas.getWidth()-5,(i*pixels), myPaint);

		            i=i+1;
		        }
		        BitmapDrawable bmD = new BitmapDrawable(getResources(), bitmapLinedBackground);
		        // setBackground only exists from Jelly Bean on; older versions use the older call.
		        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		            setBackgroundDrawable(bmD);
		        } else {
		            setBackground(bmD);
		        }
		} else {
			isLined = false;
			setBackColor(Color.WHITE);
		}
	}

	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Committed strokes first, then the live path, so the stroke in progress is seen before it
		// is committed.
		canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
		canvas.drawPath(drawPath, drawPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		startedEditing = true;
		float touchX = event.getX();
		float touchY = event.getY();
		//respond to down, move and up events
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A dot goes straight into the bitmap, so a tap with no movement still leaves a mark.
			drawCanvas.drawPoint(touchX, touchY, drawCirclePaint);
			drawPath.moveTo(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			drawPath.lineTo(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			// Commits the path to the bitmap and records a copy. It clears the redo list, since
			// undone strokes no longer follow the new one, and resets the path for the next touch.
			drawCanvas.drawPath(drawPath, drawPaint);
			strokes.add(new Stroke(new Path(drawPath), new Paint(drawPaint)));
			undoneStrokes.clear();
			drawPath.reset();
			break;
		default:
			// Other actions are not handled: the method returns false and skips the redraw.
			return false;
		}

		//redraw
		invalidate();
		return true;
	}

	public void setErase(){
	
		// CLEAR makes later strokes wipe bitmap pixels to transparent so the background shows
		// through; recorded copies keep this mode, so replays erase again.
		drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/**
	 * Keeps the view's width to height at ratio, as large as its space allows.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Shrinks whichever side is too long. With ratio 1.5 and 900x800 measured, 900 is not
		// above 1200, so the height becomes 600. With ratio 2 and 1000x400, the width becomes 800.
		if (ratio > 0) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			if (w > h * ratio) {
				w = Math.round(h * ratio);
			} else {
				h = Math.round(w / ratio);
			}
			setMeasuredDimension(w, h);
		}
	}

	public void onClickUndo() {
		if (strokes.size() > 0) {
			undoneStrokes.add(strokes.remove(strokes.size() - 1));
			redrawStrokes();
		}
	}

	public void onClickRedo() {
		if (undoneStrokes.size() > 0) {
			strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
			redrawStrokes();
		}
	}

	public boolean isRedoEnable() {
		return undoneStrokes.size() > 0;
	}

	private void redrawStrokes() {
		// Clears to transparent and replays every kept stroke in order, so erase strokes wipe out
		// what came before them.
		canvasBitmap.eraseColor(Color.TRANSPARENT);
		for (Stroke stroke : strokes) {
			drawCanvas.drawPath(stroke.path, stroke.paint);
		}
		invalidate();
	}

}
