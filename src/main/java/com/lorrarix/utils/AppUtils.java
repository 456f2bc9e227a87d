package com.lorrarix.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class AppUtils {

    /**
     * Ads stay off while the stored update time, set by a watched reward video, lies in the future.
     */
    public static boolean isAdClosed() {
        return Pref.getLongValue(Pref.TYPE.updateTime.toString(), 0) > System.currentTimeMillis();
    }

    /**
     * A new bitmap of base's size: base, with top scaled to the same size drawn over it.
     */
    public static Bitmap overlay(Bitmap base, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(top, null, new Rect(0, 0, base.getWidth(), base.getHeight()), null);
        return result;
    }
}
