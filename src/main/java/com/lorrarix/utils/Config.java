package com.lorrarix.utils;

import android.content.Context;
import android.util.TypedValue;

import com.lorrarix.R;

public class Config {

    /**
     * One icon for each sticker category, in the order of R.array.sticker_cat_name.
     */
    public static final int[] STICKERSCAT = {
            R.drawable.sticker_cat_0, R.drawable.sticker_cat_1, R.drawable.sticker_cat_2};

    /**
     * The sticker images of each category, in the order of STICKERSCAT.
     */
    public static final int[][] STICKERS = {
            {R.drawable.sticker_0_0, R.drawable.sticker_0_1, R.drawable.sticker_0_2, R.drawable.sticker_0_3},
            {R.drawable.sticker_1_0, R.drawable.sticker_1_1, R.drawable.sticker_1_2, R.drawable.sticker_1_3},
            {R.drawable.sticker_2_0, R.drawable.sticker_2_1, R.drawable.sticker_2_2, R.drawable.sticker_2_3}};

    public static final int[] frames = {R.drawable.frame_0, R.drawable.frame_1, R.drawable.frame_2};

    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
