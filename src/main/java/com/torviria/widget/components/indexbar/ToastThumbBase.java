/*
 * Extends the base selector with popup operations for a VToastThumb view: show, dismiss, position,
 * size, animation, focus and touch settings. Every added method and each of the five overrides has
 * an empty body or returns false. At this level, then, a popup is never reported as showing,
 * having content or being allowed.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.PopupWindow;

public class ToastThumbBase extends ThumbSelectorBase {
    /**
     * enabled starts true and popupWindow starts null; both are protected, so subclasses can read
     * and replace them.
     */
    protected boolean enabled = true;
    protected PopupWindow popupWindow = null;

    public ToastThumbBase(Context context, AttributeSet attrs, VToastThumb view) {
        // Passes a defStyle of 0 and hands the VToastThumb to the base as its ImageView, which the
        // base constructor does not keep.
        super(context, attrs, 0, view);
    }

    public void showPopup() {
    }

    public void dismissPopup() {
    }

    public boolean isPopupShowing() {
        return false;
    }

    /**
     * Returns false for any context and coordinates, as do isPopupShowing and hasPopupContent.
     */
    public boolean canShowPopup(Context context, int x, int y) {
        return false;
    }

    public void setPopupAlpha(float alpha) {
    }

    public void setPopupGravity(int gravity, boolean followThumb) {
    }

    public void setPopupOffset(int offsetThumb, int reverse, int multiplier) {
    }

    public void setPopupCallback(VToastThumb.ToastViewProvider provider) {
    }

    public void setPopupSize(int width, int height) {
    }

    public boolean hasPopupContent() {
        return false;
    }

    protected void initPopup() {
    }

    public void updatePopup() {
    }

    public void resetPopup() {
    }

    protected void measurePopup() {
    }

    public void setPopupLocation(int[] location) {
    }

    public void setPopupDuration(long duration) {
    }

    public void setPopupAnimated(boolean animated) {
    }

    public void setPopupRange(int[] range, float offset) {
    }

    public void setPopupScale(float scale, int offset) {
    }

    public void setPopupOutsideTouchable(boolean touchable) {
    }

    public void setPopupFocusable(boolean focusable) {
    }

    /**
     * The overrides here replace the base hooks with bodies that are equally empty, so layout,
     * selection, touch-move and clearState calls do nothing in this class.
     */
    @Override
    protected void onLayoutBounds(boolean changed, int left, int right, int top, int bottom) {
    }

    @Override
    protected void setSelectedIndex(int index) {
    }

    @Override
    protected void onIndexSelected(int index) {
    }

    @Override
    protected void onTouchMove(MotionEvent event, int oldSelectIndex, int selectIndex, float offset) {
    }

    @Override
    protected void clearState() {
    }
}
