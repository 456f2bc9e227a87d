/*
 * Starts the app the way a launcher would, under Robolectric. It asks the package manager for the
 * package's launch intent and loads the activity class that intent names. It runs that activity
 * through setup and lets the main looper drain. It then draws the window's decor view into an ARGB
 * bitmap and saves it as a full-quality PNG, printing its absolute path.
 */
package com.lanbero.selfiestan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric: runs the launcher activity that the manifest names and
 * writes a picture of its window to target/app-start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lanbero.selfiestan");
        // The class is read from the launch intent rather than named in code, so the test follows
        // whichever activity the manifest marks as the launcher.
        Class<? extends Activity> type = (Class<? extends Activity>)
                Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File out = new File("target/app-start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("The app's window: " + out.getAbsolutePath());
    }
}
