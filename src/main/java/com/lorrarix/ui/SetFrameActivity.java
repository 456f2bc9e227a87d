package com.lorrarix.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.lorrarix.R;
import com.lorrarix.utils.AppUtils;
import com.lorrarix.utils.Config;
import com.lorrarix.utils.FileUtils;
import com.lorrarix.utils.Logger;
import com.lorrarix.utils.TouchImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Previews frames over FileUtils.mBitmap. The shared bitmap is replaced only when the user
 * applies. Closing through home returns no OK result, so the editor records nothing.
 */
public class SetFrameActivity extends AppCompatActivity {
    FrameLayout container;
    TouchImageView ivFinal;
    ImageView ivFrame;
    LinearLayout linearLayout;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Frames")
                .putContentType("Screen")
                .putContentId("11"));


        linearLayout = findViewById(R.id.linearLayout);
        container = findViewById(R.id.container);
        ivFinal = findViewById(R.id.iv_final);
        ivFrame = findViewById(R.id.iv_frame);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        ivFinal.setImageBitmap(FileUtils.mBitmap);

        // the first entry shows the picture without a frame
        for (int i = 0; i < Config.frames.length + 1; i++) {
            View view = getLayoutInflater().inflate(R.layout.include_item, null, false);
            final FrameLayout gview = view.findViewById(R.id.iv_suit);
            TextView title = view.findViewById(R.id.tvTitle);

            title.setVisibility(View.GONE);

            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);
            // Each tile stacks the current picture under its frame preview in the same container,
            // so the thumbnail shows the framed result.
            imageView.setImageBitmap(FileUtils.mBitmap);
            gview.addView(imageView);


            final ImageView frameView = new ImageView(this);
            frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameView.setLayoutParams(lp);
            if (i == 0) {
                frameView.setImageBitmap(null);
            } else {
                Glide.with(this).load(Integer.valueOf(Config.frames[i - 1])).dontAnimate().into(frameView);
            }

            gview.addView(frameView);


            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {


                    if (finalI != 0) {
                        // Loading is asynchronous, so the preview updates and the phone vibrates
                        // only once the frame bitmap arrives. The overlay is always drawn on
                        // FileUtils.mBitmap rather than on what ivFinal shows, so choosing another
                        // frame replaces the previous one instead of stacking.
                        Glide.with(SetFrameActivity.this).load(Integer.valueOf(Config.frames[finalI - 1])).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                ivFinal.setImageBitmap(AppUtils.overlay(FileUtils.mBitmap, resource));
                                Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                v.vibrate(100);
                            }
                        });

                    } else {
                        // Tile 0 restores the unframed picture.
                        ivFinal.setImageBitmap(FileUtils.mBitmap);
                        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        v.vibrate(100);
                    }
                }
            });


            linearLayout.addView(view);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        setupBannerAd();
    }

    /**
     * Same banner handling as the editor: this runs on every resume, and a failed load hides the
     * banner.
     */
    private void setupBannerAd() {
        mAdView = findViewById(R.id.ad_view);
        if (AppUtils.isAdClosed())
            mAdView.setVisibility(View.GONE);
        else
            mAdView.setVisibility(View.VISIBLE);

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
                if (AppUtils.isAdClosed())
                    mAdView.setVisibility(View.GONE);
                else
                    mAdView.setVisibility(View.VISIBLE);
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
        getMenuInflater().inflate(R.menu.menu_add_text, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.apply) {
            // Stores the displayed, framed bitmap for the caller. On RESULT_OK,
            // ImageEditorActivity adds it to its undo history.
            FileUtils.mBitmap = ((BitmapDrawable) ivFinal.getDrawable()).getBitmap();

            setResult(RESULT_OK);
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
