/*
 * Tests the effects screen, item 2 of the editor's tool strip. Its own strip holds 12 thumbnails,
 * and clicking one sets the preview layer's shader_selection to that thumbnail's index. With
 * thumbnail 0 chosen, applying returns RESULT_OK and leaves FileUtils.mBitmap as the same object
 * it was before. When mBitmap is null, the screen finishes during setup.
 */
package com.lorrarix.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.lorrarix.R;
import com.lorrarix.TestSupport;
import com.lorrarix.ui.ImageEditorActivity;
import com.lorrarix.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraInstagramFilterTest {

    @Test
    public void thumbnailsPickTheShaderAndNormalKeepsThePicture() throws Exception {
        ImageEditorActivity editor = TestSupport.openEditor(TestSupport.picture(40, 30, Color.BLUE));
        Bitmap before = FileUtils.mBitmap;
        CameraInstagramFilter effects = TestSupport.openTool(editor, 2);
        LinearLayout strip = effects.findViewById(R.id.linearLayout);
        assertEquals(12, strip.getChildCount());

        // gllayer is a non-public field read by reflection, so this string must match the field's
        // name in the activity.
        GLLayer preview = ReflectionHelpers.getField(effects, "gllayer");
        strip.getChildAt(3).performClick();
        assertEquals(3, preview.shader_selection);
        strip.getChildAt(0).performClick();
        assertEquals(0, preview.shader_selection);

        shadowOf(effects).clickMenuItem(R.id.apply);
        assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());
        TestSupport.returnResult(editor, effects);
        assertSame(before, FileUtils.mBitmap);
    }

    @Test
    public void finishesAtOnceWithoutAPicture() throws Exception {
        ImageEditorActivity editor = TestSupport.openEditor(TestSupport.picture(40, 30, Color.BLUE));
        // Cleared only after the editor has loaded the picture, so the null is first seen when the
        // effects screen starts.
        FileUtils.mBitmap = null;
        CameraInstagramFilter effects = TestSupport.openTool(editor, 2);
        assertTrue(effects.isFinishing());
    }
}
