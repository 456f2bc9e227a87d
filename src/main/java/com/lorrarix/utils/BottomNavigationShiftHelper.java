/*
 * Two static helpers style a BottomNavigationView. One keeps every label visible and stops the
 * horizontal shift of items. The other tints icons and label text with one colour for the checked
 * item and another for the rest.
 */
package com.lorrarix.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

/**
 * Bottom navigation look: every item keeps its label and none shifts.
 */
public class BottomNavigationShiftHelper {

    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }

    public static void changeMenuItemCheckedStateColor(BottomNavigationView view, String checkedColorHex, String uncheckedColorHex) {
        // ColorStateList uses the first state set that matches, and the negated attribute matches
        // items that are not checked.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        };
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
        // name without "#".
        int[] colors = new int[]{Color.parseColor(checkedColorHex), Color.parseColor(uncheckedColorHex)};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        view.setItemIconTintList(colorStateList);
        view.setItemTextColor(colorStateList);
    }
}
