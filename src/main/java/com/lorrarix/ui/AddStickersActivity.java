/*
 * Lets the user place sticker drawables over the image held in FileUtils.mBitmap, then replaces
 * that field with the edited result. onCreate wires up the StickerView, a ViewPager of sticker
 * grids inside a bottom sheet, and a row of category buttons built from Config.STICKERSCAT.
 * Tapping a category selects its page and expands the sheet, and tapping a grid cell adds that
 * drawable to the StickerView. The bottomSheetOpened flag is set on expand and cleared when the
 * sheet reports collapsed; it decides whether back presses and sticker taps only close the sheet.
 * The banner ad is set up in every onResume, paused in onPause and destroyed in onDestroy.
 */
package com.lorrarix.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.lorrarix.R;
import com.lorrarix.ui.adapters.StickerGridAdapter;
import com.lorrarix.utils.AppUtils;
import com.lorrarix.utils.Config;
import com.lorrarix.utils.FileUtils;
import com.lorrarix.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

public class AddStickersActivity extends AppCompatActivity {


    StickerView stickerView;
    ViewPager viewPager;
    SlidingPaneLayout bottomSheet;
    private BottomSheetBehavior<SlidingPaneLayout> mBottomSheetBehavior;
    LinearLayout linearLayout;
    LinearLayout lladjustbox;
    ImageView ivFinal;
    ImageView ivDone;
    ImageView ivClose;
    private TextView tvTitle;
    private AdView mAdView;

