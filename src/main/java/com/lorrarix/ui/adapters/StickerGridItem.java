package com.lorrarix.ui.adapters;

/**
 * DataModel for items formed in grid of stickers
 * or
 * DataModel for the array list of images which are inflated in grid of stickers.
 */
public class StickerGridItem {

    /**
     * {@link #resId}
     * The resource id of the sticker image.
     */
    public int resId;

    /**
     * {@link #selectedItemCount}
     * The selection count of the sticker.
     */
    int selectedItemCount = 0;

    /**
     * {@link #isOnline}
     * Boolean to check whether the image is online or saved in local storage.
     */
    boolean isOnline = false;
    /**
     * {@link #url}
     * The address of an online sticker.
     */
    public String url;

    /**
     * {@link #path}
     * The path of the sticker.
     */
    public String path;


    /**
     * {@link #id}
     * the sticker id to be passed in adapter.
     */
    String id;

    /**
     * The constructor of StickerGridItem(Sticker)
     * @param resId the image id of sticker.
     * @param selectedItemCount the selection count.
     */
    public StickerGridItem(int resId , int selectedItemCount) {
        this.resId = resId;
        this.selectedItemCount = selectedItemCount;
    }

    /**
     * The constructor of StickerGridItem(Sticker)
     * @param resId the image id of the sticker.
     */
    public StickerGridItem( int resId) {
        this.resId = resId;
        this.selectedItemCount = 0;
        this.isOnline = false;
    }

    /**
     * Constructor for an online sticker.
     * @param url the address of the picture/sticker.
     */
    public StickerGridItem(String url) {
        this.url = url;
        this.selectedItemCount = 0;
        this.isOnline = true;
    }


    /**
     * Constructor for an online sticker with an id.
     * @param url the address of the picture/sticker.
     * @param id the sticker id.
     */
    public StickerGridItem(String url , String id) {
        this.url = url;
        this.id = id;
        this.selectedItemCount = 0;
        this.isOnline = true;
    }



    /**
     * Check the pictures or stickers are online or not.
     * @return whether bitmap is online or not
     */
    public boolean getIsOnline(){
        return isOnline;
    }

}
