/*
 * Static log helpers that all write under one tag, but only while logstatus is true; since it
 * starts false and nothing here sets it, every call returns without logging.
 */
package com.lorrarix.utils;

import android.util.Log;
import android.view.View.MeasureSpec;

public class Logger {
    private static boolean logstatus = false;
    private static final String TAG = "ColorSeekBarLib";

    public static void spec(int spec) {
        if (logstatus) {
            // Matches the mode constants of MeasureSpec; any other value, such as a spec carrying
            // size bits, is logged as its plain number.
            switch (spec) {
                case MeasureSpec.UNSPECIFIED:
                    i("UNSPECIFIED");
                    break;
                case MeasureSpec.EXACTLY:
                    i("EXACTLY");
                    break;
                case MeasureSpec.AT_MOST:
                    i("AT_MOST");
                    break;
                default:
                    i(String.valueOf(spec));
                    break;
            }
        }
    }

    public static void e(String log) {
        if (logstatus) {
            // Appending an empty string turns a null message into the text null.
            Log.e(TAG, log + "");
        }
    }

    public static void error(String log, Throwable throwable) {
        if (logstatus) {
            Log.e(TAG, log, throwable);
        }
    }

    public static void i(String log) {
        if (logstatus) {
            Log.i(TAG, log + "");
        }
    }

    public static void v(String log) {
        if (logstatus) {
            Log.v(TAG, log + "");
        }
    }

    public static void w(String log) {
        if (logstatus) {
            Log.w(TAG, log + "");
        }
    }

    private Logger() {

    }

}