    /**
     * Each call to GridPagerAdapter.instantiateItem overwrites this field, so it holds the adapter
     * of the most recently built page, which is not always the page on screen.
     */
    private StickerGridAdapter mStickerGridAdapter;
    /**
     * This is true only after a category button expands the sheet. It is cleared only in
     * onStateChanged when the sheet reaches STATE_COLLAPSED, so the close and done buttons rely on
     * that callback to reset it.
     */
    private boolean bottomSheetOpened;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_sticker);
        // Records one screen view with Answers, under a fixed content id, each time the activity
        // is created.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Add stickers")
                .putContentType("Screen")
                .putContentId("8")
        );
        linearLayout = findViewById(R.id.linearLayout);
        lladjustbox = findViewById(R.id.lladjustbox);
        stickerView = findViewById(R.id.sticker_view);
        bottomSheet = findViewById(R.id.bottom_sheet);
        viewPager = findViewById(R.id.viewpager);
        ivFinal = findViewById(R.id.iv_final);
        ivDone = findViewById(R.id.iv_done);
        ivClose = findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        stickerView.configDefaultIcons();
        stickerView.setLocked(false);
        stickerView.setConstrained(false);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(200);
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // While the sheet is open, a tap on a sticker closes the sheet and gives a short
                // 100 ms buzz. When the sheet is closed, the tap has no effect here.
                if (bottomSheetOpened) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(100);
                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(200);
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(100);
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }
        });

        // FileUtils.mBitmap must already be set before this screen starts. The ratio is width over
        // height: for a 1080x1920 image, 1080/1920 = 0.5625, so the sticker area takes the photo's
        // shape. The division is on floats, so a zero height gives Infinity instead of throwing.
        float width = FileUtils.mBitmap.getWidth();
        float height = FileUtils.mBitmap.getHeight();
        float ratio = width / height;
        stickerView.setRatio(ratio);
        // The unedited image is shown in its own ImageView. Stickers are drawn by stickerView,
        // which is a separate view.
        ivFinal.setImageBitmap(FileUtils.mBitmap);

        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        viewPager.setAdapter(new GridPagerAdapter());
        // A limit of one page on each side of the current one means at most three sticker grids
        // exist at a time.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The title is looked up by page index, so sticker_cat_name needs at least as many
                // entries as Config.STICKERSCAT, which sets the page count.
                tvTitle.setText(getResources().getStringArray(R.array.sticker_cat_name)[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // sticker category buttons that open the bottom sheet
        for (int i = 0; i < Config.STICKERSCAT.length; i++) {
            // Each button is inflated from tools_item. Its icon is a new ImageView placed in the
            // item's FrameLayout, and its label is taken from the same index of sticker_cat_name.
            View v = getLayoutInflater().inflate(R.layout.tools_item, null, false);
            FrameLayout frameLayout = v.findViewById(R.id.iv_suit);
            TextView title = v.findViewById(R.id.tvTitle);
            title.setText(getResources().getStringArray(R.array.sticker_cat_name)[i]);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(lp);
            imageView.setImageResource(Config.STICKERSCAT[i]);
            frameLayout.addView(imageView);
            // The anonymous listener can capture only an effectively final local, so the loop
            // index is copied here. Button i opens pager page i.
            final int finalI = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    viewPager.setCurrentItem(finalI);
                    tvTitle.setText(getResources().getStringArray(R.array.sticker_cat_name)[finalI]);
                    // Opening the sheet and setting the flag together is what lets onBackPressed
                    // and onStickerClicked know that the sheet is showing.
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    bottomSheetOpened = true;
                }
            });
            linearLayout.addView(v);
        }
        // Close and done both only collapse the sheet. Stickers that were already added stay on
        // the StickerView.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // A peek height of 0 hides the collapsed sheet fully, so it stays out of sight until a
        // category is chosen.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // The peek height is set back to 0 each time the sheet collapses, and the open
                // flag is cleared here. This is the only place it is cleared.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mBottomSheetBehavior.setPeekHeight(0);
                    bottomSheetOpened = false;
                }
                // Any drag is turned back into an expand, so the sheet can't be swiped shut. It
                // closes only through close, done, the back button or a tap on a sticker.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        setupBannerAd();
    }
    /**
     * This runs on every onResume, so each return to the screen builds a new AdRequest and sets a
     * new listener on the same AdView. Whether the banner shows depends on AppUtils.isAdClosed.
     */
    private void setupBannerAd() {

        mAdView = findViewById(R.id.ad_view);
        if(AppUtils.isAdClosed()){
            mAdView.setVisibility(View.GONE);
        }else{
            mAdView.setVisibility(View.VISIBLE);}
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    //Something happened internally; for instance, an invalid response was received from the ad server.
                    Logger.e("ADS:ERROR_CODE_INTERNAL_ERROR");

                }
                if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    //The ad request was invalid; for instance, the ad unit ID was incorrect.
                    Logger.e("ADS:ERROR_CODE_INVALID_REQUEST");

                }
                if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    //The ad request was unsuccessful due to network connectivity.
                    Logger.e("ADS:ERROR_CODE_NETWORK_ERROR");

                }
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    //The ad request was successful, but no ad was returned due to lack of ad inventory.
                    Logger.e("ADS:ERROR_CODE_NO_FILL");

                }
                // Known error codes are logged first. Any failure, including a code not listed
                // above, then hides the banner.
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                //Called when the user is about to return to the app after tapping on an ad.
                Logger.e("ADS:onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                //Called when an ad leaves the application(e.g., to go to the browser).
                Logger.e("ADS:onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ///Called when an ad is received.
                Logger.e("ADS:onAdLoaded");
                // The closed state is checked again on load, because it may change between sending
                // the request and receiving the ad.
                if(AppUtils.isAdClosed()){
                    mAdView.setVisibility(View.GONE);
                }else{
                    mAdView.setVisibility(View.VISIBLE);}
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.e("ADS:onAdOpened");
            }
        });
        // This resume pairs with the pause in onPause, so a banner paused on leaving the screen
        // starts again when it comes back.
        mAdView.resume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // mAdView is assigned in setupBannerAd, which runs from onResume. onResume always comes
        // before onPause, so the field is set by this point.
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
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // menu_add_text supplies the apply item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_add_text, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.apply) {
            // Apply replaces the shared bitmap with stickerView.createBitmap() and returns
            // RESULT_OK, so the calling screen can read the edited image from FileUtils.mBitmap.
            FileUtils.mBitmap = stickerView.createBitmap();
            setResult(RESULT_OK);
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            // Home finishes without calling setResult, so the caller gets the default
            // RESULT_CANCELED and FileUtils.mBitmap is left unchanged.
            finish();
        }


        // Every item, known or not, is reported as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sheet with a short buzz. Only when the sheet is closed does it
        // leave the screen, which discards the stickers.
        if (bottomSheetOpened) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(100);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds one sticker grid for each category when the ViewPager asks for that page. Pages are
     * identified by their GridView.
     */
    public class GridPagerAdapter extends PagerAdapter {
        private List<GridView> images;

        public GridPagerAdapter() {
            images = new ArrayList<GridView>();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is a four-column grid on white, backed by a new StickerGridAdapter whose
            // category id is the page position.
            final GridView gridview = new GridView(AddStickersActivity.this);
            gridview.setBackgroundColor(Color.WHITE);
            gridview.setNumColumns(4);
            mStickerGridAdapter = new StickerGridAdapter(AddStickersActivity.this);
            mStickerGridAdapter.setCatId(position);
            gridview.setAdapter(mStickerGridAdapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                    // Only Integer items are handled; each is treated as a drawable resource id,
                    // wrapped in a DrawableSticker, and added with the position argument 3. Items
                    // of any other type are ignored.
                    if (parent.getItemAtPosition(pos) instanceof Integer) {
                        stickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(AddStickersActivity.this, (Integer) parent.getItemAtPosition(pos))), 3);
                    }
                }
            });
            container.addView(gridview);
            images.add(gridview);
            return gridview;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The page's view is removed from the pager. When the user scrolls back into range,
            // instantiateItem builds a new grid and a new adapter for it.
            container.removeView((View) object);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The default PagerAdapter title is null. The visible title is set on tvTitle instead.
            return super.getPageTitle(position);
        }

        @Override
        public int getCount() {
            // Config.STICKERSCAT sets both the page count and the number of category buttons, so
            // button i always has a matching page i.
            return Config.STICKERSCAT.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the GridView itself as the page key, so comparing by
            // identity is enough.
            return view == o;
        }
    }

}
