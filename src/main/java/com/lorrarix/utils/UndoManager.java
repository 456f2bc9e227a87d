package com.lorrarix.utils;

import java.util.ArrayList;

/**
 * History of the editor's actions. add performs an action and clears what could be redone.
 */
public class UndoManager {
    private static UndoManager instance;

    private final ArrayList<UserAction> undoList = new ArrayList<>();
    private final ArrayList<UserAction> redoList = new ArrayList<>();

    public static UndoManager getInstance() {
        if (instance == null) {
            instance = new UndoManager();
        }
        return instance;
    }

    public void add(UserAction action) {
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
        return !undoList.isEmpty();
    }

    public boolean canRedo() {
        return !redoList.isEmpty();
    }
}
