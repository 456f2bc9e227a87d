package com.lorrarix.utils;

import android.graphics.Bitmap;

/**
 * A Class to save the actions performed by
 * undo and redo button using bitmap object
 */
public class  ImageEditorAction extends UserAction {
    /**{@link#stroke}
     *Bitmap corresponding to the imageEditor
     */
    private Bitmap stroke;


    public ImageEditorAction(Bitmap stroke) {
        this.stroke = stroke;
    }


    @Override
    public void perform() {
        FileUtils.storeBitmap.add(stroke);
    }

    @Override
    public void undo() {
        FileUtils.storeBitmap.remove(stroke);
    }


}
