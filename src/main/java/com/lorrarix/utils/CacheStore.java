/*
 * Passes a bitmap between screens as a PNG with a fixed name in the folder the caller gives. The
 * caller must pass the same dir to saveCacheFile and getCacheUri. Each save overwrites the file,
 * and the single instance is created on first use.
 */
package com.lorrarix.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands a bitmap from one screen to another through one image file in a given folder.
 */
public class CacheStore {
    private static final String FILE_NAME = "cache_image.png";
    private static CacheStore instance;

    private CacheStore() {
    }

    public static CacheStore getInstance() {
        if (instance == null)
            instance = new CacheStore();
        return instance;
    }

    public void saveCacheFile(String dir, Bitmap bitmap) {
        FileOutputStream out = null;
        // Errors are only logged, so after a failed write getCacheUri still returns the path,
        // whether it holds an older file or none.
        try {
            out = new FileOutputStream(new File(dir, FILE_NAME));
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Logger.e("CacheStore: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.e("CacheStore: " + e);
                }
            }
        }
    }

    public Uri getCacheUri(String dir) {
        return Uri.fromFile(new File(dir, FILE_NAME));
    }
}
