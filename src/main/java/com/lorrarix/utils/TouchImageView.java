/*
 * Displays its image through its own image matrix. resetZoom fits the drawable, a
 * ScaleGestureDetector scales the matrix around the fingers' focus, and onTouchEvent moves it with
 * the fingers' average point. zoom is the scale relative to the fitted size. A new drawable or a
 * size change fits the image again.
 */
package com.lorrarix.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Shows its picture fitted to the view. Two fingers zoom it (up to MAX_ZOOM times the fitted
 * size) and pan it while it is zoomed; resetZoom() fits it again.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;

    private ScaleGestureDetector scaleDetector;
    /**
     * 1 means fitted; pan and pinch both read it to decide what they may do.
     */
    private float zoom = 1f;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to 1..MAX_ZOOM. At zoom 3.5 a scale factor of 1.5 would give 5.25, so it
                // becomes 4 and the matrix is scaled by 4/3.5, about 1.14.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                // Reaching 1 refits and recentres the image instead of scaling, so any pan made
                // while zoomed is dropped.
                if (newZoom == 1f) {
                    resetZoom();
                    return true;
                }
                float factor = newZoom / zoom;
                zoom = newZoom;
                // A copy is edited and set, because setImageMatrix only redraws when the new
                // matrix differs from the one it already holds.
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        // During construction the view has no size yet, so this sets the identity matrix;
        // onSizeChanged does the real fit.
        resetZoom();
    }

    /**
     * Fits the whole picture into the view, centred, and forgets the zoom.
     */
    public void resetZoom() {
        zoom = 1f;
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        // The fit uses the area inside the padding.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the size is 0, and some drawables report -1 for their size; both cases
        // keep the identity matrix.
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio and centres the image. A 400x200 image in a 200x200
            // area is scaled by 0.5 to 200x100 and moved 50 down.
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);

        // The fingers' centre; it pans the zoomed picture while the same fingers stay down.
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // A MotionEvent always has at least one pointer, so count is never 0 here.
        x /= count;
        y /= count;
        int action = event.getActionMasked();
        // Panning needs the same finger count as the previous event; when a finger is added or
        // lifted, the average point jumps and would otherwise move the image.
        if (action == MotionEvent.ACTION_MOVE && count >= 2 && count == lastPointerCount && zoom > 1f) {
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(matrix);
        }
        lastX = x;
        lastY = y;
        // Resetting to 0 when the gesture ends stops the next gesture's first move from panning
        // from the old point.
        lastPointerCount = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) ? 0 : count;
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
