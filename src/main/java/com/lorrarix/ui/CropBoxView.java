/*
 * Lets the user pick a rectangle of a bitmap. The box is stored in bitmap pixels in crop, and
 * every draw or touch first recomputes shown (where the picture sits in the view) and scale.
 * boxOnView turns the box into view coordinates, and finger positions are turned back into bitmap
 * pixels by dividing by scale. ACTION_DOWN decides whether a gesture moves the box or drags one or
 * two edges, ACTION_MOVE applies that with clamping to the picture, and getCroppedBitmap cuts the
 * rounded box out of the bitmap, which requires setImage first.
 */
package com.lorrarix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop box over it. The box is moved by dragging
 * inside it and resized by dragging its edges or corners. It is kept in the picture's own pixels.
 */
public class CropBoxView extends View {
    private Bitmap bitmap;
    private boolean freeStyle;
    /**
     * The crop box in bitmap pixels, kept within the picture by the clamps in onTouchEvent.
     */
    private final RectF crop = new RectF();
    private final RectF shown = new RectF();
    /**
     * View pixels per bitmap pixel, as of the last fit().
     */
    private float scale;
    /**
     * Touch reach of an edge, 24dp in pixels; it also sizes the corner dots and sets the minimum
     * box size.
     */
    private final float handle;
    /**
     * Set on ACTION_DOWN with at most one horizontal and one vertical edge, so a corner drags two
     * edges. moving is set only when no edge was taken.
     */
    private boolean dragLeft, dragTop, dragRight, dragBottom, moving;
    private float lastX, lastY;
    private final Paint shade = new Paint();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = 24 * getResources().getDisplayMetrics().density;
        shade.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * With freeStyle the box starts on the whole picture and takes any shape; without it the box
     * is a square, starting as the largest one in the middle.
     */
    public void setImage(Bitmap bitmap, boolean freeStyle) {
        this.bitmap = bitmap;
        this.freeStyle = freeStyle;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (freeStyle) {
            crop.set(0, 0, w, h);
        } else {
            float side = Math.min(w, h);
            // Builds a centred square; for example, 400x300 gives side 300 and a box from (50,0)
            // to (350,300).
            crop.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        }
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        // Edges are rounded separately and the size is taken as the difference of the rounded
        // edges; for example, left 10.4 and right 110.6 give x 10 and width 101.
        int left = Math.round(crop.left);
        int top = Math.round(crop.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.round(crop.right) - left, Math.round(crop.bottom) - top);
    }

    private void fit() {
        // Letterbox fit; for example, a 1000x500 bitmap in a 500x500 view gives scale 0.5 and
        // shown from (0,125) to (500,375).
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        shown.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    private RectF boxOnView() {
        return new RectF(shown.left + crop.left * scale, shown.top + crop.top * scale,
                shown.left + crop.right * scale, shown.top + crop.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        fit();
        canvas.drawBitmap(bitmap, null, shown, null);
        RectF box = boxOnView();
        // Four strips shade the picture outside the box: full-width strips above and below it,
        // then left and right strips only between its top and bottom, so no area is shaded twice.
        canvas.drawRect(shown.left, shown.top, shown.right, box.top, shade);
        canvas.drawRect(shown.left, box.bottom, shown.right, shown.bottom, shade);
        canvas.drawRect(shown.left, box.top, box.left, box.bottom, shade);
        canvas.drawRect(box.right, box.top, shown.right, box.bottom, shade);
        frame.setStyle(Paint.Style.STROKE);
        canvas.drawRect(box, frame);
        frame.setStyle(Paint.Style.FILL);
        float r = handle / 4;
        canvas.drawCircle(box.left, box.top, r, frame);
        canvas.drawCircle(box.right, box.top, r, frame);
        canvas.drawCircle(box.left, box.bottom, r, frame);
        canvas.drawCircle(box.right, box.bottom, r, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return false;
        fit();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An edge is taken when the finger is within a handle's reach of it; of two
                // opposite edges the nearer one wins.
                RectF box = boxOnView();
                // Limits edge grabs to the box's span widened by one handle, so a distant point
                // level with an edge does not grab it.
                boolean alongY = y > box.top - handle && y < box.bottom + handle;
                boolean alongX = x > box.left - handle && x < box.right + handle;
                float dl = Math.abs(x - box.left), dr = Math.abs(x - box.right);
                float dt = Math.abs(y - box.top), db = Math.abs(y - box.bottom);
                dragLeft = alongY && dl < handle && dl <= dr;
                dragRight = alongY && dr < handle && !dragLeft;
                dragTop = alongX && dt < handle && dt <= db;
                dragBottom = alongX && db < handle && !dragTop;
                moving = !(dragLeft || dragRight || dragTop || dragBottom) && box.contains(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a press away from the box and its edges gives up the rest of
                // the gesture.
                return moving || dragLeft || dragRight || dragTop || dragBottom;
            case MotionEvent.ACTION_MOVE:
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                if (moving) {
                    // The delta is converted to bitmap pixels and clamped so the box stops at the
                    // picture's borders; for example, with crop.left at 5 it can move left by at
                    // most 5.
                    float dx = clamp((x - lastX) / scale, -crop.left, w - crop.right);
                    float dy = clamp((y - lastY) / scale, -crop.top, h - crop.bottom);
                    crop.offset(dx, dy);
                } else {
                    // Edges follow the finger, never closer to each other than two handles.
                    float min = Math.min(2 * handle / scale, Math.min(w, h));
                    // Finger position in bitmap pixels relative to the picture's top-left. min is
                    // capped at the shorter side so the clamp bounds below stay ordered on small
                    // pictures.
                    float bx = (x - shown.left) / scale;
                    float by = (y - shown.top) / scale;
                    if (dragLeft)
                        crop.left = clamp(bx, 0, crop.right - min);
                    if (dragRight)
                        crop.right = clamp(bx, crop.left + min, w);
                    if (dragTop)
                        crop.top = clamp(by, 0, crop.bottom - min);
                    if (dragBottom)
                        crop.bottom = clamp(by, crop.top + min, h);
                    if (!freeStyle) {
                        // A square box shrinks to its shorter side, the dragged edges giving way.
                        float side = Math.min(crop.width(), crop.height());
                        // The dragged edge is the one recomputed; otherwise the right or bottom
                        // edge follows. For example, a box 100 wide and 80 high after dragging its
                        // left edge gets left = right - 80.
                        if (dragLeft)
                            crop.left = crop.right - side;
                        else
                            crop.right = crop.left + side;
                        if (dragTop)
                            crop.top = crop.bottom - side;
                        else
                            crop.bottom = crop.top + side;
                    }
                }
                // Saved so the next MOVE's delta is measured from this event.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moving = dragLeft = dragRight = dragTop = dragBottom = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
