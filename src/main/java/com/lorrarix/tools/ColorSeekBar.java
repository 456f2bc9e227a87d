/*
 * Draws a colour bar as a horizontal gradient through the seed colours, with a thumb at
 * mColorBarPosition out of mMaxPosition. An optional second bar underneath fades the picked colour
 * from transparent to opaque, with a thumb at the alpha value. onMeasure gives the view one thumb
 * height per bar, onSizeChanged lays out both bar rectangles and fires the one-time init callback,
 * and onTouchEvent maps the finger's x to a position on whichever bar was pressed. pickColor
 * interpolates between neighbouring seeds and feeds both the drawing and the change callback, so
 * the seeds and max set before a touch decide what is reported.
 */
package com.lorrarix.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lorrarix.utils.Logger;

/**
 * A horizontal colour bar blended from colour seeds and cut into maxPosition steps, with a round
 * thumb. When shown, an alpha bar under it runs from transparent (0) to opaque (255). Touching
 * either bar reports the colour bar position, the alpha and the picked colour with that alpha.
 */
public class ColorSeekBar extends View {

    private int[] mColorSeeds = {Color.BLACK, Color.WHITE};
    private int mMaxPosition = 100;
    /**
     * Ranges over 0..mMaxPosition and is changed only by touch.
     */
    private int mColorBarPosition = 0;
    /**
     * Ranges from 0 (transparent) to 255 (opaque) and starts opaque.
     */
    private int mAlphaBarPosition = 255;
    private boolean mShowAlphaBar = false;
    /**
     * Kept in pixels; it is both the thumb's diameter and the vertical slot each bar takes.
     */
    private float mThumbHeight;
    private float mBarHeight;
    private RectF mColorRect = new RectF();
    private RectF mAlphaRect = new RectF();
    /**
     * Record which bar the gesture started on. They are set on ACTION_DOWN and cleared after UP or
     * CANCEL, so MOVE events keep updating the same bar even if the finger drifts off it
     * vertically.
     */
    private boolean mMovingColorBar, mMovingAlphaBar;
    /**
     * Makes OnInitDoneListener fire only on the first size change, when the bar rectangles first
     * become usable.
     */
    private boolean mInitDone = false;
    private Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener mOnColorChangeListener;
    private OnInitDoneListener mOnInitDoneListener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbHeight = dpToPx(20);
        mBarHeight = dpToPx(4);
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setMaxPosition(int maxPosition) {
        mMaxPosition = maxPosition;
        invalidate();
    }

    public void setShowAlphaBar(boolean show) {
        mShowAlphaBar = show;
        requestLayout();
        invalidate();
    }

    /**
     * thumbHeight is in dp.
     */
    public void setThumbHeight(float thumbHeight) {
        // Bars are laid out in onSizeChanged from this height, so a layout pass is requested to
        // remeasure and reposition them.
        mThumbHeight = dpToPx(thumbHeight);
        requestLayout();
        invalidate();
    }

    public void setColorSeeds(int resId) {
        TypedArray typedArray = getResources().obtainTypedArray(resId);
        // Replaces the seeds with the resource array's colours; an undefined entry becomes black.
        mColorSeeds = new int[typedArray.length()];
        for (int i = 0; i < mColorSeeds.length; i++) {
            mColorSeeds[i] = typedArray.getColor(i, Color.BLACK);
        }
        typedArray.recycle();
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        mOnColorChangeListener = onColorChangeListener;
    }

    public void setOnInitDoneListener(OnInitDoneListener onInitDoneListener) {
        mOnInitDoneListener = onInitDoneListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        Logger.spec(widthMode);
        Logger.spec(heightMode);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the view falls back to 200dp; AT_MOST and EXACTLY both take the
        // given size.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = (int) dpToPx(200);
        }
        // One thumb height per bar plus vertical padding; for example, a 20dp thumb with the alpha
        // bar shown gives 40dp plus padding. Only EXACTLY overrides this.
        int height = (int) (mThumbHeight * (mShowAlphaBar ? 2 : 1)) + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        Logger.i("width " + width + " height " + height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bars are inset by the thumb radius at both ends, so a thumb at either end stays inside
        // the view.
        float radius = mThumbHeight / 2;
        float left = getPaddingLeft() + radius;
        float right = w - getPaddingRight() - radius;
        float colorY = getPaddingTop() + radius;
        mColorRect.set(left, colorY - mBarHeight / 2, right, colorY + mBarHeight / 2);
        // The alpha bar's centre sits one thumb height below the colour bar's centre, matching the
        // two thumb heights measured in onMeasure.
        float alphaY = colorY + mThumbHeight;
        mAlphaRect.set(left, alphaY - mBarHeight / 2, right, alphaY + mBarHeight / 2);
        Logger.e("color bar " + mColorRect + " alpha bar " + mAlphaRect);
        if (!mInitDone) {
            mInitDone = true;
            if (mOnInitDoneListener != null) {
                mOnInitDoneListener.done();
            }
        }
    }

