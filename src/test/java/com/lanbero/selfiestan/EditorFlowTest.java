/*
 * Robolectric tests of the whole app flow: picking a picture into the editor, a tool result with
 * undo and redo, a fresh undo history per session, the final save and share screen, the exit
 * dialog, the rewarded video and failed loads or saves. The helpers move between screens by taking
 * the intent an activity started, building that activity, and handing its result back with
 * TestSupport.returnResult. Only one test turns on ad test fill, and the @After method turns it
 * off again.
 */
package com.lanbero.selfiestan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.lorrarix.TestSupport;
import com.lorrarix.ui.ImageEditorActivity;
import com.lorrarix.ui.SetFrameActivity;
import com.lorrarix.utils.AppUtils;
import com.lorrarix.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

import droidninja.filepicker.FilePickerActivity;

@RunWith(RobolectricTestRunner.class)
public class EditorFlowTest {

    @After
    public void noFill() {
        // Turns fill back off so the rewarded video test's setting does not carry into later
        // tests.
        MobileAds.setTestFill(false);
    }

    private static DashBoardActivity dashboard() {
        return Robolectric.buildActivity(DashBoardActivity.class).setup().get();
    }

    private static Bitmap shown(Activity activity) {
        ImageView view = activity.findViewById(R.id.iv_final);
        // Null until a drawable is set. Any other drawable type than BitmapDrawable would throw
        // here. The editor, the frames tool and the final screen all expose their picture as
        // iv_final.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Opens the picker from the dashboard's choose-image button. */
    private static FilePickerActivity picker(DashBoardActivity dash) {
        dash.findViewById(R.id.ib_choose_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dash).getNextStartedActivityForResult();
        // The picker must have been started for a result, and with the request code the test
        // expects.
        assertEquals(233, pick.requestCode);
        return Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
    }

    /** Taps the picked file in the picker and opens the editor that the dashboard starts. */
    private static ImageEditorActivity pickAndEdit(DashBoardActivity dash, String path) {
        FilePickerActivity picker = picker(dash);
        // The picker's file list is taken to be the first child of its content view.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by file name: a path ending in "/red.png" clicks the item
            // "red.png".
            if (path.endsWith("/" + list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // The tap alone must finish the picker with RESULT_OK and exactly this one path under
        // SELECTED_PHOTOS.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Collections.singletonList(path),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
        TestSupport.returnResult(dash, picker);
        ShadowActivity.IntentForResult edit = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, edit.intent)
                .setup().get();
        // The picture loads in the background, so this idles for up to 200 rounds. It returns the
        // editor even if nothing has appeared, and the caller's checks then fail.
        for (int i = 0; i < 200 && shown(editor) == null; i++) {
            TestSupport.idle();
        }
        return editor;
    }

    @Test
    public void pickingOpensThePictureInTheEditorAndBackPicksNothing() throws Exception {
        // A second file is saved so the picker lists more than one item and the name match has to
        // choose the right one.
        TestSupport.save(TestSupport.picture(20, 20, Color.BLUE));
        String path = TestSupport.save(TestSupport.picture(40, 30, Color.RED));
        DashBoardActivity dash = dashboard();

        FilePickerActivity cancelled = picker(dash);
        cancelled.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        TestSupport.returnResult(dash, cancelled);
        // After a cancelled pick the dashboard starts no editor.
        assertNull(shadowOf(dash).getNextStartedActivityForResult());

        Bitmap picture = shown(pickAndEdit(dash, path));
        // A width of 40 and red at the centre show that the 40x30 red file opened, not the 20x20
        // blue one.
        assertEquals(40, picture.getWidth());
        assertEquals(Color.RED, picture.getPixel(20, 15));
    }

    @Test
    public void aToolResultCanBeUndoneAndRedone() throws Exception {
        ImageEditorActivity editor = TestSupport.openEditor(TestSupport.picture(64, 64, Color.GREEN));
        Bitmap before = shown(editor);
        // The test treats tool index 4 as the frames tool.
        SetFrameActivity frames = TestSupport.openTool(editor, 4);
        ((ViewGroup) frames.findViewById(R.id.linearLayout)).getChildAt(1).performClick();
        // Waits for the frames preview to show a different bitmap object than the editor's, which
        // marks the frame as applied.
        for (int i = 0; i < 200 && shown(frames) == before; i++) {
            TestSupport.idle();
        }
        shadowOf(frames).clickMenuItem(R.id.apply);
        TestSupport.returnResult(editor, frames);

        Bitmap after = shown(editor);
        // sameAs compares pixels, so the applied frame must change the picture's content.
        assertFalse(after.sameAs(before));
        assertMenu(editor, true, false);

        shadowOf(editor).clickMenuItem(R.id.undo);
        // assertSame requires that undo restores the very bitmap object shown before, not a copy
        // of it.
        assertSame(before, shown(editor));
        assertMenu(editor, false, true);

        shadowOf(editor).clickMenuItem(R.id.redo);
        assertSame(after, shown(editor));
        assertMenu(editor, true, false);
    }

    @Test
    public void aNewEditorSessionHasNothingToUndo() throws Exception {
        ImageEditorActivity first = TestSupport.openEditor(TestSupport.picture(30, 30, Color.RED));
        // Index 2 opens the effects tool. Applying it with no slider moved still adds an undoable
        // action.
        Activity effects = TestSupport.openTool(first, 2);
        shadowOf(effects).clickMenuItem(R.id.apply);
        TestSupport.returnResult(first, effects);
        assertMenu(first, true, false);
        // The next editor starts a new session that replaces FileUtils.storeBitmap, and
        // UndoManager clears its history once it sees a different list.
        ReflectionHelpers.callInstanceMethod(first, "onDestroy");

        assertMenu(TestSupport.openEditor(TestSupport.picture(30, 30, Color.BLUE)), false, false);
    }

    private static void assertMenu(Activity editor, boolean undo, boolean redo) {
        // Idles first so any queued menu refresh has run before the enabled states are read.
        TestSupport.idle();
        Menu menu = shadowOf(editor).getOptionsMenu();
        assertEquals(undo, menu.findItem(R.id.undo).isEnabled());
        assertEquals(redo, menu.findItem(R.id.redo).isEnabled());
    }

    @Test
    public void applyLeadsToTheFinalScreenWhichSavesAndShares() throws Exception {
        DashBoardActivity dash = dashboard();
        ImageEditorActivity editor = pickAndEdit(dash,
                TestSupport.save(TestSupport.picture(50, 50, Color.YELLOW)));
        // Applying in the editor with no tool used is enough for the dashboard to start the final
        // screen.
        shadowOf(editor).clickMenuItem(R.id.apply);
        TestSupport.returnResult(dash, editor);

        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(FinalScreenActivity.class.getName(), next.getComponent().getClassName());
        FinalScreenActivity done = Robolectric.buildActivity(FinalScreenActivity.class, next).setup().get();
        // The centre pixel shows the picture reached the final screen unchanged.
        assertEquals(Color.YELLOW, shown(done).getPixel(25, 25));

        ViewGroup actions = done.findViewById(R.id.linearLayout);
        // The first action saves: it must show the saved toast and vibrate for 100 ms.
        actions.getChildAt(0).performClick();
        assertEquals(done.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf((Vibrator) done.getSystemService(Activity.VIBRATOR_SERVICE))
                .getMilliseconds());

        // The second action shares: a chooser wrapping ACTION_SEND whose stream points into the
        // media store.
        actions.getChildAt(1).performClick();
        Intent chooser = shadowOf(done).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .startsWith("content://media/"));
    }

    @Test
    public void backShowsTheExitDialog() {
        DashBoardActivity dash = dashboard();
        dash.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_action).performClick();
        // Cancel closes the dialog and leaves the dashboard running.
        assertFalse(dialog.isShowing());
        assertFalse(dash.isFinishing());

        dash.onBackPressed();
        dialog.findViewById(R.id.share).performClick();
        Intent share = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND,
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        dash.onBackPressed();
        // Rate must open the store page for the app's package.
        dialog.findViewById(R.id.rate_action).performClick();
        assertEquals("market://details?id=com.lanbero.selfiestan",
                shadowOf(dash).getNextStartedActivity().getDataString());

        dash.onBackPressed();
        // The dialog object fetched after the first back press is reused here, so the dashboard
        // must show the same dialog instance every time.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        // Only ok finishes the dashboard.
        assertTrue(dash.isFinishing());
    }

