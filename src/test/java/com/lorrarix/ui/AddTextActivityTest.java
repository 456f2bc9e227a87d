/*
 * Exercises the text tool, editor item 5. Opening it shows a BubbleInputDialog, and typed text
 * becomes a centred blue TextSticker. Strip item 1 opens a 15-font list that sets the sticker's
 * typeface. Item 2 opens a colour picker fragment tagged "1", whose swatches are found by their
 * colour tags. A double tap on the sticker reopens the dialog with the current text. Applying
 * draws the red text onto FileUtils.mBitmap, which the editor can undo, and empty input adds no
 * sticker.
 */
package com.lorrarix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorrarix.R;
import com.lorrarix.TestSupport;
import com.lorrarix.utils.FileUtils;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddTextActivityTest {

    @Test
    public void typedTextIsStyledEditedByDoubleTapAndApplied() throws Exception {
        ImageEditorActivity editor = TestSupport.openEditor(TestSupport.picture(300, 400, Color.WHITE));
        Bitmap before = FileUtils.mBitmap;
        AddTextActivity tool = TestSupport.openTool(editor, 5);
        StickerView stickerView = tool.findViewById(R.id.sticker_view);
        type("Hi", "");
        TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
        assertEquals("Hi", sticker.getText());
        assertEquals(Color.BLUE, sticker.getTextColor());
        Bitmap shown = stickerView.createBitmap();
        // box gives the bounds of the blue pixels. Their centre must lie within a twentieth of the
        // size from the bitmap's centre, for example within 15 px of x = 150 on a 300-px-wide
        // bitmap.
        int[] box = box(shown, Color.BLUE);
        assertEquals(shown.getWidth() / 2f, (box[0] + box[2]) / 2f, shown.getWidth() / 20f);
        assertEquals(shown.getHeight() / 2f, (box[1] + box[3]) / 2f, shown.getHeight() / 20f);

        LinearLayout strip = tool.findViewById(R.id.linearLayout);
        strip.getChildAt(1).performClick();
        AlertDialog fonts = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter adapter = fonts.getListView().getAdapter();
        assertEquals(15, adapter.getCount());
        TextView amatic = (TextView) adapter.getView(1, null, fonts.getListView());
        assertEquals("Amatic", amatic.getText().toString());
        assertNotNull(amatic.getTypeface());
        // Clicking by position with a null view still reaches the list's item listener, which
        // picks the second font, Amatic.
        fonts.getListView().performItemClick(null, 1, 1);
        assertNotNull(sticker.getTypeface());

        strip.getChildAt(2).performClick();
        TestSupport.idle();
        DialogFragment picker = (DialogFragment) tool.getSupportFragmentManager().findFragmentByTag("1");
        picker.getDialog().getWindow().getDecorView().findViewWithTag(Color.RED).performClick();
        assertEquals(Color.RED, sticker.getTextColor());

        float x = stickerView.getWidth() / 2f;
        float y = stickerView.getHeight() / 2f;
        // Two down/up pairs at the centre, where the sticker sits, make the double tap that
        // reopens the input dialog.
        for (int i = 0; i < 2; i++) {
            touch(stickerView, MotionEvent.ACTION_DOWN, x, y);
            touch(stickerView, MotionEvent.ACTION_UP, x, y);
        }
        // The reopened dialog must show the sticker's current text, Hi, before it is replaced.
        type("Hello", "Hi");
        assertEquals("Hello", ((TextSticker) stickerView.getCurrentSticker()).getText());

        shadowOf(tool).clickMenuItem(R.id.apply);
        assertTrue(tool.isFinishing());
        assertTrue(box(FileUtils.mBitmap, Color.RED)[2] > 0);
        // A corner pixel stays white, so applying keeps the picture and only adds the text.
        assertEquals(Color.WHITE, FileUtils.mBitmap.getPixel(2, 2));

        TestSupport.returnResult(editor, tool);
        TestSupport.assertUndoBringsBack(editor, before);
    }

    @Test
    public void emptyTextAddsNoSticker() throws Exception {
        ImageEditorActivity editor = TestSupport.openEditor(TestSupport.picture(300, 400, Color.WHITE));
        AddTextActivity tool = TestSupport.openTool(editor, 5);
        type("", "");
        assertNull(((StickerView) tool.findViewById(R.id.sticker_view)).getCurrentSticker());
    }

    /** Types into the open input dialog, which shows the given text, and taps done. */
    private static void type(String text, String shown) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BubbleInputDialog);
        assertTrue(dialog.isShowing());
        EditText field = dialog.findViewById(R.id.et_bubble_input);
        assertEquals(shown, field.getText().toString());
        field.setText(text);
        dialog.findViewById(R.id.tv_action_done).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Left, top, right and bottom of the pixels near colour (right is 0 when there are none). */
    private static int[] box(Bitmap bitmap, int color) {
        int w = bitmap.getWidth();
        int[] px = new int[w * bitmap.getHeight()];
        bitmap.getPixels(px, 0, w, 0, 0, w, bitmap.getHeight());
        int[] box = {w, bitmap.getHeight(), 0, 0};
        for (int i = 0; i < px.length; i++) {
            // A pixel counts when its summed channel differences are under 120, so blended edge
            // pixels count too. For example, (0, 40, 200) against pure blue differs by 0 + 55 + 40
            // = 95.
            if (Math.abs(Color.red(px[i]) - Color.red(color)) + Math.abs(Color.blue(px[i]) - Color.blue(color))
                    + Math.abs(Color.green(px[i]) - Color.green(color)) < 120) {
                // Pixels are scanned row by row, so the latest match is always on the lowest row
                // so far and bottom needs no max. Left, top and right take a min or a max.
                box = new int[]{Math.min(box[0], i % w), Math.min(box[1], i / w), Math.max(box[2], i % w), i / w};
            }
        }
        return box;
    }

    private static void touch(StickerView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
