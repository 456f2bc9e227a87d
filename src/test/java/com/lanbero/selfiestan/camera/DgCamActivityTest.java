/*
 * Checks the camera screen as the dashboard uses it. The dashboard's camera button starts the
 * camera for a result with request code 2, and the test builds that activity from the started
 * intent. Backing out gives RESULT_CANCELED, after which the dashboard starts nothing further. A
 * capture finishes with RESULT_OK and a Uri to a file in the app's files directory, and the
 * dashboard passes that Uri to the image editor as an extra.
 */
package com.lanbero.selfiestan.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanbero.selfiestan.DashBoardActivity;
import com.lanbero.selfiestan.R;
import com.lorrarix.TestSupport;
import com.lorrarix.ui.ImageEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DgCamActivityTest {

    /**
     * Each call clicks the button again and consumes the next started-for-result intent, so it
     * serves one round trip at a time.
     */
    private static DgCamActivity camera(DashBoardActivity dash) {
        dash.findViewById(R.id.ib_camera).performClick();
        ShadowActivity.IntentForResult started = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        return Robolectric.buildActivity(DgCamActivity.class, started.intent).setup().get();
    }

    @Test
    public void captureOpensTheWrittenFileInTheEditorAndBackReturnsNothing() {
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();

        DgCamActivity cancelled = camera(dash);
        cancelled.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        TestSupport.returnResult(dash, cancelled);
        assertNull(shadowOf(dash).getNextStartedActivityForResult());

        DgCamActivity cam = camera(dash);
        cam.findViewById(R.id.btn_capture).performClick();
        assertTrue(cam.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
        Uri uri = shadowOf(cam).getResultIntent().getData();
        File file = new File(uri.getPath());
        assertEquals(cam.getFilesDir(), file.getParentFile());
        assertTrue(file.isFile());

        TestSupport.returnResult(dash, cam);
        Intent editor = shadowOf(dash).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), editor.getComponent().getClassName());
        Bundle extras = editor.getExtras();
        // Only the first extra is compared, so this test does not fix the key name under which the
        // editor receives the Uri.
        assertEquals(uri, extras.get(extras.keySet().iterator().next()));
    }
}
