/*
 * Tests the doodle tool, editor item 6, on a 300×400 white picture. The first test picks red from
 * the picker fragment tagged "1" and slides to another opaque colour. It then sets brush size 20,
 * draws two strokes, checks the redo item's enabled state through undo and redo, and applies. The
 * strokes must land at rows 100 and 300 of the full-size result. The second test shows that undo
 * on an empty drawing does nothing and that a new stroke empties redo.
 */
package com.lorrarix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.lorrarix.R;
import com.lorrarix.TestSupport;
import com.lorrarix.doodle.DrawingView;
import com.lorrarix.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawingDoodleActivityTest {

    @Test
    public void twoStrokesInPickedColourAreUndoneRedoneAndApplied() throws Exception {
        ImageEditorActivity editor = TestSupport.openEditor(TestSupport.picture(300, 400, Color.WHITE));
        Bitmap before = FileUtils.mBitmap;
        DrawingDoodleActivity tool = TestSupport.openTool(editor, 6);
        DrawingView drawing = tool.findViewById(R.id.doodle_drwawing);
        tool.findViewById(R.id.navigation_fontcolor).performClick();
        TestSupport.idle();
        DialogFragment picker = (DialogFragment) tool.getSupportFragmentManager().findFragmentByTag("1");
        picker.getDialog().getWindow().getDecorView().findViewWithTag(Color.RED).performClick();
        assertEquals(Color.RED, drawing.getBrushColor());

        View slider = tool.findViewById(R.id.colorSlider);
        // The colour bar is the upper half of the slider (the alpha bar is under it).
        drag(slider, slider.getWidth() * 2 / 7f, slider.getHeight() / 4f, slider.getWidth() * 2 / 7f);
        // Only that the slider's colour differs from red and stays fully opaque is checked; this
        // same colour is then expected in the applied picture.
        int color = drawing.getBrushColor();
        assertNotEquals(Color.RED, color);
        assertEquals(255, Color.alpha(color));
        ((SeekBar) tool.findViewById(R.id.sbbrushSize)).setProgress(20);

        // The view keeps the picture's 3:4 shape.
        assertEquals(drawing.getWidth() * 4f / 3f, drawing.getHeight(), 1f);
        // Strokes run from 20% to 80% of the width at a quarter and three quarters of the height.
        // On the 300×400 picture these are rows 100 and 300, with x = 150 in the middle of each.
        float w = drawing.getWidth();
        float h = drawing.getHeight();
        drag(drawing, w * .2f, h * .25f, w * .8f);
        drag(drawing, w * .2f, h * .75f, w * .8f);
        shadowOf(tool).clickMenuItem(R.id.undo);
        TestSupport.idle();
        assertTrue(shadowOf(tool).getOptionsMenu().findItem(R.id.redo).isEnabled());
        shadowOf(tool).clickMenuItem(R.id.redo);
        TestSupport.idle();
        assertFalse(shadowOf(tool).getOptionsMenu().findItem(R.id.redo).isEnabled());

        shadowOf(tool).clickMenuItem(R.id.apply);
        assertTrue(tool.isFinishing());
        Bitmap result = FileUtils.mBitmap;
        assertEquals(300, result.getWidth());
        assertEquals(400, result.getHeight());
        assertEquals(color, result.getPixel(150, 100));
        // The offset is 8 view pixels scaled to picture pixels, for example 4 when the view is 600
        // wide, giving a point still inside the thick stroke.
        assertEquals(color, result.getPixel(150, 100 + (int) (8 * 300 / w))); // 20 dp wide
        assertEquals(color, result.getPixel(150, 300));
        // Row 200, between the two strokes, stays white.
        assertEquals(Color.WHITE, result.getPixel(150, 200));

        TestSupport.returnResult(editor, tool);
        TestSupport.assertUndoBringsBack(editor, before);
        assertTrue(shadowOf(editor).getOptionsMenu().findItem(R.id.undo).isEnabled());
    }

    @Test
    public void newStrokeEmptiesRedoAndUndoWithNothingDoesNothing() throws Exception {
        ImageEditorActivity editor = TestSupport.openEditor(TestSupport.picture(300, 400, Color.WHITE));
        DrawingDoodleActivity tool = TestSupport.openTool(editor, 6);
        DrawingView drawing = tool.findViewById(R.id.doodle_drwawing);
        float w = drawing.getWidth();
        float h = drawing.getHeight();

        // Undo with no strokes must leave redo off.
        shadowOf(tool).clickMenuItem(R.id.undo);
        assertFalse(drawing.isRedoEnable());

        drag(drawing, w * .2f, h * .25f, w * .8f);
        drag(drawing, w * .2f, h * .75f, w * .8f);
        shadowOf(tool).clickMenuItem(R.id.undo);
        shadowOf(tool).clickMenuItem(R.id.undo);
        // After both undos the drawing cache reads 0 where the first stroke was.
        assertEquals(0, pixel(drawing, w / 2, h * .25f));
        drag(drawing, w * .5f, h * .1f, w * .5f);
        // Drawing after an undo clears redo, so the redo below cannot bring back the second
        // stroke. The new stroke comes out black because no colour was picked in this test.
        assertFalse(drawing.isRedoEnable());
        shadowOf(tool).clickMenuItem(R.id.redo);
        assertEquals(0, pixel(drawing, w / 2, h * .75f));
        assertEquals(Color.BLACK, pixel(drawing, w / 2, h * .1f));
    }

    /**
     * The cache is turned on just for the read and off again, so each call sees the view's current
     * strokes.
     */
    private static int pixel(DrawingView drawing, float x, float y) {
        drawing.setDrawingCacheEnabled(true);
        int pixel = drawing.getDrawingCache().getPixel((int) x, (int) y);
        drawing.setDrawingCacheEnabled(false);
        return pixel;
    }

    /** A horizontal drag by touch from (x1, y) to (x2, y). */
    private static void drag(View view, float x1, float y, float x2) {
        // A down, a move to the midpoint, a move to the end and an up, all with the same
        // timestamp.
        touch(view, MotionEvent.ACTION_DOWN, x1, y);
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y);
        touch(view, MotionEvent.ACTION_MOVE, x2, y);
        touch(view, MotionEvent.ACTION_UP, x2, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
