/*
 * Lets the user place, edit and restyle text stickers over the shared bitmap in FileUtils.mBitmap,
 * then flattens them back into that same field. onCreate sets up the StickerView with three corner
 * icons and shows the bitmap behind it at the same aspect ratio. It also builds a row of three
 * tool buttons and opens the text-entry dialog straight away. The font and colour tools act on the
 * view's current sticker, and only when it is a TextSticker. A banner ad is rebuilt on every
 * resume and paused and destroyed with the screen. Apply stores StickerView.createBitmap() in
 * FileUtils.mBitmap and returns RESULT_OK, while close finishes without touching it.
 */
package com.lorrarix.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.enrico.colorpicker.colorDialog;
import com.lorrarix.R;
import com.lorrarix.utils.AppUtils;
import com.lorrarix.utils.FileUtils;
import com.lorrarix.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.util.ArrayList;
import java.util.Arrays;

public class AddTextActivity extends AppCompatActivity implements colorDialog.ColorSelectedListener {

    /**
     * Holds every sticker. Font, colour and double-tap edits all reach a sticker through this
     * view, so its current sticker decides which text is changed.
     */
    StickerView stickerView;
    private ImageView ivFinal;
    /**
     * Describes the bottom tool buttons. Each click handler looks up its entry here by index and
     * compares the entry's id to decide what to open.
     */
    ArrayList<Tools> toolsArrayList = new ArrayList<>();
    private LinearLayout linearLayout;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtext);
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Add text")
                .putContentType("Screen")
                .putContentId("9"));
        linearLayout = findViewById(R.id.linearLayout);
        stickerView = findViewById(R.id.sticker_view);
        ivFinal = findViewById(R.id.iv_final);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        // The list order pairs each icon with its corner: delete top-left, zoom bottom-right and
        // flip top-right. Each icon's event object carries out the action when that corner is
        // touched.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        // Unlocked so stickers react to touch. With constraint off, a sticker may be dragged
        // partly outside the view's bounds.
        stickerView.setLocked(false);
        stickerView.setConstrained(false);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

                // A 100 ms buzz confirms the add. The delete, flip and double-tap callbacks give
                // the same buzz, while click, drag end and zoom end stay silent.
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                // Only text stickers can be edited. The dialog is primed with the tapped sticker
                // through setBubbleTextView before it is shown.
                if (sticker instanceof TextSticker) {
                    BubbleInputDialog bubbleInputDialog = new BubbleInputDialog(AddTextActivity.this);
                    bubbleInputDialog.setBubbleTextView((TextSticker) sticker);
                    bubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
                        @Override
                        public void onComplete(String text) {
                            // Writes the new text back into the tapped sticker. resizeText
                            // recomputes its size for that text, and replace swaps it into the
                            // view before redrawing.
                            TextSticker sticker1 = (TextSticker) sticker;
                            sticker1.setText(text);
                            sticker1.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            sticker1.resizeText();
                            stickerView.replace(sticker1);
                            stickerView.invalidate();
                        }
                    });
                    bubbleInputDialog.show();
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
            }
        });


        // FileUtils.mBitmap must already be set before this screen starts, because its size is
        // read here without a check. The float division keeps the fraction: a 1200×800 bitmap
        // gives a ratio of 1.5, while int division would give 1.
        float width = FileUtils.mBitmap.getWidth();
        float height = FileUtils.mBitmap.getHeight();
        float ratio = width / height;
        // Giving the sticker view the bitmap's ratio keeps its drawing area matched to the picture
        // shown in ivFinal underneath.
        stickerView.setRatio(ratio);

        ivFinal.setImageBitmap(FileUtils.mBitmap);


        // The order of these entries is the left-to-right order of the buttons. Each R.id value is
        // used only as a key for the click dispatch below.
        toolsArrayList.add(new Tools(R.drawable.ic_text_add, getString(R.string.add_text), R.id.navigation_addtext));
        toolsArrayList.add(new Tools(R.drawable.ic_font, getString(R.string.font_type), R.id.navigation_fonttype));
        toolsArrayList.add(new Tools(R.drawable.ic_font_color_selected, getString(R.string.font_color), R.id.navigation_fontcolor));

        for (int i = 0; i < toolsArrayList.size(); i++) {

            // A fresh row is inflated without a parent for each tool. The icon is set on a
            // separate ImageView that is placed inside the iv_suit frame.
            final View view = getLayoutInflater().inflate(R.layout.tools_item, null, false);
            FrameLayout iv_suit = view.findViewById(R.id.iv_suit);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setText(toolsArrayList.get(i).title);
            final ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setImageResource(toolsArrayList.get(i).drawable);
            iv_suit.addView(imageView);

            // Copied into a final local so the anonymous listener can capture the index of its own
            // tool.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (toolsArrayList.get(finalI).id == R.id.navigation_fontcolor) {
                        colorDialog.showColorPicker(AddTextActivity.this, 1);
                    } else if (toolsArrayList.get(finalI).id == R.id.navigation_addtext) {
                        openDialogForWriteText();
                    } else if (toolsArrayList.get(finalI).id == R.id.navigation_fonttype) {
                        setFontTypeDialog();
                    }
                }
            });
            linearLayout.addView(view);
        }

        // The text dialog opens as soon as the screen is built, so the user is asked for a first
        // text at once.
        openDialogForWriteText();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen starts a new ad request and attaches
        // a new listener.
        setupBannerAd();
    }

    private void setupBannerAd() {
        mAdView = findViewById(R.id.ad_view);
        // Visibility is first set from AppUtils.isAdClosed() and checked again when an ad loads.
        // Any load failure hides the banner, whatever its error code.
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
                // Only these four error codes are logged. Any other code is not logged but still
                // hides the banner.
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
        // Resumes the banner after onResume, the counterpart of the pause in onPause.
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

    /**
     * Shows an empty input dialog. A new sticker is created only if the returned text is neither
     * null nor empty, so a blank entry adds nothing.
     */
    private void openDialogForWriteText() {
        BubbleInputDialog bubbleInputDialog = new BubbleInputDialog(AddTextActivity.this);

        bubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
            @Override
            public void onComplete(String text) {

                if (!TextUtils.isEmpty(text)) {
                    TextSticker sticker = new TextSticker(AddTextActivity.this);
                    sticker.setText(text);
                    // New text starts blue and centred. resizeText runs before addSticker so that
                    // the sticker enters the view already sized to its text.
                    sticker.setTextColor(Color.BLUE);
                    sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    sticker.resizeText();

                    stickerView.addSticker(sticker);
                }
            }
        });
        bubbleInputDialog.show();
    }

    /**
     * Offers a fixed list of 15 fonts in a dialog and applies the chosen one to the current text
     * sticker. If no text sticker is current, the choice is dropped.
     */
    public void setFontTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose a font");
        final ArrayList<TypeFace> fonts = new ArrayList<>();

        // The first entry has a null asset path, which leaves the Typeface null so the sticker
        // falls back to the default font.
        fonts.add(new TypeFace("Default", null));
        fonts.add(new TypeFace("Amatic", "fonts/Amatic-Bold.ttf"));
        fonts.add(new TypeFace("Comic Sans MS", "fonts/Comic_Sans_MS.ttf"));
        fonts.add(new TypeFace("Courier New Bold", "fonts/Courier_New_Bold.ttf"));
        fonts.add(new TypeFace("Drugs", "fonts/Drugs.otf"));
        fonts.add(new TypeFace("Electro", "fonts/Electro.ttf"));
        fonts.add(new TypeFace("Serif", "fonts/Free_Serif.ttf"));
        fonts.add(new TypeFace("HappyFox Condensed", "fonts/HappyFox-Condensed.otf"));
        fonts.add(new TypeFace("Impact", "fonts/Impact.ttf"));
        fonts.add(new TypeFace("Lato Regular", "fonts/Lato-Regular.ttf"));
        fonts.add(new TypeFace("NotoSans Regular", "fonts/NotoSans-Regular.ttf"));
        fonts.add(new TypeFace("Rustick", "fonts/Rustick.otf"));
        fonts.add(new TypeFace("SanFranciscoText Medium", "fonts/SanFranciscoText-Medium.otf"));
        fonts.add(new TypeFace("UCU Charles Script", "fonts/UCU_Charles_Script.ttf"));
        fonts.add(new TypeFace("York Handwriting ", "fonts/York-Handwriting.ttf"));

        builder.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return fonts.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is inflated anew and loads its own font from assets, so each entry
                // previews in its own typeface.
                View view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
                TextView tv = view.findViewById(android.R.id.text1);
                tv.setText(fonts.get(position).name);
                Typeface type = null;
                if (fonts.get(position).font != null) {
                    type = Typeface.createFromAsset(getAssets(), fonts.get(position).font);
                }
                tv.setTypeface(type);
                return view;
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Loads the typeface again from the asset path at index which. Because the list
                // order is shared, this index is the same one shown in the row.
                Typeface type = null;
                if (fonts.get(which).font != null) {
                    type = Typeface.createFromAsset(getAssets(), fonts.get(which).font);
                }
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
                    sticker.setTypeface(type);
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Pairs a font's display name with its asset path; a null path means the default typeface.
     */
    public class TypeFace {
        public String font;
        public String name;

        TypeFace(String name, String font) {
            this.font = font;
            this.name = name;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the apply item. The home arrow set in onCreate also arrives
        // at onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_add_text, menu);
        return super.onCreateOptionsMenu(menu);
    }

    int selectedIndex = -1;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.apply) {
            selectedIndex = -1;
            // Flattens the base image and every sticker into one bitmap, and stores it where the
            // calling screen reads the result.
            FileUtils.mBitmap = stickerView.createBitmap();
            setResult(RESULT_OK);
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onColorSelection(DialogFragment dialogFragment, @ColorInt int selectedColor) {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            sticker.setTextColor(selectedColor);
            stickerView.replace(sticker);
            stickerView.invalidate();
        }
    }
}
