/*
 * Crops a 200×100 picture that is red on its left half and blue on its right by dragging the crop
 * box's left edge to the middle. The editor's picture must become the 100×100 blue right half, and
 * undo must restore the whole picture with red at the left.
 */
package com.lorrarix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorrarix.R;
import com.lorrarix.TestSupport;
import com.lorrarix.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void cropKeepsTheBoxedRegionAndUndoBringsBackTheWhole() throws Exception {
        ImageEditorActivity editor = TestSupport.openEditor(TestSupport.halves(200, 100, Color.RED, Color.BLUE));
        CropActivity crop = TestSupport.openTool(editor, 0);

        // drag the box's left edge from the picture's left side to its middle
        View box = crop.findViewById(R.id.crop_view);
        // The picture is fitted into the view at one scale and centred horizontally, so picture x
        // maps to left + x × scale. For example, a 400×400 view gives scale 2 and left 0, and the
        // edge moves from 0 to 200.
        float scale = Math.min(box.getWidth() / 200f, box.getHeight() / 100f);
        float left = (box.getWidth() - 200 * scale) / 2;
        float y = box.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, left + 100 * scale, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, left + 100 * scale, y, 0));
        shadowOf(crop).clickMenuItem(R.id.apply);
        TestSupport.returnResult(editor, crop);

        Bitmap cropped = FileUtils.mBitmap;
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
        assertEquals(Color.BLUE, cropped.getPixel(99, 99));

        shadowOf(editor).clickMenuItem(R.id.undo);
        assertEquals(200, FileUtils.mBitmap.getWidth());
        assertEquals(Color.RED, FileUtils.mBitmap.getPixel(0, 0));
    }
}
