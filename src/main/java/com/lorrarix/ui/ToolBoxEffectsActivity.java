/*
 * Lets the user set brightness, contrast and saturation with one slider and previews the result
 * after each change. onCreate builds one tool row item per entry of toolsArrayList. Tapping an
 * item points the slider at that tool's range and value. The slider listener writes the new value
 * into the current tool and calls adjust, which reads all three tools by list index. adjust
 * redraws one reused bitmap, and on apply that bitmap becomes the result.
 */
package com.lorrarix.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrarix.R;
import com.lorrarix.utils.FileUtils;

import java.util.ArrayList;

/**
 * Brightness, contrast and saturation over FileUtils.mBitmap. Every change is drawn from the
 * picture as it was when the screen opened, with all three values applied together. Apply
 * replaces FileUtils.mBitmap and returns RESULT_OK; closing returns no result.
 */
public class ToolBoxEffectsActivity extends AppCompatActivity {
    /**
     * These ids double as positions in toolsArrayList, which adjust reads with get(BRIGHTNESS) and
     * so on, so the add order in onCreate must keep matching them.
     */
    private static final int BRIGHTNESS = 0;
    private static final int CONTRAST = 1;
    private static final int SATURATION = 2;

    ArrayList<Tools> toolsArrayList = new ArrayList<>();
    private LinearLayout linearLayout;
    private ImageView ivFinal;
    private SeekBar seekBar;
    /**
     * original is read only; adjusted is allocated once at the same size and overwritten by every
     * adjust, so changes never pile up on each other.
     */
    private Bitmap original;
    private Bitmap adjusted;
    /**
     * Null before the first tap and while a tap resets the slider; the listener ignores progress
     * while it is null.
     */
    private Tools current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbox_effects);
        linearLayout = findViewById(R.id.linearLayout);
        ivFinal = findViewById(R.id.iv_final);
        seekBar = findViewById(R.id.seek_bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        original = FileUtils.mBitmap;
        adjusted = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        // The preview starts with the untouched picture; adjusted stays blank until adjust first
        // runs.
        ivFinal.setImageBitmap(original);

        // Brightness is an offset on each channel, contrast and saturation are percentages.
        toolsArrayList.add(new Tools(R.drawable.ic_effects_brightness, getString(R.string.effects_brightness), BRIGHTNESS, -100, 100, 0, true));
        toolsArrayList.add(new Tools(R.drawable.ic_effects_contrast, getString(R.string.effects_contrast), CONTRAST, 0, 200, 100, true));
        toolsArrayList.add(new Tools(R.drawable.ic_effects_saturation, getString(R.string.effects_saturation), SATURATION, 0, 200, 100, true));

        for (int i = 0; i < toolsArrayList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.tools_item, null, false);
            FrameLayout iv_suit = view.findViewById(R.id.iv_suit);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setText(toolsArrayList.get(i).title);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setImageResource(toolsArrayList.get(i).drawable);
            iv_suit.addView(imageView);

            final Tools tool = toolsArrayList.get(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slider is set up before the tool becomes current, so setting its
                    // range does not change the previous tool's value.
                    current = null;
                    seekBar.setVisibility(tool.showProgressBar ? View.VISIBLE : View.GONE);
                    // Progress is an offset from minValue. For brightness, -100..100 becomes
                    // 0..200 and the default 0 sits at progress 100.
                    seekBar.setMax(tool.maxValue - tool.minValue);
                    seekBar.setProgress((int) tool.mValue - tool.minValue);
                    current = tool;
                }
            });
            linearLayout.addView(view);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips changes caused by setMax and setProgress inside a tap, and any change
                // before a tool is chosen.
                if (current == null)
                    return;
                // For example, contrast at progress 150 gives mValue 150, which adjust turns into
                // a factor of 1.5.
                current.mValue = current.minValue + progress;
                adjust();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Draws the opening picture through one ColorMatrix made of saturation, then contrast around
     * the middle grey, then brightness.
     */
    private void adjust() {
        float brightness = toolsArrayList.get(BRIGHTNESS).mValue;
        float contrast = toolsArrayList.get(CONTRAST).mValue / 100f;
        float saturation = toolsArrayList.get(SATURATION).mValue / 100f;

        ColorMatrix matrix = new ColorMatrix();
        // A factor of 1 leaves colours as they are and 0 gives grey; the saturation tool's default
        // of 100 maps to 1.
        matrix.setSaturation(saturation);
        // The shift keeps 128 fixed while contrast stretches values away from it. At contrast 1.5
        // the shift is -64, so 128 stays 128 and 200 becomes 236.
        float shift = 128f * (1f - contrast);
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0}));
        // Added after the contrast step, so the offset is not scaled by contrast: brightness 20
        // adds exactly 20 at any contrast.
        matrix.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0}));

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        Canvas canvas = new Canvas(adjusted);
        // Clearing first matters because drawBitmap blends over what is already there, so
        // transparent parts of original would otherwise keep the previous preview's pixels.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(original, 0, 0, paint);
        ivFinal.setImageBitmap(adjusted);
        // The same bitmap object is set each time, so invalidate asks for a redraw of its new
        // pixels.
        ivFinal.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_text, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.apply) {
            // Runs once more so adjusted holds all three values even if the slider was never
            // touched; otherwise an untouched apply would hand on the blank bitmap.
            adjust();
            // Only the reference changes; original keeps the opening picture.
            FileUtils.mBitmap = adjusted;
            setResult(RESULT_OK);
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