    /**
     * The seed colours blended at the colour bar position, opaque.
     */
    private int pickColor() {
        if (mColorSeeds.length == 1) {
            // A lone seed is returned with its alpha forced to opaque, since interpolation needs
            // two seeds.
            return mColorSeeds[0] | 0xFF000000;
        }
        // Maps the position to a seed index plus a fraction; for example, 3 seeds at position 75
        // of 100 give unit 1.5, i = 1 and t = 0.5, halfway between seeds 1 and 2. The min keeps
        // position == max at i = length - 2 with t = 1, so i + 1 never passes the last seed, and
        // Color.rgb drops the seeds' alpha.
        float unit = (float) mColorBarPosition / mMaxPosition * (mColorSeeds.length - 1);
        int i = Math.min((int) unit, mColorSeeds.length - 2);
        float t = unit - i;
        int c0 = mColorSeeds[i];
        int c1 = mColorSeeds[i + 1];
        return Color.rgb(
                Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * t),
                Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * t),
                Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * t));
    }

    private float fraction(RectF bar, float x) {
        // Gives the fraction of the bar's width at x, clamped to 0..1, so dragging past either end
        // pins the thumb to that end.
        return Math.max(0f, Math.min(1f, (x - bar.left) / bar.width()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float radius = mThumbHeight / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts for a bar only within one thumb radius of its centre line. The
                // colour bar wins when both qualify, and the alpha bar is ignored while it is
                // hidden.
                mMovingColorBar = Math.abs(y - mColorRect.centerY()) <= radius;
                mMovingAlphaBar = !mMovingColorBar && mShowAlphaBar
                        && Math.abs(y - mAlphaRect.centerY()) <= radius;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            // Other actions, such as extra-pointer events, are not consumed.
            default:
                return false;
        }
        if (mMovingColorBar) {
            // Rounds to the nearest step; for example, a finger at 0.374 of the width with 100
            // steps gives 37.
            mColorBarPosition = Math.round(fraction(mColorRect, x) * mMaxPosition);
        } else if (mMovingAlphaBar) {
            mAlphaBarPosition = Math.round(fraction(mAlphaRect, x) * 255);
        } else {
            // A gesture that began on neither bar is not consumed. Returning false on DOWN also
            // means the rest of that gesture is not delivered here.
            return false;
        }
        // The UP or CANCEL position has already been applied above, and is still reported below,
        // before the flags are cleared.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mMovingColorBar = false;
            mMovingAlphaBar = false;
        }
        invalidate();
        if (mOnColorChangeListener != null) {
            int color = pickColor();
            // The colour carries the alpha bar's value even while that bar is hidden, in which
            // case the alpha stays at its last value (255 at first).
            mOnColorChangeListener.onColorChangeListener(mColorBarPosition, mAlphaBarPosition,
                    Color.argb(mAlphaBarPosition, Color.red(color), Color.green(color), Color.blue(color)));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = mThumbHeight / 2;
        int color = pickColor();
        // Seeds are spread evenly because positions are null. LinearGradient needs at least two
        // colours, so a single seed is doubled into a flat bar.
        mBarPaint.setShader(new LinearGradient(mColorRect.left, 0, mColorRect.right, 0,
                mColorSeeds.length == 1 ? new int[]{mColorSeeds[0], mColorSeeds[0]} : mColorSeeds,
                null, Shader.TileMode.CLAMP));
        canvas.drawRect(mColorRect, mBarPaint);
        // Thumb x is proportional to the position; for example, position 50 of 100 on a 300px bar
        // sits 150px from its left end.
        float colorX = mColorRect.left + mColorRect.width() * mColorBarPosition / mMaxPosition;
        drawThumb(canvas, colorX, mColorRect.centerY(), radius, color);
        if (mShowAlphaBar) {
            mBarPaint.setShader(new LinearGradient(mAlphaRect.left, 0, mAlphaRect.right, 0,
                    color & 0x00FFFFFF, color, Shader.TileMode.CLAMP));
            canvas.drawRect(mAlphaRect, mBarPaint);
            float alphaX = mAlphaRect.left + mAlphaRect.width() * mAlphaBarPosition / 255;
            drawThumb(canvas, alphaX, mAlphaRect.centerY(), radius,
                    Color.argb(mAlphaBarPosition, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    private void drawThumb(Canvas canvas, float x, float y, float radius, int color) {
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(color);
        canvas.drawCircle(x, y, radius, mThumbPaint);
        mThumbPaint.setStyle(Paint.Style.STROKE);
        // The white ring has stroke width radius/5 centred at 0.9 radius, so its outer edge lands
        // exactly on the fill's edge.
        mThumbPaint.setStrokeWidth(radius / 5);
        mThumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, radius - radius / 10, mThumbPaint);
    }

    public interface OnColorChangeListener {
        /**
         * Called on every consumed touch event of a gesture, not only when the values differ.
         */
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public interface OnInitDoneListener {
        void done();
    }
}
