/*
 * Keeps the app's folder layout under external storage and the bitmap helpers around it.
 * createApplicationFolder builds the LorraRix, Compressed Videos and Temp folders that getFileDir,
 * getCompressedVideoFileDir and saveTempFile rely on, so it should run before a temp copy is made.
 * The static storeBitmap list acts as an edit history shared with ImageEditorAction, which adds
 * and removes bitmaps while getBitmap reads the newest.
 */
package com.lorrarix.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Utility methods for the application's folders, files and bitmaps.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    public static  Bitmap mBitmap;
    public static  int position;
    /**
     * Ordered oldest to newest; the last entry is the current image.
     */
    public static ArrayList<Bitmap> storeBitmap = new ArrayList<>();

    /**
     *
     * @return the currently edited bitmap
     */
    public static Bitmap getBitmap(){
        // Throws IndexOutOfBoundsException when the list is empty, since the index becomes -1.
        return storeBitmap.get(storeBitmap.size()-1);
    }


    public static void createApplicationFolder() {
        File f = new File(Environment.getExternalStorageDirectory(), File.separator + "LorraRix");
        // mkdirs creates any missing parents and just returns false if the folder already exists.
        f.mkdirs();
        File f2 = new File(Environment.getExternalStorageDirectory(), File.separator + "LorraRix/Compressed Videos/");
        f2.mkdirs();
        File f3 = new File(Environment.getExternalStorageDirectory(), File.separator + "LorraRix/Temp/");
        f3.mkdirs();
    }


    //To get the file directory
    public static File getFileDir() {
        return new File(Environment.getExternalStorageDirectory(), File.separator + "LorraRix");
    }

    //To get the compressVideos file directory
    public static File getCompressedVideoFileDir() {
        return new File(Environment.getExternalStorageDirectory(), File.separator + "LorraRix/Compressed Videos/");
    }

    //To save temp file
    public static File saveTempFile(String myName, Context context, Uri uri) {
        File mFile = null;
        InputStream in = null;
        FileOutputStream fout = null;
        ContentResolver cr = context.getContentResolver();

        try {
            in = cr.openInputStream(uri);
            mFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "LorraRix/Temp/", myName);
            // Throws an IOException, so the method returns null, if the Temp folder has not been
            // created; false overwrites any earlier file of the same name.
            fout = new FileOutputStream(mFile, false);
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1 KB chunks until read signals the end of the stream with -1.
            while ((len = in.read(buffer)) != -1) {
                fout.write(buffer, 0, len);
            }
            fout.flush();
        } catch (IOException e) {
            Log.e(TAG, "", e);
            // A copy that failed part way is no temp file: null, as when the source can't be opened.
            mFile = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
        return mFile;
    }


    //To capture the bitmap
    public static Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        try {
            if (v != null) {
                int width = v.getWidth();
                int height = v.getHeight();
                // RGB_565 keeps no alpha channel; a view not yet laid out has zero size, so
                // createBitmap throws and null is returned.
                screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas c = new Canvas(screenshot);
                v.draw(c);
            }
        } catch (Exception e) {
            Log.d("captureScreen", "Failed");
        }
        return screenshot;
    }


    //To check whether the file is larger than 100 MB
    public static boolean getFileSize(String path) {

        File file = new File(path);
        long lengthbmp = file.length();
        // Example: 157286400 bytes is 153600 KB and 150 MB, so the result is true; exactly 100 MB
        // gives false, and a missing file has length 0.
        double fileSizeInKB = lengthbmp / 1024.0;
        double fileSizeInMB = fileSizeInKB / 1024;
        if (fileSizeInMB > 100)
            return true;
        else
            return false;
    }
}
