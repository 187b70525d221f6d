/*
 * Declares the full set of operations an index-bar thumb selector offers: layout, drawing, touch
 * and hover handling, index and item state, bitmaps, animation and accessibility. Every body here
 * is empty or returns a neutral value (false, 0, 0.0f or null). Calling through this type
 * therefore has no effect until a subclass such as ToastThumbBase overrides a method. The class
 * holds no fields, so it shares no state and requires no order of calls.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import java.util.List;

public class ThumbSelectorBase {
    /**
     * Ignores the context, attributes, style and view; a subclass that needs them has to store
     * them itself.
     */
    public ThumbSelectorBase(Context context, AttributeSet attrs, int defStyle, ImageView view) {
    }

    public void updateLayout() {
    }

    /**
     * Package-private and returns false, so callers in this package see the selector as not ready
     * unless a subclass overrides it.
     */
    boolean isReady() {
        return false;
    }

    public void drawItem(int position, Canvas canvas) {
    }

    public void drawThumb(int thumbWidth, Canvas canvas) {
    }

    /**
     * Returns 0, as do getTextHeight, getContentHeight and getThumbHeight, so any size derived
     * from them here is zero.
     */
    public int getItemHeight() {
        return 0;
    }

    public float getTextScale() {
        return 0.0f;
    }

    public void setAutoHide(boolean autoHide) {
    }

    public float getScrollOffset() {
        return 0.0f;
    }

    public void setVisible(boolean visible) {
    }

    public void setIndex(int index) {
    }

    public void setText(String text) {
    }

    public void setOffsetY(int offsetY) {
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(int textSize) {
    }

    public void setThumbScale(float scale) {
    }

    public int getMaxIndex() {
        return 0;
    }

    /**
     * onIndexSelected, onTouchMove, onConfigChanged and notifyIndexChanged are protected hooks
     * with empty bodies; ToastThumbBase overrides onIndexSelected and onTouchMove but leaves them
     * empty too.
     */
    protected void onIndexSelected(int index) {
    }

    /**
     * Returns false, so the touch event is reported as not consumed.
     */
    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    protected void onTouchMove(MotionEvent event, int oldSelectIndex, int selectIndex, float offset) {
    }

    protected void onConfigChanged(Configuration newConfig) {
    }

    public void setMarginTop(int marginTop) {
    }

    /**
     * Returns null rather than an empty list; getIndexes, getIndexItems and getTextItems do the
     * same, so code that iterates them needs a null check.
     */
    public List getItems() {
        return null;
    }

    public void setItems(List items) {
    }

    public void setItemVisible(int index, boolean visible) {
    }

    public boolean isVisibleState() {
        return false;
    }

    protected void notifyIndexChanged(int index) {
    }

    /**
     * Returns null, as do loadDrawableBitmap, drawableToBitmap and createBitmap; no Bitmap is
     * allocated at this level.
     */
    public Bitmap convertToBitmap(Drawable drawable) {
        return null;
    }

    public boolean isTouchable() {
        return false;
    }

    public void setScrollable(boolean scrollable) {
    }

    public List getIndexes() {
        return null;
    }

    public void setIndexes(List indexes) {
    }

    /**
     * Returns null instead of an array, and computeMeasureSize likewise returns null instead of a
     * size array.
     */
    public int[] calculateSelection(MotionEvent event, int position, float offset) {
        return null;
    }

    public boolean isDragging() {
        return false;
    }

    public boolean isFollowing() {
        return false;
    }

    /**
     * Returns 0 whatever setIndex or setSelectedIndex received, because neither setter stores its
     * argument.
     */
    public int getCurrentIndex() {
        return 0;
    }

    protected void setSelectedIndex(int index) {
    }

    protected void clearState() {
    }

    public void resetState() {
    }

    protected int getContentHeight() {
        return 0;
    }

    protected int getThumbHeight() {
        return 0;
    }

    protected float getTouchOffset() {
        return 0.0f;
    }

    protected void checkFollowRadius() {
    }

    public boolean isAnimating() {
        return false;
    }

    protected void showThumb() {
    }

    public void dismiss() {
    }

    public void setFollowAnimation(boolean animated, float offset) {
    }

    public void invalidateContent() {
    }

    public void setAnimation(boolean showAnim, boolean dismissAnim) {
    }

    public void setHapticEnabled(boolean enabled) {
    }

    public int getTextHeight() {
        return 0;
    }

    public Bitmap loadDrawableBitmap(Drawable drawable) {
        return null;
    }

    public void fillAccessibilityInfo(AccessibilityNodeInfo info) {
    }

    /**
     * Returns false, reporting the accessibility action as not handled; fillAccessibilityInfo adds
     * nothing to the node.
     */
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        return false;
    }

    public float getAnimatedValue(boolean reverse) {
        return 0.0f;
    }

    public void setTypeface(Typeface typeface) {
    }

    public void release() {
    }

    public void setSelectorBitmap(Bitmap bitmap) {
    }

    public void setMode(int mode) {
    }

    public float getRadius() {
        return 0.0f;
    }

    /**
     * Takes a VIndexBarContent but never reads it and returns false for every position and
     * direction.
     */
    public boolean isSpecialContent(int position, int direction, VIndexBarContent view) {
        return false;
    }

    protected void reset() {
    }

    protected int resolveDimension(Context context, int attr) {
        return 0;
    }

    public Bitmap createBitmap(int width, int height) {
        return null;
    }

    protected void onLayoutBounds(boolean changed, int left, int right, int top, int bottom) {
    }

    public void setBackgroundAlpha(int alpha) {
    }

    public float getSpacing() {
        return 0.0f;
    }

    public void setNormalBitmap(Bitmap bitmap) {
    }

    /**
     * This setter and setOnSelectListener both discard the listener, so no index or slide
     * callbacks fire from this class.
     */
    public void setOnIndexListener(VThumbSelector.OnSimpleChangedListener listener) {
    }

    protected Bitmap drawableToBitmap(Drawable drawable) {
        return null;
    }

    protected float[] computeMeasureSize(int i, int i2) {
        return null;
    }

    public void computeOffsets(int i, int i2, int i3) {
    }

    protected int getGravity() {
        return 0;
    }

    protected boolean dispatchTouch(MotionEvent event) {
        return false;
    }

    /**
     * Returns false, so hover events are reported as unhandled, matching handleTouch and
     * dispatchTouch.
     */
    public boolean handleHoverEvent(MotionEvent event) {
        return false;
    }

    public void setHeightScale(float heightScale) {
    }

    public void setTextOffset(int offset) {
    }

    public void setItemCount(int itemCount) {
    }

    public void setSelectedBitmap(Bitmap selectedBitmap) {
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
    }

    public void setVisibleOnTouch(boolean visibleOnTouch) {
    }

    public void setAnimated(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setOnSelectListener(VThumbSelector.OnSlideListener onSlideListener) {
    }

    public void setOrientation(int orientation) {
    }

    public void setTextAlpha(float alpha) {
    }

    public List getIndexItems() {
        return null;
    }

    public List getTextItems() {
        return null;
    }
}
