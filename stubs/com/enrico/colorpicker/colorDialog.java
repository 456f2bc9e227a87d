// Stand-in for the colour picker dialog of com.enrico.colorpicker (not served by any registry).
// Written from its callers (AddTextActivity, DrawingDoodleActivity): a DialogFragment of colour
// swatches; a tap hands the colour to the activity's ColorSelectedListener and dismisses.
package com.enrico.colorpicker;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridLayout;

public class colorDialog extends DialogFragment {

    public interface ColorSelectedListener {
        void onColorSelection(DialogFragment dialogFragment, @ColorInt int selectedColor);
    }

    static final int[] COLORS = {
            Color.BLACK, Color.WHITE, Color.GRAY, Color.RED,
            0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, Color.BLUE,
            0xFF03A9F4, Color.CYAN, 0xFF009688, Color.GREEN,
            Color.YELLOW, 0xFFFF9800, 0xFFFF5722, 0xFF795548};

    /**
     * Shows the swatches over the activity. Each swatch view carries its colour (an Integer) as
     * its tag.
     */
    public static void showColorPicker(AppCompatActivity activity, int tag) {
        new colorDialog().show(activity.getSupportFragmentManager(), String.valueOf(tag));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(4);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            View swatch = new View(getActivity());
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ColorSelectedListener) getActivity()).onColorSelection(colorDialog.this, color);
                    dismiss();
                }
            });
            grid.addView(swatch);
        }
        dialog.setContentView(grid);
        return dialog;
    }
}