    @Test
    public void theRewardedVideoRemovesAdsForADay() {
        // With fill on, an ad loads and the remove-ads button becomes visible.
        MobileAds.setTestFill(true);
        ActivityController<DashBoardActivity> controller =
                Robolectric.buildActivity(DashBoardActivity.class).setup();
        DashBoardActivity dash = controller.get();
        TestSupport.idle();
        View removeAds = dash.findViewById(R.id.btn_remove_ad);
        assertEquals(View.VISIBLE, removeAds.getVisibility());

        removeAds.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        TestSupport.idle();

        // True once the stored update time lies in the future.
        assertTrue(AppUtils.isAdClosed());
        assertEquals(View.GONE, removeAds.getVisibility());
        Dialog congratulation = ShadowDialog.getLatestDialog();
        assertTrue(congratulation.isShowing());
        assertEquals(dash.getString(R.string.congratulation),
                ((TextView) congratulation.findViewById(R.id.alertTitle)).getText().toString());

        // The shown video is used up: the next one is loaded after the close.
        assertTrue(((RewardedVideoAd) ReflectionHelpers.getField(dash, "mAd")).isLoaded());

        // Pausing and resuming runs the dashboard's resume path again, and the banner must stay
        // hidden while ads are off.
        controller.pause().resume();
        TestSupport.idle();
        assertEquals(View.GONE, dash.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void toolsAndApplyWaitForThePicture() {
        // A picked picture that never loads, as one still loading, leaves nothing shown.
        DashBoardActivity dash = dashboard();
        dash.findViewById(R.id.ib_choose_image).performClick();
        // Returns a path to a file that does not exist, so the editor never gets a picture.
        shadowOf(dash).receiveResult(shadowOf(dash).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                        new ArrayList<>(Collections.singletonList("/missing.png"))));
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class,
                shadowOf(dash).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        ((ViewGroup) editor.findViewById(R.id.linearLayout)).getChildAt(6).performClick();
        // With no picture loaded, the tool at index 6 starts nothing.
        assertNull(shadowOf(editor).getNextStartedActivity());
        shadowOf(editor).clickMenuItem(R.id.apply);
        // Apply must not close the editor while there is no picture.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aSaveTheMediaStoreRefusesIsNotReportedAsSaved() {
        // Puts this provider under the "media" authority, so media-store inserts return null.
        ShadowContentResolver.registerProviderInternal("media", new RefusingMediaStore());
        FileUtils.mBitmap = TestSupport.picture(20, 20, Color.RED);
        // The final screen is built without an intent and gets its picture from FileUtils.mBitmap.
        FinalScreenActivity done = Robolectric.buildActivity(FinalScreenActivity.class).setup().get();
        ((ViewGroup) done.findViewById(R.id.linearLayout)).getChildAt(0).performClick();
        // A null insert must produce the not-saved toast.
        assertEquals(done.getString(R.string.image_not_saved), ShadowToast.getTextOfLatestToast());
    }

    /** A media store whose every insert fails, as without the storage permission. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true lets the provider count as loaded.
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null insert result tells the caller that nothing was stored.
            return null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
