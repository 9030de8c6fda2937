package com.teltario.wear.oobe;

/**
 * Supplies per-page content to the OOBE fragments. pageNum is the zero-based pager position.
 */
public interface IPageInfo {
    /**
     * get the image resource id in R.drawable
     */
    public int getImageId(int pageNum);

    /**
     * get the title string id
     */
    public int getTitleStringId(int pageNum);

    /**
     * get the button string id
     */
    public int getButtonStringId(int pageNum);

    /**
     * invoked when the button of a normal page is clicked
     */
    public void onClick(int pageNum);

    /**
     * Invoked when the finish page button is clicked, with the improve-service checkbox state.
     */
    public void onFinishClick(boolean isNeedImproveService);

    /**
     * Get the custom text view margin top of page{pageNum}
     */
    public float getCustomTextviewMarginTop(int pageNum);
}
