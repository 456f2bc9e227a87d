/*
 * Supplies a grid with one image cell per sticker drawable of one category. setCatId replaces the
 * whole item list and notifies the grid, so the grid is empty until it is first called. getView
 * reuses a recycled ImageView when one is passed in and only swaps its image. getItem returns the
 * Integer drawable id and getItemId returns the position.
 */
package com.lorrarix.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrarix.utils.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the sticker images of one category (Config.STICKERS[catId]). Each item is the
 * Integer drawable id of a sticker.
 */
public class StickerGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<StickerGridItem> items = new ArrayList<>();

    public StickerGridAdapter(Context context) {
        mContext = context;
    }

    public void setCatId(int catId) {
        items.clear();
        // catId must be a valid index into Config.STICKERS, or this throws
        // ArrayIndexOutOfBoundsException.
        for (int resId : Config.STICKERS[catId]) {
            items.add(new StickerGridItem(resId));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position).resId;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes any recycled view is one of the ImageViews created below.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // Each cell fills its column's width, is 72dp tall with 8dp padding, and is converted
            // to pixels for the screen density.
            int size = Config.convertDpToPixel(72, mContext);
            int padding = Config.convertDpToPixel(8, mContext);
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(items.get(position).resId);
        return imageView;
    }
}
