package com.lorrarix.ui;

/**
 * One entry in the editor's tool strip. The 3-argument constructor leaves the range, value and
 * progress-bar fields at 0 and false.
 */
public class Tools {
    public int drawable;
    public String title;
    public int id;
    public int maxValue;
    public int minValue;
    public boolean showProgressBar;
    public float mValue;

    public Tools(int drawable, String title, int id) {
        this.drawable = drawable;
        this.title = title;
        this.id = id;
    }

    Tools(int drawable, String title, int id, int min, int max, float value, boolean showProgressBar) {
        this.drawable = drawable;
        this.title = title;
        this.id = id;
        this.minValue = min;
        this.maxValue = max;
        this.mValue = value;
        this.showProgressBar = showProgressBar;
    }
}
