/*
 * Launches the dashboard with a launcher intent under Robolectric and runs its posted main-thread
 * work. It then checks that an action bar exists and that both the ad banner and the remove-ads
 * button are GONE.
 */
package com.lanbero.selfiestan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {

    @Test
    public void startsFromLauncherAndHidesAdsWhenTheyFailToLoad() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.lanbero.selfiestan", DashBoardActivity.class.getName());
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class, launch).setup().get();
        // Runs the tasks queued during setup, so the visibility checks see their effect.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(dash.getSupportActionBar());
        assertEquals(View.GONE, dash.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.btn_remove_ad).getVisibility());
    }
}
