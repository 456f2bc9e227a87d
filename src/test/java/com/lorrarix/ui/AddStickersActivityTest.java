/*
 * Walks the sticker tool, editor item 3, from start to finish. A category tab moves the view
 * pager, sets the sheet's title and expands the bottom sheet. A grid tap adds a sticker to the
 * StickerView, and back collapses the sheet instead of leaving. A touch drag moves the sticker,
 * and apply draws it into FileUtils.mBitmap, which the editor can then undo and redo. settle
 * advances the main looper's clock by one second so the sheet's animations reach their end state.
 */
package com.lorrarix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrarix.R;
import com.lorrarix.TestSupport;
import com.lorrarix.utils.Config;
import com.lorrarix.utils.FileUtils;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddStickersActivityTest {

    @Test
    public void stickerChosenFromSheetIsDraggedAndApplied() throws Exception {
        ImageEditorActivity editor = TestSupport.openEditor(TestSupport.picture(300, 400, Color.GREEN));
        Bitmap before = FileUtils.mBitmap;
        AddStickersActivity tool = TestSupport.openTool(editor, 3);
        BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(tool.findViewById(R.id.bottom_sheet));

        ((LinearLayout) tool.findViewById(R.id.linearLayout)).getChildAt(1).performClick();
        settle();
        ViewPager pager = tool.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Hearts", ((TextView) tool.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());

        GridView grid = null;
        // The pager holds more than one page as children, so the Hearts grid is found by matching
        // each grid's first item against the first id in Config.STICKERS[1]. If no grid matches,
        // grid stays null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView page = (GridView) pager.getChildAt(i);
            if (page.getAdapter().getItem(0).equals(Config.STICKERS[1][0])) {
                grid = page;
            }
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        StickerView stickerView = tool.findViewById(R.id.sticker_view);
        assertNotNull(stickerView.getCurrentSticker());

        // While the sheet is expanded, back only collapses it and the activity keeps running.
        tool.onBackPressed();
        settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertFalse(tool.isFinishing());

        // The sticker sits at the top centre, its side half the view's shorter side: drag it
        // down by its own height.
        float x = stickerView.getWidth() / 2f;
        float side = Math.min(stickerView.getWidth(), stickerView.getHeight()) / 2f;
        float y = side / 2f;
        // The touch starts at the sticker's centre, half a side below the top, and ends one side
        // lower. For example, in a 300×400 view the side is 150, so the drag goes from (150, 75)
        // to (150, 225).
        touch(stickerView, MotionEvent.ACTION_DOWN, x, y);
        touch(stickerView, MotionEvent.ACTION_MOVE, x, y + side / 2f);
        touch(stickerView, MotionEvent.ACTION_MOVE, x, y + side);
        touch(stickerView, MotionEvent.ACTION_UP, x, y + side);

        shadowOf(tool).clickMenuItem(R.id.apply);
        assertTrue(tool.isFinishing());
        // The heart's colour is sampled at (64, 64) of its own bitmap. The applied picture must
        // show that colour where the sticker ended and the original green where it started.
        int heart = BitmapFactory.decodeResource(tool.getResources(), Config.STICKERS[1][0]).getPixel(64, 64);
        assertEquals(heart, FileUtils.mBitmap.getPixel((int) x, (int) (y + side)));
        assertEquals(Color.GREEN, FileUtils.mBitmap.getPixel((int) x, (int) y));

        TestSupport.returnResult(editor, tool);
        TestSupport.assertUndoBringsBack(editor, before);
        assertTrue(shadowOf(editor).getOptionsMenu().findItem(R.id.undo).isEnabled());
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(StickerView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
