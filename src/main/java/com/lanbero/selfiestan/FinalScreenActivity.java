/*
 * Shows the finished picture stored in FileUtils.mBitmap and offers five actions on it: save,
 * share, set as, invite friends and rate. onCreate fills toolsArrayList and inflates one clickable
 * row item per entry, and each click is routed by the entry's id. Saving, sharing and set-as all
 * go through saveImage, which writes a screen-sized copy to the media store once and keeps the
 * result in imageUri so later actions reuse it. The banner ad is built in onResume, paused in
 * onPause and destroyed in onDestroy, and most actions also log an analytics event.
 */
package com.lanbero.selfiestan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.InviteEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.lorrarix.ui.Tools;
import com.lorrarix.utils.AppUtils;
import com.lorrarix.utils.FileUtils;
import com.lorrarix.utils.Logger;
import com.lorrarix.utils.TouchImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class FinalScreenActivity extends AppCompatActivity {
    /**
     * Entries are added in onCreate with ids 0 to 4 in the same order as their indexes, and the
     * click handler dispatches on the id, not the position.
     */
    ArrayList<Tools> toolsArrayList = new ArrayList<>();
    private TouchImageView imageView;
    /**
     * Stays null until saveImage inserts the picture; after that, saveImage skips all work, so
     * share and set-as hand out the same stored image.
     */
    private Uri imageUri;
    private AdView mAdView;
    private LinearLayout linearLayout;
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_screen);

        // Logged once per onCreate, so a configuration change that recreates the screen logs it
        // again.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Final Screen")
                .putContentType("Screen")
                .putContentId("7"));

        linearLayout = findViewById(R.id.linearLayout);
        container = findViewById(R.id.container);
        imageView = findViewById(R.id.iv_final);
        // Whatever bitmap FileUtils.mBitmap holds at creation is shown here, and the click actions
        // read the same static field again when they run.
        imageView.setImageBitmap(FileUtils.mBitmap);
        toolsArrayList.add(new Tools(android.R.drawable.ic_menu_save, getString(R.string.save_image), 0));
        toolsArrayList.add(new Tools(android.R.drawable.ic_menu_share, getString(R.string.share_image), 1));
        toolsArrayList.add(new Tools(android.R.drawable.ic_menu_set_as, getString(R.string.set_image_as), 2));
        toolsArrayList.add(new Tools(R.drawable.ic_person_add_black_24dp, getString(R.string.invite_friends), 3));
        toolsArrayList.add(new Tools(R.drawable.ic_mood_black_24dp, getString(R.string.rate_us), 4));
        // Builds one row item per tool, in list order, and appends it to linearLayout, so the
        // order of the add calls above is the on-screen order.
        for (int i = 0; i < toolsArrayList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.tools_item, null, false);

            final FrameLayout gview = view.findViewById(R.id.iv_suit);
            TextView title = view.findViewById(R.id.tvTitle);
            title.setText(toolsArrayList.get(i).title);

            // This local shadows the imageView field, so only the tool icon is set here and the
            // main picture is left alone.
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);
            imageView.setImageResource(toolsArrayList.get(i).drawable);
            gview.addView(imageView);

            // The anonymous listener needs an effectively final copy of the loop counter to know
            // which tool it belongs to.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (toolsArrayList.get(finalI).id == 0) {
                        try {
                            saveImage(FileUtils.mBitmap);
                        } catch (Exception e) {
                            // The media store refused the picture, so insertImage gave no path.
                            Log.e("Error on saving", e + " ");
                            Toast.makeText(FinalScreenActivity.this, R.string.image_not_saved, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Feedback and the analytics event are reached only when saveImage
                        // returned normally, because the catch block returns first.
                        Toast.makeText(FinalScreenActivity.this, R.string.image_saved, Toast.LENGTH_SHORT).show();
                        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        // Vibrates for 100 milliseconds as a tactile confirmation of the save.
                        v.vibrate(100);


                        Answers.getInstance().logContentView(new ContentViewEvent()
                                .putContentName("Save Image")
                                .putContentType("Image")
                                .putContentId("4"));
                    } else if (toolsArrayList.get(finalI).id == 1) {
                        // The share event below is logged after onClickApp returns, whether it
                        // opened a chooser or showed its error toast.
                        onClickApp("", FileUtils.mBitmap);

                        //Called when user shares image
                        Answers.getInstance().logShare(new ShareEvent()
                                .putMethod("Final Image")
                                .putContentName("Share created image with #Selfiestan")
                                .putContentType("Image")
                                .putContentId("3"));
                    } else if (toolsArrayList.get(finalI).id == 2) {
                        onSetAs("", FileUtils.mBitmap);

                        Answers.getInstance().logContentView(new ContentViewEvent()
                                .putContentName("SetAs")
                                .putContentType("button event")
                                .putContentId("2"));

                    } else if (toolsArrayList.get(finalI).id == 3) {
                        // Shares only the text message, with no image attached, through the system
                        // chooser.
                        ShareCompat.IntentBuilder
                                .from(FinalScreenActivity.this)
                                .setText(getString(R.string.share_msg))
                                .setType("text/plain")
                                .setChooserTitle(R.string.share_via)
                                .startChooser();

                        Answers.getInstance().logInvite(new InviteEvent()
                                .putMethod("button"));

                    } else if (toolsArrayList.get(finalI).id == 4) {
                        String appPackageName = getPackageName();
                        try {
                            // The market scheme opens the store app; when no activity can handle
                            // it, the ActivityNotFoundException is caught and the web page of the
                            // same listing is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                        Answers.getInstance().logRating(new RatingEvent()
                                .putContentType("Button"));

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
     * Runs on every onResume, so each return to the screen looks up the view again, sets its
     * visibility, sends a fresh ad request and replaces the listener.
     */
    private void setupBannerAd() {
        mAdView = findViewById(R.id.ad_view);
        // When AppUtils reports ads as closed, the view is hidden, but a request is still loaded
        // below.
        if (AppUtils.isAdClosed()) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    Logger.e("ADS:ERROR_CODE_INTERNAL_ERROR");
                }
                if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    Logger.e("ADS:ERROR_CODE_INVALID_REQUEST");
                }
                if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    Logger.e("ADS:ERROR_CODE_NETWORK_ERROR");
                }
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    Logger.e("ADS:ERROR_CODE_NO_FILL");
                }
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
        // mAdView is assigned in setupBannerAd, which runs from onResume, and the lifecycle always
        // resumes an activity before pausing it.
        mAdView.pause();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            ShareCompat.IntentBuilder
                    .from(this)
                    .setText(getString(R.string.share_msg))
                    .setType("text/plain")
                    .setChooserTitle(R.string.share_via)
                    .startChooser();

            Answers.getInstance().logInvite(new InviteEvent()
                    .putMethod("menu"));

        } else if (item.getItemId() == R.id.rate_action) {
            String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }

            Answers.getInstance().logRating(new RatingEvent()
                    .putContentType("Menu"));
        } else if (item.getItemId() == R.id.privacy) {
            Intent in = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("http://apps-privacy.example/p/privacy.html");
            in.setData(uri);
            startActivity(in);

        } else if (item.getItemId() == R.id.suggestions) {
            Intent in = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("mailto:feedback@mail.example?subject=Suggestions&body=");
            in.setData(uri);
            startActivity(in);
        }
        // This is a separate if, not part of the chain above, and every item, handled or not,
        // still reaches the super call.
        if (item.getItemId() == R.id.contact) {
            Intent in = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("mailto:feedback@mail.example?subject=Feedback&body=");
            in.setData(uri);
            startActivity(in);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only the first call does any work; the resize, media store insert and scan are all skipped
     * once imageUri is set.
     */
    public void saveImage(Bitmap bitmap) {


        if (imageUri == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            float tempW = bitmap.getWidth();
            float tempH = bitmap.getHeight();
            // The width-to-height ratio drives the fit below, for example 1000 by 2000 gives 0.5.
            float mRatio = tempW / tempH;

            int getW;

            int getH;

            // Fit the bitmap inside the screen while keeping its aspect ratio
            if (screenWidth / mRatio < screenHeight) {
                // The width fits when the scaled height stays under the screen height: a 2000 by
                // 1000 bitmap has ratio 2, so on a 1080 by 1920 screen the height is 1080 / 2 =
                // 540 and the size becomes 1080 by 540.
                getH = Math.round(screenWidth / mRatio);
                getW = screenWidth;
            } else {
                // Otherwise the height fits: with ratio 0.5 on the same screen, 1080 / 0.5 = 2160
                // is not under 1920, so the size becomes round(1920 * 0.5) = 960 by 1920.
                getW = Math.round(screenHeight * mRatio);
                getH = screenHeight;
            }
            Bitmap resizeBitmap = getResizeBitmap(bitmap, getW, getH);


            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            // insertImage stores the resized copy with the app name as title and returns its
            // location as a string, which is parsed into imageUri for the share and set-as
            // intents.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), resizeBitmap, getString(R.string.app_name), "Created By:" + getString(R.string.app_name) + " The Photo Editor");
            imageUri = Uri.parse(path);
            // The media scan uses MediaScannerConnection from KitKat on, and the older branch
            // sends a media-mounted broadcast instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
            } else {
                sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + path)));
            }
        }
    }

    /**
     * The Pack argument is not read; any exception from saving or starting the chooser is caught
     * here and shown as a short toast.
     */
    public void onClickApp(String Pack, Bitmap bitmap) {
        try {
            saveImage(bitmap);
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("image/*");
            // The stream extra is the cached imageUri, so the saveImage call just above must
            // finish first or nothing would be attached.
            waIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            waIntent.putExtra(Intent.EXTRA_TEXT, "Created by: " + getString(R.string.app_name));
            startActivity(Intent.createChooser(waIntent, "Share with"));
        } catch (Exception localException) {
            Log.e("Error on sharing", localException + " ");
            Toast.makeText(this, "App not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like onClickApp, this saves first so imageUri is set, then asks the system to attach the
     * image through an app the user picks.
     */
    public void onSetAs(String Pack, Bitmap bitmap) {
        try {
            saveImage(bitmap);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(imageUri, "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            // The chooser is started for a result with request code 200.
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
        } catch (Exception localException) {
            Log.e("Error on sharing", localException + " ");
            Toast.makeText(this, "App not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales the whole bitmap by separate factors on each axis, for example 1000 by 2000 to 960 by
     * 1920 gives 0.96 on both; saveImage keeps the ratio, so the two factors come out equal or
     * nearly so.
     */
    public Bitmap getResizeBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) w) / width;
        float scaleHeight = ((float) h) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The true flag turns on bitmap filtering, which smooths the scaled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose share, rate_action, privacy, suggestions and contact items are
        // handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_final, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner holds this screen through its listener until it is destroyed.
        mAdView.destroy();
    }
}
