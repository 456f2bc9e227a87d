/*
 * Tests the frame tool, editor item 4, whose strip has one tile per Config.frames entry plus one.
 * Tile 0 shows the picture unchanged, while other tiles show a framed copy that appears later, so
 * the tests idle until the shown bitmap changes. Apply stores a framed bitmap of the picture's
 * size in FileUtils.mBitmap with RESULT_OK, and the editor records it for undo and shows it. The
 * home button cancels and keeps the picture.
 */
package com.lorrarix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrarix.R;
import com.lorrarix.TestSupport;
import com.lorrarix.utils.Config;
import com.lorrarix.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetFrameActivityTest {

    /**
     * Reads the bitmap behind a screen's iv_final view, and is used for both the tool and the
     * editor.
     */
    private static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_final)).getDrawable()).getBitmap();
    }

    @Test
    public void framesThePictureAndTheEditorRecordsIt() throws Exception {
        ImageEditorActivity editor = TestSupport.openEditor(TestSupport.picture(120, 80, Color.BLUE));
        Bitmap picture = FileUtils.mBitmap;
        SetFrameActivity frames = TestSupport.openTool(editor, 4);
        LinearLayout tiles = frames.findViewById(R.id.linearLayout);
        assertEquals(Config.frames.length + 1, tiles.getChildCount());

        tiles.getChildAt(2).performClick();
        // Loops up to 200 times while the same picture object is still shown, each idle sleeping
        // at least 20 ms first.
        for (int i = 0; i < 200 && shown(frames) == picture; i++) {
            TestSupport.idle();
        }
        Bitmap framed = shown(frames);
        // The centre stays blue while a corner changes, so the frame covers the border but not the
        // middle.
        assertEquals(Color.BLUE, framed.getPixel(60, 40));
        assertNotEquals(Color.BLUE, framed.getPixel(1, 1));

        tiles.getChildAt(0).performClick();
        // Tile 0 puts back the very same bitmap object, not a copy.
        assertSame(picture, shown(frames));

        tiles.getChildAt(2).performClick();
        for (int i = 0; i < 200 && shown(frames) == picture; i++) {
            TestSupport.idle();
        }
        shadowOf(frames).clickMenuItem(R.id.apply);
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        assertEquals(120, FileUtils.mBitmap.getWidth());
        assertEquals(80, FileUtils.mBitmap.getHeight());
        assertEquals(framed.getPixel(1, 1), FileUtils.mBitmap.getPixel(1, 1));

        TestSupport.returnResult(editor, frames);
        TestSupport.assertUndoBringsBack(editor, picture);
        assertSame(FileUtils.mBitmap, shown(editor));
    }

    @Test
    public void closeLeavesThePictureAsItWas() throws Exception {
        ImageEditorActivity editor = TestSupport.openEditor(TestSupport.picture(60, 60, Color.GREEN));
        Bitmap picture = FileUtils.mBitmap;
        SetFrameActivity frames = TestSupport.openTool(editor, 4);
        ((LinearLayout) frames.findViewById(R.id.linearLayout)).getChildAt(1).performClick();
        TestSupport.idle();

        shadowOf(frames).clickMenuItem(android.R.id.home);

        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(frames).getResultCode());
        assertSame(picture, FileUtils.mBitmap);
    }
}
