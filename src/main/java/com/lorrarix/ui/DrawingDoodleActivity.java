/*
 * Lets the user draw freehand over the shared bitmap in FileUtils.mBitmap and merges the strokes
 * into it. A colour slider and a size SeekBar send the same colour and width to the DrawingView
 * and to a BrushView preview, which fades as the values change. The options menu runs undo and
 * redo and re-reads the redo state after each one. Apply lays the drawing cache of the DrawingView
 * over the bitmap shown in ivFinal and stores the result back in FileUtils.mBitmap. The banner ad
 * is set up on resume, paused on pause and destroyed on destroy.
 */
package com.lorrarix.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.enrico.colorpicker.colorDialog;
import com.lorrarix.R;
import com.lorrarix.doodle.DrawingView;
import com.lorrarix.tools.BrushView;
import com.lorrarix.tools.ColorSeekBar;
import com.lorrarix.utils.AppUtils;
import com.lorrarix.utils.BottomNavigationShiftHelper;
import com.lorrarix.utils.FileUtils;
import com.lorrarix.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class DrawingDoodleActivity extends AppCompatActivity implements colorDialog.ColorSelectedListener {

    BottomNavigationView navigation;
    FrameLayout container;
    DrawingView doodleDrawing;
    ImageView ivFinal;
    private BrushView brush;
    private ColorSeekBar mColorSeekBar;
    private SeekBar sbbrushSize;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doodle);
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Doodling")
                .putContentType("Screen")
                .putContentId("10"));

        mColorSeekBar = findViewById(R.id.colorSlider);
        // The slider runs over positions 0 to 100 across the material_colors seeds, and its alpha
        // bar lets the colour carry transparency.
        mColorSeekBar.setMaxPosition(100);
        mColorSeekBar.setShowAlphaBar(true);
        mColorSeekBar.setThumbHeight(30f);
        mColorSeekBar.setColorSeeds(R.array.material_colors);

        mColorSeekBar.setOnInitDoneListener(new ColorSeekBar.OnInitDoneListener() {
            @Override
            public void done() {

            }
        });

        navigation = findViewById(R.id.navigation);
        container = findViewById(R.id.container);
        doodleDrawing = findViewById(R.id.doodle_drwawing);
        brush = findViewById(R.id.brush);
        ivFinal = findViewById(R.id.iv_final);
        sbbrushSize = findViewById(R.id.sbbrushSize);

        // Starting widths for the strokes and for the preview. Once the size bar moves, both take
        // the same progress value.
        doodleDrawing.setBrushSize(4);
        brush.setWidth(5);


        // Fade-out runs from full to zero alpha over 2 s. Fade-in starts at 0.3 alpha, so the
        // preview jumps to faint and then brightens when dragging starts.
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(brush, "alpha", 1f, 0f);
        fadeOut.setDuration(2000);
        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(brush, "alpha", .3f, 1f);
        fadeIn.setDuration(2000);

        // Started once so that the preview fades away when the screen opens. The same set replays
        // the fade-out after each colour change and when size dragging stops.
        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeOut);
        mAnimationSet.start();

        mColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // The slider colour drives the strokes and the preview together, so the preview
                // always shows the colour being drawn.
                doodleDrawing.setBrushColor(color);
                brush.setColor(color);

                mAnimationSet.play(fadeOut);
                mAnimationSet.start();
            }
        });

        sbbrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress passes straight to both views, so a progress of 12 gives a brush size
                // of 12 and a preview width of 12.
                doodleDrawing.setBrushSize(progress);
                brush.setWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A new local set runs the fade-in while the thumb is held. Its name shadows the
                // outer set, which is left untouched here.
                AnimatorSet mAnimationSet = new AnimatorSet();
                mAnimationSet.play(fadeIn);
                mAnimationSet.start();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mAnimationSet.play(fadeOut);
                mAnimationSet.start();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        ivFinal.setImageBitmap(FileUtils.mBitmap);

        // The float division keeps the fraction: 1200×800 gives 1.5. The DrawingView uses the
        // ratio to match the picture's shape.
        float width = FileUtils.mBitmap.getWidth();
        float height = FileUtils.mBitmap.getHeight();
        float ratio = width / height;
        doodleDrawing.setRatio(ratio);

        // Shows every item label and uses the same grey for checked and unchecked items, so no tab
        // looks selected.
        BottomNavigationShiftHelper.disableShiftMode(navigation);
        BottomNavigationShiftHelper.changeMenuItemCheckedStateColor(navigation, "#999999", "#999999");

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                if (item.getItemId() == R.id.navigation_fontcolor) {
                    // Request code 1 opens the picker, and its result comes back through
                    // onColorSelection. Returning false keeps the item from being marked as
                    // selected.
                    colorDialog.showColorPicker(DrawingDoodleActivity.this, 1);
                } else if (item.getItemId() == R.id.navigation_undo) {
                } else if (item.getItemId() == R.id.navigation_redo) {
                }
                return false;
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupBannerAd();
    }

    private void setupBannerAd() {
        mAdView = findViewById(R.id.ad_view);
        if (AppUtils.isAdClosed()) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR)
                    Logger.e("ADS:ERROR_CODE_INTERNAL_ERROR");
                if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST)
                    Logger.e("ADS:ERROR_CODE_INVALID_REQUEST");
                if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR)
                    Logger.e("ADS:ERROR_CODE_NETWORK_ERROR");
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
                    Logger.e("ADS:ERROR_CODE_NO_FILL");
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger.e("ADS:onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Logger.e("ADS:onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.e("ADS:onAdLoaded");
                if (AppUtils.isAdClosed()) {
                    mAdView.setVisibility(View.GONE);
                } else {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.e("ADS:onAdOpened");
            }
        });
        mAdView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner holds this screen through its listener until it is destroyed.
        mAdView.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_doodle, menu);
        // Both items are always shown. Only redo is enabled or disabled, following
        // doodleDrawing.isRedoEnable(); undo and redo call supportInvalidateOptionsMenu so that
        // this method runs again.
        menu.findItem(R.id.undo).setVisible(true);
        menu.findItem(R.id.redo).setVisible(true);
        menu.findItem(R.id.redo).setEnabled(doodleDrawing.isRedoEnable());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.apply) {
            sbbrushSize.setVisibility(View.GONE);
            // The cast relies on ivFinal holding the BitmapDrawable set by setImageBitmap in
            // onCreate. The cache is switched on only while the view's pixels are read for
            // AppUtils.overlay.
            Bitmap bitmap = ((BitmapDrawable) ivFinal.getDrawable()).getBitmap();
            doodleDrawing.setDrawingCacheEnabled(true);
            FileUtils.mBitmap = AppUtils.overlay(bitmap, doodleDrawing.getDrawingCache());
            doodleDrawing.setDrawingCacheEnabled(false);
            setResult(RESULT_OK);
            finish();
        } else if (item.getItemId() == R.id.undo) {
            doodleDrawing.onClickUndo();
            supportInvalidateOptionsMenu();
        } else if (item.getItemId() == R.id.redo) {
            doodleDrawing.onClickRedo();
            supportInvalidateOptionsMenu();
        } else {
            // Any other item, including the home arrow, finishes without writing
            // FileUtils.mBitmap.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onColorSelection(DialogFragment dialogFragment, @ColorInt int selectedColor) {
        // A picked colour changes only the strokes, so the brush preview and the slider keep their
        // earlier colour.
        doodleDrawing.setBrushColor(selectedColor);
    }
}
