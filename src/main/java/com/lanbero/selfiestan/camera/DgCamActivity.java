/*
 * Runs a one-shot capture with the android.hardware.Camera API. The camera is opened in onResume
 * and released in onPause, while the SurfaceView's callbacks start and stop the preview as its
 * surface appears and goes away. The camera and the surface can become ready in either order, so
 * the preview starts from whichever of onResume or surfaceCreated finds both present. The capture
 * button hands the JPEG bytes to savePicture, which either finishes with the saved file's Uri or,
 * on a write error, restarts the preview for another try.
 */
package com.lanbero.selfiestan.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lanbero.selfiestan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the back camera's preview. Capture writes the JPEG into the app's own files and finishes
 * with RESULT_OK and that file's Uri as the data; Back finishes with RESULT_CANCELED.
 */
public class DgCamActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final String TAG = "DgCamActivity";

    /**
     * Non-null only between onResume and onPause, which is why surfaceCreated and surfaceDestroyed
     * check for null before using it.
     */
    private Camera camera;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dg_cam);

        SurfaceView preview = findViewById(R.id.camera_preview);
        holder = preview.getHolder();
        holder.addCallback(this);

        findViewById(R.id.btn_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a JPEG callback is given; the shutter and raw callbacks are null. The
                // camera halts its preview after a shot, which is why a failed save has to restart
                // it.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        savePicture(data);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        // When the surface survived the pause, surfaceCreated does not fire again, so the preview
        // has to start here.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
    }

    private void savePicture(byte[] data) {
        File file = new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "", e);
            camera.startPreview();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
