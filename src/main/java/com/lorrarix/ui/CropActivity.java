/*
 * Hosts a CropBoxView for a picture given by Uri. callingIntent packs the Uri and the free-style
 * flag as extras, and onCreate decodes the full picture through the content resolver and hands it
 * to the view. The apply item stores the cropped bitmap in the static FileUtils.mBitmap rather
 * than in a result Intent, so the caller reads it from there after RESULT_OK.
 */
package com.lorrarix.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.lorrarix.R;
import com.lorrarix.utils.FileUtils;
import com.lorrarix.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture at the given Uri. Apply puts the part inside the box, at the picture's own
 * resolution, into FileUtils.mBitmap and returns RESULT_OK; closing returns no result.
 */
public class CropActivity extends AppCompatActivity {
    private static final String EXTRA_URI = "crop_uri";
    private static final String EXTRA_FREE = "crop_free";
    private CropBoxView cropView;

    /**
     * freeStyle true lets the crop box take any shape; false keeps it square.
     */
    public static Intent callingIntent(Context context, Uri uri, boolean freeStyle) {
        Intent intent = new Intent(context, CropActivity.class);
        // Uri is Parcelable, so it travels as a Parcelable extra and is read back with
        // getParcelableExtra.
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(EXTRA_FREE, freeStyle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.crop_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        Uri uri = getIntent().getParcelableExtra(EXTRA_URI);
        Bitmap bitmap = null;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // Decoded at full size with no sampling, so the crop box's coordinates are in the
            // picture's own pixels.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            Logger.error("CropActivity", e);
        }
        // The box is square unless the caller asked for free style.
        cropView.setImage(bitmap, getIntent().getBooleanExtra(EXTRA_FREE, false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource is shared with the add-text screen and must contain the item with id
        // apply.
        getMenuInflater().inflate(R.menu.menu_add_text, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.apply) {
            FileUtils.mBitmap = cropView.getCroppedBitmap();
            setResult(RESULT_OK);
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
