package com.lorrarix.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Preview of the doodle brush: a dot in the centre whose diameter is the brush width, in dp like
 * DrawingView's brush size, in the brush colour.
 */
public class BrushView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float widthPx;

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setWidth(float width) {
        widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                getResources().getDisplayMetrics());
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, widthPx / 2f, paint);
    }
}
