package com.lorrarix.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * History of the editor's actions. add performs an action and clears what could be redone. The
 * actions work on FileUtils.storeBitmap, which each new editor session replaces, so a history
 * whose list has been replaced is forgotten.
 */
public class UndoManager {
    private static UndoManager instance;

    private final ArrayList<UserAction> undoList = new ArrayList<>();
    private final ArrayList<UserAction> redoList = new ArrayList<>();
    private ArrayList<Bitmap> bitmaps;

    public static UndoManager getInstance() {
        if (instance == null) {
            instance = new UndoManager();
        }
        return instance;
    }

    public void add(UserAction action) {
        forgetOldSession();
        action.perform();
        undoList.add(action);
        redoList.clear();
    }

    public void undo() {
        UserAction action = undoList.remove(undoList.size() - 1);
        action.undo();
        redoList.add(action);
    }

    public void redo() {
        UserAction action = redoList.remove(redoList.size() - 1);
        action.perform();
        undoList.add(action);
    }

    public boolean canUndo() {
        forgetOldSession();
        return !undoList.isEmpty();
    }

    public boolean canRedo() {
        forgetOldSession();
        return !redoList.isEmpty();
    }

    private void forgetOldSession() {
        if (bitmaps != FileUtils.storeBitmap) {
            undoList.clear();
            redoList.clear();
            bitmaps = FileUtils.storeBitmap;
        }
    }
}
