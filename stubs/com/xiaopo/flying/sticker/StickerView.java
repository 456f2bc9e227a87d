// Stand-in for com.xiaopo.flying.sticker.StickerView (sticker library not served by any
// registry): a FrameLayout that draws stickers over its children. A tap selects a sticker, a drag
// moves it, a second tap soon after is a double tap; the selected sticker shows its icons at its
// corners. createBitmap draws the view, its children and its stickers (no icons) into a bitmap.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    // Stickers added before the view had a size, placed once it gets one.
    private final Map<Sticker, Integer> unplaced = new LinkedHashMap<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private boolean drawIcons = true;
    private float ratio;

    private Sticker currentSticker;
    private BitmapStickerIcon currentIcon;
    private final Matrix downMatrix = new Matrix();
    private float downX;
    private float downY;
    private boolean moved;
    private PointF zoomCenter;
    private float zoomDistance;
    private float zoomAngle;
    private Sticker lastTapped;
    private long lastTapTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 14 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(0xCC333333);
        borderPaint.setStrokeWidth(density);
        iconPaint.setColor(0xCC333333);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** Delete at the left top, zoom and turn at the right bottom, flip at the right top. */
    public void configDefaultIcons() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(icon("sticker_ic_close_white_18dp"),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(icon("sticker_ic_scale_white_18dp"),
                BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(icon("sticker_ic_flip_white_18dp"),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
    }

    private Drawable icon(String name) {
        return ContextCompat.getDrawable(getContext(), getResources().getIdentifier(name,
                "drawable", getContext().getPackageName()));
    }

    /** A locked view ignores touches and shows no icons. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** A constrained view keeps the centre of a dragged sticker inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Width / height the view keeps, as large as fits the space it is given. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, Sticker.CENTER);
    }

    /** Position: Sticker.CENTER, TOP, BOTTOM, LEFT, RIGHT flags, e.g. CENTER | TOP. */
    public void addSticker(Sticker sticker, int position) {
        if (getWidth() == 0 || getHeight() == 0) {
            unplaced.put(sticker, position);
        } else {
            place(sticker, position);
        }
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    // The sticker's longer side becomes half the view's shorter side.
    private void place(Sticker sticker, int position) {
        float width = getWidth();
        float height = getHeight();
        float scale = Math.min(width, height) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        float stickerWidth = sticker.getWidth() * scale;
        float stickerHeight = sticker.getHeight() * scale;
        float x = (width - stickerWidth) / 2f;
        float y = (height - stickerHeight) / 2f;
        if ((position & Sticker.TOP) != 0) {
            y = iconRadius;
        } else if ((position & Sticker.BOTTOM) != 0) {
            y = height - stickerHeight - iconRadius;
        }
        if ((position & Sticker.LEFT) != 0) {
            x = iconRadius;
        } else if ((position & Sticker.RIGHT) != 0) {
            x = width - stickerWidth - iconRadius;
        }
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate(x, y);
        sticker.placedWidth = sticker.getWidth();
        sticker.placedHeight = sticker.getHeight();
    }

    /**
     * Puts the given sticker in the place of the selected one (the same one after an edit), with
     * its centre where the selected one's was.
     */
    public boolean replace(Sticker sticker) {
        if (currentSticker == null) {
            return false;
        }
        Matrix matrix = new Matrix(currentSticker.matrix);
        matrix.preTranslate((currentSticker.placedWidth - sticker.getWidth()) / 2f,
                (currentSticker.placedHeight - sticker.getHeight()) / 2f);
        sticker.matrix.set(matrix);
        sticker.placedWidth = sticker.getWidth();
        sticker.placedHeight = sticker.getHeight();
        stickers.set(stickers.indexOf(currentSticker), sticker);
        currentSticker = sticker;
        invalidate();
        return true;
    }

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // The selected sticker stays selected and only its icons are left out, whereas the
        // library's createBitmap clears the selection before drawing.
        drawIcons = false;
        draw(new Canvas(bitmap));
        drawIcons = true;
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || width < height * ratio) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Map.Entry<Sticker, Integer> entry : unplaced.entrySet()) {
                place(entry.getKey(), entry.getValue());
            }
            unplaced.clear();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (drawIcons && !locked && currentSticker != null) {
            float[] c = currentSticker.getCorners();
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
            placeIcons();
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas, iconPaint);
            }
        }
    }

    private void placeIcons() {
        float[] corners = currentSticker.getCorners();
        for (BitmapStickerIcon icon : icons) {
            icon.x = corners[icon.getGravity() * 2];
            icon.y = corners[icon.getGravity() * 2 + 1];
            icon.radius = iconRadius;
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        placeIcons();
        for (BitmapStickerIcon icon : icons) {
            if (icon.getIconEvent() != null && icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    currentSticker = findSticker(x, y);
                }
                if (currentSticker != null) {
                    downMatrix.set(currentSticker.matrix);
                    zoomCenter = currentSticker.getMappedCenter();
                    zoomDistance = (float) Math.hypot(x - zoomCenter.x, y - zoomCenter.y);
                    zoomAngle = (float) Math.toDegrees(Math.atan2(y - zoomCenter.y, x - zoomCenter.x));
                }
                if (currentIcon != null) {
                    currentIcon.getIconEvent().onActionDown(this, event);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (currentSticker != null) {
                    if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        currentSticker.matrix.set(downMatrix);
                        currentSticker.matrix.postTranslate(x - downX, y - downY);
                        if (constrained) {
                            PointF center = currentSticker.getMappedCenter();
                            currentSticker.matrix.postTranslate(
                                    Math.max(0, Math.min(getWidth(), center.x)) - center.x,
                                    Math.max(0, Math.min(getHeight(), center.y)) - center.y);
                        }
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    BitmapStickerIcon icon = currentIcon;
                    currentIcon = null;
                    icon.getIconEvent().onActionUp(this, event);
                } else if (currentSticker != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(currentSticker);
                    } else {
                        listener.onStickerClicked(currentSticker);
                        if (lastTapped == currentSticker
                                && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                            lastTapped = null;
                            listener.onStickerDoubleTapped(currentSticker);
                        } else {
                            lastTapped = currentSticker;
                            lastTapTime = event.getEventTime();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentIcon = null;
                return true;
            // A second finger does nothing here, unlike the library's view, which scales and turns
            // the sticker with two fingers.
            default:
                return true;
        }
    }

    /**
     * Package-private and returning nothing here, while the library's removeCurrentSticker is
     * public and reports whether a sticker was removed.
     */
    void removeCurrentSticker() {
        Sticker sticker = currentSticker;
        if (sticker == null) {
            return;
        }
        stickers.remove(sticker);
        unplaced.remove(sticker);
        currentSticker = null;
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
    }

    /**
     * Takes no direction and only mirrors left to right, unlike the library's public
     * flipCurrentSticker, which is given a horizontal or vertical direction.
     */
    void flipCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        currentSticker.flippedHorizontally = !currentSticker.flippedHorizontally;
        invalidate();
        if (listener != null) {
            listener.onStickerFlipped(currentSticker);
        }
    }

    // Scales by the pointer's distance from the sticker's centre and turns by its angle, both
    // measured against where the touch went down.
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null || zoomDistance == 0) {
            return;
        }
        float distance = (float) Math.hypot(event.getX() - zoomCenter.x, event.getY() - zoomCenter.y);
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - zoomCenter.y, event.getX() - zoomCenter.x));
        currentSticker.matrix.set(downMatrix);
        currentSticker.matrix.postScale(distance / zoomDistance, distance / zoomDistance, zoomCenter.x, zoomCenter.y);
        currentSticker.matrix.postRotate(angle - zoomAngle, zoomCenter.x, zoomCenter.y);
        invalidate();
    }

    void zoomFinished() {
        if (currentSticker != null && listener != null) {
            listener.onStickerZoomFinished(currentSticker);
        }
    }
}
