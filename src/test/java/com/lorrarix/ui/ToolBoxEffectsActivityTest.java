/*
 * Drives the effects screen under Robolectric on a 60 by 40 picture, grey at pixel (10, 10) and
 * red at (50, 10). Each adjust call opens the screen, sets one tool's slider, applies it and hands
 * the result back, after which the test reads the shared FileUtils.mBitmap.
 */
package com.lorrarix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lorrarix.R;
import com.lorrarix.TestSupport;
import com.lorrarix.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolBoxEffectsActivityTest {

    @Test
    public void brightnessLightensGreyAndSaturationGreysRed() throws Exception {
        ImageEditorActivity editor = TestSupport.openEditor(TestSupport.halves(60, 40, Color.GRAY, Color.RED));
        // Color.GRAY has equal channels, so the red channel alone gives its grey level.
        int grey = Color.red(FileUtils.mBitmap.getPixel(10, 10));

        // brightness to the top of its slider
        Bitmap lighter = adjust(editor, 0, 1f);
        assertEquals(60, lighter.getWidth());
        assertEquals(40, lighter.getHeight());
        assertTrue(Color.red(lighter.getPixel(10, 10)) > grey + 50);

        // recorded for undo: undo brings back the grey
        shadowOf(editor).clickMenuItem(R.id.undo);
        assertEquals(grey, Color.red(FileUtils.mBitmap.getPixel(10, 10)));

        // saturation to a fifth
        int red = adjust(editor, 2, 0.1f).getPixel(50, 10);
        // Pure red starts with a red-minus-green gap of 255; a gap between 1 and 99 means the
        // colour was greyed but not fully.
        assertTrue(Color.red(red) - Color.green(red) < 100);
        assertTrue(Color.red(red) - Color.green(red) > 0);
    }

    private static Bitmap adjust(ImageEditorActivity editor, int tool, float share) {
        ToolBoxEffectsActivity screen = TestSupport.openTool(editor, 1);
        LinearLayout strip = screen.findViewById(R.id.linearLayout);
        strip.getChildAt(tool).performClick();
        SeekBar bar = screen.findViewById(R.id.seek_bar);
        // A hidden bar would mean the clicked tool did not open its slider.
        assertEquals(View.VISIBLE, bar.getVisibility());
        // If the bar's maximum were 100, a share of 0.1 would set the progress to 10.
        bar.setProgress(Math.round(bar.getMax() * share));
        shadowOf(screen).clickMenuItem(R.id.apply);
        TestSupport.returnResult(editor, screen);
        return FileUtils.mBitmap;
    }
}
