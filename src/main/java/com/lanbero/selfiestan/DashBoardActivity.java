/*
 * Runs the start screen, which lets the user pick one photo from storage or take one with the
 * in-app camera, sends it to the image editor, and opens a final screen once editing succeeds.
 * Each step comes back through onActivityResult, keyed by request code: a picker or camera result
 * starts the editor with code 1, and an OK result for code 1 starts FinalScreenActivity. The
 * screen also runs a banner ad, a rewarded video that earns ad-free time, and an exit dialog that
 * has its own banner, share and rate buttons. onResume rebuilds the banner and the exit dialog
 * each time, so onPause, onDestroy and the back key depend on fields set there.
 */
package com.lanbero.selfiestan;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbero.selfiestan.camera.DgCamActivity;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.InviteEvent;
import com.crashlytics.android.answers.LevelEndEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.lorrarix.ui.ImageEditorActivity;
import com.lorrarix.utils.AppUtils;
import com.lorrarix.utils.Logger;
import com.lorrarix.utils.Pref;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import droidninja.filepicker.FilePickerBuilder;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class DashBoardActivity extends AppCompatActivity {

    /**
     * Exit dialog, rebuilt by showAd on every resume; the back key shows it and its buttons
     * dismiss it through this field.
     */
    private AlertDialog dialog;

    /**
     * Assigned only in setupBannerAd during onResume, so onPause and onDestroy need a resume to
     * have run first.
     */
    private AdView mAdView;
    /**
     * Background animation taken from the root layout; it is started on resume and stopped on
     * pause so it runs only while visible.
     */
    private AnimationDrawable anim;
    /**
     * Holds the picker selection; it is cleared before each pick and replaced by a fresh list when
     * a result arrives.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Single rewarded-video instance for this activity; it is loaded in onCreate and again after
     * every close.
     */
    private RewardedVideoAd mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are opened first, ahead of the rewarded callback that writes the ad-free
        // time into them.
        Pref.openPref(this);
        // Fabric is started with the Crashlytics kit before any Answers event below is logged.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_dash_board);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Dashboard")
                .putContentType("Screen")
                .putContentId("1"));

        RelativeLayout container = findViewById(R.id.rootView);
        // The root layout's background must be an AnimationDrawable, or this cast throws
        // ClassCastException; frames fade in over 6000 ms and out over 2000 ms.
        anim = (AnimationDrawable) container.getBackground();
        anim.setEnterFadeDuration(6000);
        anim.setExitFadeDuration(2000);

        findViewById(R.id.ib_choose_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMediaFiles();
            }
        });

        findViewById(R.id.ib_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is how onActivityResult recognises a result from the camera
                // screen.
                Intent intent = new Intent(DashBoardActivity.this,DgCamActivity.class);
                startActivityForResult(intent,2);
            }
        });

        TextView title = findViewById(R.id.tv_title);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/snap_itc.ttf");

        title.setTypeface(myTypeface);


        // The listener is attached before the first load on the last line of onCreate, so no
        // callback is missed.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Ads stay hidden for one day after a watched reward video
                Pref.setLongValue(Pref.TYPE.updateTime.toString(), System.currentTimeMillis()
                        + DateUtils.DAY_IN_MILLIS);

                // The ad-free time is now stored, so the button's visibility follows
                // AppUtils.isAdClosed() again.
                Button btn = findViewById(R.id.btn_remove_ad);
                if (AppUtils.isAdClosed()) {
                    btn.setVisibility(View.GONE);
                } else {
                    btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            // The congratulation dialog appears only when the reward has already switched ads off;
            // a video closed early just triggers a reload.
            @Override
            public void onRewardedVideoAdClosed() {
                // A shown video is used up, so the next one is loaded whether or not this one was
                // watched to the end.
                loadRewardedVideoAd();
                if (AppUtils.isAdClosed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skipping the dialog while the activity is finishing avoids showing a
                            // window on an activity that is going away.
                            if (!isFinishing()) {
                                new AlertDialog.Builder(DashBoardActivity.this)
                                        .setTitle(R.string.congratulation)
                                        .setMessage(R.string.msg_remove_ads)
                                        .setCancelable(true)
                                        .setPositiveButton("ok", null)
                                        .show();
                            }
                        }
                    });

                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // With no video to offer, the remove-ads button is hidden.
                Button btn = findViewById(R.id.btn_remove_ad);
                btn.setVisibility(View.GONE);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // The click handler is attached only after a load, so the button does nothing
                // until a video exists, and it is re-attached after each reload.
                final Button btn = findViewById(R.id.btn_remove_ad);
                if (AppUtils.isAdClosed()) {
                    btn.setVisibility(View.GONE);
                } else {
                    btn.setVisibility(View.VISIBLE);
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    new AlertDialog.Builder(DashBoardActivity.this)
                                            .setTitle(R.string.alert)
                                            .setMessage(R.string.warning_msg)
                                            .setCancelable(true)
                                            .setNegativeButton(android.R.string.cancel, null)
                                            .setPositiveButton(android.R.string.ok,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialogInterface, final int which) {
                                                            // Rechecked at confirmation time, because the video
                                                            // may have been shown or dropped while the warning
                                                            // dialog was open.
                                                            if (mAd.isLoaded()) {
                                                                mAd.show();
                                                            }
                                                        }
                                                    }).show();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {
                // Logged each time a rewarded video starts playing, separate from the dashboard
                // view event.
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName("RewardedVideoAds")
                        .putContentType("Video")
                        .putContentId("1234"));
            }
        });
        loadRewardedVideoAd();

    }

    /**
     * Uses a plain request with no targeting; called once from onCreate and again from
     * onRewardedVideoAdClosed.
     */
    private void loadRewardedVideoAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest);
    }

    /**
     * Opens the picker for a single image with a camera tile, no GIFs or videos and a folder view;
     * the result comes back in onActivityResult under the picker's request code.
     */
    public void getMediaFiles() {
        photoPaths.clear();
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(photoPaths)
                .setActivityTheme(R.style.AppTheme)
                .enableVideoPicker(false)
                .enableImagePicker(true)
                .enableCameraSupport(true)
                .showGifs(false)
                .showFolderView(true)
                .enableOrientation(false)
                .pickPhoto(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 233 is the file picker's photo request code
        if (233 == requestCode) {
            // A cancelled pick or a null intent does nothing and leaves the dashboard as it is.
            if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                photoPaths = new ArrayList<>();
                photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                // Guards against an empty selection; only the first path is used, matching the max
                // count of 1 set in getMediaFiles.
                if (photoPaths.size() > 0) {
                    String filePath = photoPaths.get(0);
                    // The absolute path is turned into a file URI for the editor, and request code
                    // 1 marks the editor result.
                    Intent intent = ImageEditorActivity.callingIntent(this, Uri.parse("file:///" + filePath));
                    startActivityForResult(intent, 1);
                    Answers.getInstance().logLevelStart(new LevelStartEvent()
                            .putLevelName("Image Editing"));
                }
            }
        } else if (2 == requestCode) {
            if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                // The camera screen returns the picture's Uri in the intent data, which goes to
                // the editor unchanged.
                Intent intent = ImageEditorActivity.callingIntent(this, data.getData());
                startActivityForResult(intent, 1);
                Answers.getInstance().logLevelStart(new LevelStartEvent()
                        .putLevelName("Image Editing"));

            }
        } else if (requestCode == 1
                && resultCode == android.app.Activity.RESULT_OK) {
            startActivity(new Intent(this,FinalScreenActivity.class));
            Answers.getInstance().logLevelEnd(new LevelEndEvent()
                    .putLevelName("Image Editing")
                    .putScore(100)
                    .putSuccess(true));

        }
        // The base class receives every result, including codes this method ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // From KitKat on, the window may draw outside the screen insets so the animated background
        // fills the whole display; the flag is set again on each resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }

        // Banner and exit dialog are rebuilt with fresh ad requests on every resume, so a change
        // in ad-free status after a reward shows up on return.
        setupBannerAd();
        showAd();
        // The rewarded video follows the activity lifecycle: resumed here, paused in onPause and
        // destroyed in onDestroy.
        mAd.resume();
        // Starting only when the animation is stopped keeps a second resume from restarting the
        // frames.
        if (anim != null && !anim.isRunning())
            anim.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the banner's refreshes while the screen is hidden.
        mAdView.pause();
        mAd.pause();
        if (anim != null && anim.isRunning())
            anim.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner and the rewarded video hold this activity through their listeners until
        // they are destroyed.
        mAdView.destroy();
        mAd.destroy(this);
    }

    /**
     * Visibility is set from AppUtils.isAdClosed() before loading and set again in onAdLoaded, yet
     * the request is sent either way.
     */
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
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Only the four known error codes are logged; every failure still hides the banner
                // and the remove-ads button below.
                if (i == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    Logger.e("ADS:ERROR_CODE_INTERNAL_ERROR");
                }
                if (i == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    Logger.e("ADS:ERROR_CODE_INVALID_REQUEST");
                }
                if (i == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    Logger.e("ADS:ERROR_CODE_NETWORK_ERROR");
                }
                if (i == AdRequest.ERROR_CODE_NO_FILL) {
                    Logger.e("ADS:ERROR_CODE_NO_FILL");
                }

                mAdView.setVisibility(View.GONE);
                // When the banner fails, the remove-ads button is hidden too, even if a rewarded
                // video is loaded.
                Button btn = findViewById(R.id.btn_remove_ad);
                btn.setVisibility(View.GONE);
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
                // Re-reads the ad-free state at load time, because a reward may have been earned
                // while the request was pending.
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
        // Resuming after setup makes a banner that was paused in onPause start refreshing again.
        mAdView.resume();
    }

    @Override
    public void onBackPressed() {
        // The back key never leaves directly; only the dialog's OK button finishes the activity.
        dialog.show();
    }

    public void showAd() {
        getWindowManager().getDefaultDisplay();
        // Builds the dialog from a custom layout and creates it without showing it; onBackPressed
        // shows it later.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_with_ad, null);
        final AdView adview = view.findViewById(R.id.ad_view_dialog);
        Button ok = view.findViewById(R.id.ok);
        Button cancel = view.findViewById(R.id.cancel_action);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners read the dialog field when clicked, so they always dismiss the
                // dialog built on the latest resume.
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish keeps the dialog from outliving its activity.
                dialog.dismiss();
                finish();
            }
        });
        Button share = view.findViewById(R.id.share);
        Button rate = view.findViewById(R.id.rate_action);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Shares a fixed text through the system chooser, then logs an invite event.
                ShareCompat.IntentBuilder
                        .from(DashBoardActivity.this)
                        .setText(getString(R.string.share_msg))
                        .setType("text/plain")
                        .setChooserTitle(R.string.share_via)
                        .startChooser();
                Answers.getInstance().logInvite(new InviteEvent()
                        .putMethod("Dialog"));
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                final String appPackageName = getPackageName();

                // Tries the store app's market URI first and falls back to the store web page when
                // no app can handle it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                Answers.getInstance().logRating(new RatingEvent()
                        .putContentType("Dialog"));
            }
        });


        builder.setView(view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (i == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    Logger.e("ADS:ERROR_CODE_INTERNAL_ERROR");
                }
                if (i == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    Logger.e("ADS:ERROR_CODE_INVALID_REQUEST");
                }
                if (i == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    Logger.e("ADS:ERROR_CODE_NETWORK_ERROR");
                }
                if (i == AdRequest.ERROR_CODE_NO_FILL) {
                    Logger.e("ADS:ERROR_CODE_NO_FILL");
                }

                // A failed load here hides only the dialog's own banner; the dashboard banner and
                // the remove-ads button are left alone.
                adview.setVisibility(View.GONE);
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
                // Uses the same ad-free check as the dashboard banner, so both banners hide
                // together.
                if (AppUtils.isAdClosed()) {
                    adview.setVisibility(View.GONE);
                } else {
                    adview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.e("ADS:onAdOpened");
            }

        });
        // The dialog's banner loads ahead of time, so it can be ready when the user presses back.
        adview.resume();
        dialog = builder.create();

    }


}
