package com.lorrarix;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanbero.selfiestan.DashBoardActivity;
import com.lorrarix.ui.ImageEditorActivity;
import com.lorrarix.utils.FileUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Drives the app as a user would, for the tests of each job. */
public final class TestSupport {
    private static int pictures;

    public static Bitmap picture(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A picture of colour left on its left half and colour right on its right half. */
    public static Bitmap halves(int w, int h, int left, int right) {
        Bitmap bitmap = picture(w, h, left);
        for (int x = w / 2; x < w; x++) {
            for (int y = 0; y < h; y++) {
                bitmap.setPixel(x, y, right);
            }
        }
        return bitmap;
    }

    /** Writes the picture into the public Pictures folder and returns its path. */
    public static String save(Bitmap picture) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "picture" + (pictures++) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The dashboard's choose-image button, the picker's answer, then the editor it opens. */
    public static ImageEditorActivity openEditor(Bitmap picture) throws IOException {
        // A new process's state: Robolectric keeps static fields from one test to the next.
        FileUtils.storeBitmap = new ArrayList<>();
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dash.findViewById(R.id.ib_choose_image).performClick();
        Intent pick = shadowOf(dash).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(save(picture));
        shadowOf(dash).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        Intent edit = shadowOf(dash).getNextStartedActivity();
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, edit)
                .setup().get();
        ImageView shown = editor.findViewById(R.id.iv_final);
        for (int i = 0; i < 500 && shown.getDrawable() == null; i++) {
            idle();
        }
        return editor;
    }

    /** Taps the editor's tool strip item at position and starts the screen that it asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openTool(ImageEditorActivity editor, int position) {
        LinearLayout strip = editor.findViewById(R.id.linearLayout);
        strip.getChildAt(position).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T tool = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return tool;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished screen's result to the activity that started it. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** The editor's undo brings back the picture before the tool, and redo the one after. */
    public static void assertUndoBringsBack(ImageEditorActivity editor, Bitmap before) {
        Bitmap after = FileUtils.mBitmap;
        shadowOf(editor).clickMenuItem(R.id.undo);
        assertSame(before, FileUtils.mBitmap);
        shadowOf(editor).clickMenuItem(R.id.redo);
        assertSame(after, FileUtils.mBitmap);
    }

    /** Runs the main looper, after a short wait for Glide's threads. */
    public static void idle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TestSupport() {
    }
}
