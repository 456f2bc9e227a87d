/*
 * Shows the picture in FileUtils.mBitmap through GL filter layers and lets the user choose one
 * filter to apply. The main preview and a row of thumbnails each get a GLLayer over the same
 * bitmap, and each thumbnail is fixed to one shader index. Tapping a thumbnail stores its index in
 * selected and on the main layer. On apply, a nonzero selection is read back from the main layer,
 * put into FileUtils.mBitmap and returned as RESULT_OK. A banner ad is loaded in each onResume,
 * paused in onPause and destroyed in onDestroy.
 */
package com.lorrarix.filter;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.lorrarix.R;
import com.lorrarix.utils.AppUtils;
import com.lorrarix.utils.Config;
import com.lorrarix.utils.FileUtils;
import com.lorrarix.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CameraInstagramFilter extends AppCompatActivity {

	private Bitmap bitmap;

	GLSurfaceView mView;
	/**
	 * Index i here is the shader_selection given to thumbnail i and to the main layer when that
	 * thumbnail is tapped; index 0 is also what a press on the preview shows.
	 */
	private String[] titles = {"Normal","Amaro","Valencia","Earlybird","Hefe","Lo-fi","Rise","Mayfair","Toaster","Willow","X-Pro","Handson" };
	LinearLayout linearLayout;

	private GLLayer gllayer;
	private ProgressDialog dialog;

	private Uri imageUri;

	

	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Answers.getInstance().logContentView(new ContentViewEvent()
				.putContentName("Photo Effects")
				.putContentType("Screen")
				.putContentId("7"));
		
		setContentView(R.layout.activity_insta_filter);
		linearLayout = findViewById(R.id.linearLayout);
		mView = findViewById(R.id.insta_image);


		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);


		// show the original while pressed, the selected filter when released
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Returning true for the press is what lets the release arrive here and
						// restore the chosen filter.
						gllayer.shader_selection = 0;
						mView.requestRender();
						return true;
					case MotionEvent.ACTION_UP:
						gllayer.shader_selection = selected;
						mView.requestRender();
						return true;
				}
				return false;
			}
		});


		// The picture is handed over through a static field; with none, the screen closes at once.
		if(FileUtils.mBitmap != null) {
			bitmap = FileUtils.mBitmap;
			// The client version has to be set before setRenderer. In when-dirty mode frames are
			// drawn only on requestRender, so every change to the selection asks for one.
			mView.setEGLContextClientVersion(2);
			gllayer = new GLLayer(this, bitmap,
					Config.convertDpToPixel(200, this),
					Config.convertDpToPixel(200, this));
			mView.setRenderer(gllayer);
			mView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			for (int i = 0; i < titles.length; i++) {
				// A final copy of the index for the click listener to use.
				final int pos = i;
				View view = getLayoutInflater().inflate(R.layout.include_item_glsurface, null, false);
				GLSurfaceView gview = view.findViewById(R.id.iv_suit);
				TextView title = view.findViewById(R.id.tvTitle);
				title.setText(titles[i]);
				gview.setEGLContextClientVersion(2);
				// Each thumbnail has its own surface and layer at 100 dp, with its shader fixed
				// once here.
				GLLayer thumbnailLayer = new GLLayer(this, bitmap,
						Config.convertDpToPixel(100, this),
						Config.convertDpToPixel(100, this));
				gview.setRenderer(thumbnailLayer);
				gview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				thumbnailLayer.shader_selection = pos;


				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gllayer.shader_selection = pos;
						selected  = pos;
						mView.requestRender();
					}
				});

				linearLayout.addView(view);
			}
		} else {
			finish();
		}
	}
	/**
	 * Index of the last tapped thumbnail; 0 until one is tapped.
	 */
	private int selected = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_text, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.apply) {
			// With no filter chosen, nothing is rendered back and FileUtils.mBitmap stays as it
			// was.
			if(selected == 0) {
				setResult(RESULT_OK);
				finish();
				return true;
			}

			dialog = new ProgressDialog(this);
			dialog.setMessage("Image Saving...");
			dialog.setCancelable(false);
			dialog.show();
			int height = mView.getHeight();
			int width = mView.getWidth();
			// Of the two callbacks, the Uri one only closes the dialog; the Bitmap one also passes
			// the result back and closes the screen.
			gllayer.getBitmap(height, width, new GLLayer.OnPictureSavedListener() {

				@Override
				public void onPictureSaved(Uri uri) {
					if(dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				@Override
				public void onPictureSaved(Bitmap savedBitmap) {
					if(dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					FileUtils.mBitmap = savedBitmap;
					setResult(RESULT_OK);
					finish();
				}
			});
			// Asks for a frame after the listener is registered, since in when-dirty mode nothing
			// is drawn otherwise.
			mView.requestRender();
		} else if(item.getItemId() == android.R.id.home){
			finish();
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onResume() {
		super.onResume();
		setupBannerAd();
	}


	/**
	 * Runs on every resume: it looks the banner up again, loads a new request and attaches a new
	 * listener.
	 */
	private void setupBannerAd() {
		mAdView = findViewById(R.id.ad_view);
		
		if(AppUtils.isAdClosed()){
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
				if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
					Logger
							.e("ADS:ERROR_CODE_INTERNAL_ERROR");

				}
				if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
					Logger
							.e("ADS:ERROR_CODE_INVALID_REQUEST");
				}
				if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
					Logger
							.e("ADS:ERROR_CODE_NETWORK_ERROR");
				}
				if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
					Logger
							.e("ADS:ERROR_CODE_NO_FILL");
				}
				// Any failure hides the banner; the four checks above only log the code.
				mAdView.setVisibility(View.GONE);
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Logger
						.e("ADS:onAdClosed");
				
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Logger
						.e("ADS:onAdLeftApplication");
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Logger.e("ADS:onAdLoaded");
				
				// The closed flag is checked again on load, since it may have changed while the
				// request was running.
				if(AppUtils.isAdClosed()){
					mAdView.setVisibility(View.GONE);
				} else {
					mAdView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				Logger
						.e("ADS:onAdOpened");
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
		// The banner holds this screen through its listener until it is destroyed. A screen that
		// finished in onCreate, with no picture, never looked it up.
		if (mAdView != null) {
			mAdView.destroy();
		}
	}
}
