/*
 * A vertical index bar thumb that shows a floating bubble beside the bar with the letter or icon
 * of the touched entry. Touch events update mAlphabetPos and mAlphabetRealPos, and showToast or
 * updateToastLocation then does three things: it asks the ToastViewProvider for content through
 * updateToastView, gets drop-down offsets from computeToastLocation, and shows or moves
 * mToastWindow. A Handler posts DelayedToastDismisser to close the bubble after a delay once the
 * finger stops. When isDomesticStyle(mContext) is false, almost every method hands its arguments
 * to mVToastThumbEx and returns, so the bubble fields stay unused on that path.
 */
package com.torviria.widget.components.indexbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

/**
 * 带悬浮气泡提示的选择器，点击及滑动时有动画过渡效果
 */
public class VToastThumb extends VThumbSelector {
    /**
     * Sentinel passed as locationY to updateToastLocation meaning "use the computed y offset"
     * rather than a forced one.
     */
    private static final int INVALID_LOCATION = -10000;
    /**
     * Last y offset handed to the popup; touch-up animates from this value to the newly computed
     * one.
     */
    private int mLastLocationY;
    /**
     * Only written when the global theme applies, to remember which background color resource was
     * used.
     */
    private int mToastBackId;
    /**
     * Loaded lazily on the first animateToastTo call and then reused.
     */
    private PathInterpolator mTranslateInterpolator;
    /**
     * Kept so a running slide can be cancelled before a new one starts, which stops two animators
     * moving the same window.
     */
    private ValueAnimator translateAnimator;
    /**
     * Non-null only while scrollChangedListener is registered on the activity decor view;
     * setNewAnimation checks this to avoid registering twice.
     */
    private ViewTreeObserver viewTreeObserver;
    private static final String TAG = "vindexbar_6.0.1.1_VToastThumb";
    // 弹出视图window
    private PopupWindow mToastWindow = null;
    /**
     * Pixel size from a dimension resource; ToastText.onDraw uses it to cap how far plain text is
     * shifted up.
     */
    int toastTextFontWidth;
    // 气泡布局
    private FrameLayout mToastView = null;
    // 气泡显示监听器
    private ToastViewProvider mShowListener = null;
    /**
     * Index into the combined header, alphabet and footer list; ToastText uses it to choose the
     * section.
     */
    private int mAlphabetPos = 0;
    /**
     * Index used to read the alphabet entry itself, offset by the header size in ToastText.
     */
    private int mAlphabetRealPos = 0;
    // 气泡窗口显示的x坐标
    private int mToastShowX = 30;
    // 气泡窗口显示的y坐标
    private int mToastShowY = 40;
    // 控件的宽
    private int mWidth = 0;
    // 控件的高
    private int mHeight = 0;
    // 是否显示气泡
    private boolean mIsShowToast = false;
    /**
     * Context from ResMapManager.byRomVer, used for resources and for the isDomesticStyle check in
     * every method.
     */
    private Context mContext = null;
    // 气泡是否显示一段时间后消失
    private boolean mIsToastDelayed = true;
    // 触摸移动中标记
    private boolean mIsMoving = false;
    // 消除气泡窗口的延迟
    private long mToastDelayTime = 2000L;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so
     * dismissals run there.
     */
    private Handler mDelayHandler = new Handler();
    // 消除气泡窗口的监听器
    private DelayedToastDismisser mDelayedToast = new DelayedToastDismisser();
    //气泡展示文本
    private ToastText mToastTextView = null;
    //气泡背景
    private VRoundedCornerDrawable mCornerDrawable;
    // 新动画
    private boolean newAnimation = false;
    /**
     * Defaults to true, which makes isWindowOffScreen always report false, so scrolling never
     * hides the bubble unless this is turned off.
     */
    private boolean isForceDisplay = true;
    /**
     * Set only on the non-domestic path, reusing mVThumbSelectorEx when it is already a
     * ToastThumbBase.
     */
    protected ToastThumbBase mVToastThumbEx;

    /**
     * 气泡显示监听器
     */
    public interface ToastViewProvider {
        View createToastView(VToastThumb thumb, int alphabetPos, int alphabetRealPos);
    }

    /**
     * 延迟消除气泡
     */
    public class DelayedToastDismisser implements Runnable {
        @Override
        public void run() {
            // On the non-domestic path it closes the delegate's popup only when that popup is
            // showing and enabled.
            if (!isDomesticStyle(mContext)) {
                if (mVToastThumbEx.popupWindow.isShowing() && mVToastThumbEx.enabled) {
                    mVToastThumbEx.popupWindow.dismiss();
                }
                return;
            }
            // Only delayed mode closes the bubble here; without it the bubble is closed by
            // hideToast on touch-up.
            if (mToastWindow.isShowing() && mIsToastDelayed) {
                mToastWindow.dismiss();
            }
        }
    }

    public VToastThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Night mode is turned off for the thumb and for the bubble text, so the colors set below
        // are applied as they are.
        VReflectionUtils.setNightMode(this, 0);
        mContext = ResMapManager.byRomVer(context);
        if (!isDomesticStyle(mContext)) {
            if (mVThumbSelectorEx instanceof ToastThumbBase) {
                mVToastThumbEx = (ToastThumbBase) mVThumbSelectorEx;
            } else {
                mVToastThumbEx = new ToastThumbBase(context, attrs, this);
            }
            return;
        }
        // The density is overridden while the bubble resources are built, and the returned value
        // is restored by setDensityDpi at the end of the constructor; the listener stores the
        // density in effect into densityTemp.
        int temp = DensityUtils2.updateDensityDpi(mContext, new DensityUtils2.DensityListener() {
            @Override
            public void onDensityChanged(float densityTemp) {
                VToastThumb.this.densityTemp = densityTemp;
            }
        });
        toastTextFontWidth = (int) getDimension(R.dimen.vigour_tmbtoast_width, getCurrentDensity());
        isToastFixed = false;
        if (VRomVersionUtils.isAarOverSeas()) {
            // The horizontal gap becomes 11 dp or 8 dp in pixels, replacing the field defaults;
            // the vertical offset becomes 40 dp.
            mToastShowX = (int) (11 * getCurrentDensity());
        } else {
            mToastShowX = (int) (8 * getCurrentDensity());
        }
        mToastShowY = (int) (40 * getCurrentDensity());
        mToastView = new FrameLayout(mContext);
        // The window wraps mToastView, so its size follows whatever view the provider adds to that
        // frame.
        mToastWindow = new PopupWindow(mToastView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mToastWindow.setAnimationStyle(R.style.Vigour_Widget_VToastThumb_PopupAnimation);
        mToastTextView = new ToastText(mContext);
        // Starts with a 13 dp radius, the same radius setThumbRadius uses for types other than 0,
        // 2 and 3.
        mCornerDrawable = new VRoundedCornerDrawable(DensityUtils2.dpToPx(13, densityTemp), R.color.torviria_vindexbar_tmbtoast_bground_color);
        mToastTextView.setBackground(mCornerDrawable);
        mToastView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mToastTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        VReflectionUtils.setNightMode(mToastTextView, 0);
        // The bubble text view acts as the default content provider; callers may replace it
        // through setShowListener.
        setShowListener(mToastTextView);
        if (VRomVersionUtils.isAarOverSeas()) {
            mToastTextView.setTypeface(Typeface.create("Roboto", Typeface.NORMAL));
            VTextWeightUtils.setTextWeightCustom(mToastTextView, 500);
        } else if (mRomVersion >= 13) {
            VTextWeightUtils.setTextWeight60(mToastTextView);
        }
        // Runs after mToastTextView and mCornerDrawable exist, since the color and radius hooks
        // these calls may reach check those fields or use them.
        checkFollowColor();
        checkFollowRadius();
        DensityUtils2.setDensityDpi(mContext, temp);
    }

    /**
     * 隐藏气泡
     */
    private void hideToast() {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.showPopup();
            return;
        }
        // Dismissal here happens only when delayed mode is off; in delayed mode the posted
        // dismisser closes the bubble.
        if (mToastWindow.isShowing() && mIsToastDelayed == false) {
            mToastWindow.dismiss();
        }
    }

    /**
     * 判断气泡窗口是否超出屏幕范围，强制显示时始终返回false
     */
    private boolean isWindowOffScreen(PopupWindow window) {
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        // The window counts as on screen only when its top is above 0 and its bottom is below the
        // display height; for example top 20 with height 100 on a 2000 px screen stays visible.
        int screenHeight = wm.getDefaultDisplay().getHeight();
        View popupContentView = window.getContentView();
        int windowHeight = popupContentView.getHeight();
        int[] location = new int[2];
        popupContentView.getLocationOnScreen(location);
        int windowTop = location[1];
        if(isForceDisplay){
            return false;
        }
        return !(windowTop > 0 && windowTop + windowHeight < screenHeight);
    }

    /**
     * 判断两个值是否相同
     */
    private boolean isSamePosition(Context context, int alphabetPos, int alphabetRealPos) {
        if (!isDomesticStyle(mContext)) {
            return mVToastThumbEx.canShowPopup(context, alphabetPos, alphabetRealPos);
        }
        // On this path the check is plain equality; setToastTextColor also uses it to compare two
        // colors.
        return alphabetPos == alphabetRealPos;
    }

    /**
     * 判断气泡是否显示中
     */
    private boolean isToastShowing() {
        if (!isDomesticStyle(mContext)) {
            return mVToastThumbEx.hasPopupContent();
        }
        return mToastWindow.isShowing();
    }


    /**
     * 更新气泡内容布局
     */
    private void updateToastView() {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.measurePopup();
            return;
        }
        // Reset first, so a null provider or a null view leaves the bubble marked as having
        // nothing to show, and callers then hide it.
        mIsShowToast = false;
        if (mShowListener != null) {
            View toastView = mShowListener.createToastView(this, mAlphabetPos,
                    mAlphabetRealPos);
            if (toastView != null) {
                // Old content is removed before the new view is added, so the frame always holds
                // one child.
                mToastView.removeAllViews();
                mToastView.addView(toastView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mIsShowToast = true;
            }
        }
    }

    private void setToastTextColor(int colorNormal, boolean isSystemBlackColor) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.setPopupGravity(colorNormal, isSystemBlackColor);
            return;
        }
        // Dark system colors give black text; otherwise text is white, except on OS 4.0 where a
        // color equal to the theme-adjusted bubble color gets the light text color.
        if (isSystemBlackColor) {
            mToastTextView.setTextColor(Color.parseColor("#000000"));
        } else {
            if (VRomVersionUtils.isOS4_0(mRomVersion)) {
                int colorAlive = VResUtils.getColor(mContext, R.color.torviria_vindexbar_tmbtoast_bground_color_compare);
                int themeColor = getThemeColor(mContext, colorAlive);
                boolean isSameColor = isSamePosition(mContext, colorNormal, themeColor);
                if (isSameColor) {
                    mToastTextView.setTextColor(VResUtils.getColor(mContext, R.color.vigour_tmbtoast_text_color_light));
                } else {
                    mToastTextView.setTextColor(Color.parseColor("#ffffff"));
                }
            } else {
                mToastTextView.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * 显示气泡View窗口
     */
    private void showToast(float current) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.setPopupAlpha(current);
            return;
        }
        int[] location = new int[2];
        // Content must be updated before the location is computed, because computeToastLocation
        // measures mToastView to center it.
        updateToastView();
        computeToastLocation(location, current);
        mLastLocationY = location[1];
        if (mIsShowToast) {
            if (!isToastShowing()) {
                // showAsDropDown offsets are taken from the thumb's bottom-left corner, which is
                // why computeToastLocation returns negative y values.
                mToastWindow.showAsDropDown(this, location[0], location[1]);
                if (mToastView != null) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.torviria_indexbar_popup_view_show_rom14_0);
                    mToastView.startAnimation(anim);
                }
            }
            if (mIsToastDelayed) {
                // While the finger is moving no dismissal is queued; re-posting after removal
                // restarts the full delay instead of stacking timers.
                if (!mIsMoving) {
                    mDelayHandler.removeCallbacks(mDelayedToast);
                    mDelayHandler.postDelayed(mDelayedToast, mToastDelayTime);
                }
            }
        } else {
            hideToast();
        }
    }

    /**
     * 提示View位置过渡动画
     *
     * @param fromUp      上个位置
     * @param toPosition  跳转位置
     */
    private void animateToastTo(final int position, int fromUp, int toPosition) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.setPopupOffset(position, fromUp, toPosition);
            return;
        }
        if (mTranslateInterpolator == null) {
            mTranslateInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(this.getContext(), R.anim.torviria_indexbar_popup_translate_interpolar_rom14_0);
        }
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
        // Animates the y offset only, over 250 ms; each frame is rounded and forced into
        // updateToastLocation, which keeps the x offset from computeToastLocation.
        translateAnimator = ValueAnimator.ofFloat(fromUp, toPosition);
        translateAnimator.setInterpolator(mTranslateInterpolator);
        translateAnimator.setDuration(250L);

        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float showPosY = (float) animation.getAnimatedValue();
                int update = Math.round(showPosY);
                updateToastLocation(position, update);
            }
        });

        translateAnimator.start();
    }

    private void computeToastLocation(final int[] location, float alphabetPos) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.setPopupRange(location, alphabetPos);
            return;
        }
        // In RTL the bubble sits mToastShowX to the right of the thumb's left edge; in LTR it sits
        // that gap plus its own measured width to the left, so its right edge stays clear of the
        // bar.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            location[0] = Math.abs(mToastShowX); // 气泡View窗口x坐标
        } else {
            this.mToastView.measure(0, 0);
            location[0] = -Math.abs(mToastShowX) - mToastView.getMeasuredWidth(); // 气泡View窗口x坐标
        }
        if (isToastFixed) { // 定位气泡窗口Y坐标
            // Both branches yield mToastShowY + mAlphabetOffset - mHeight, placing the bubble top
            // that far below the thumb top; for example height 600, offset Y 120 and alphabet
            // offset 20 give -460.
            if (mHeight >= mToastShowY + mAlphabetOffset) {
                location[1] = (int) -(mHeight - mToastShowY - mAlphabetOffset);
            } else {
                location[1] = (int) (mToastShowY + mAlphabetOffset - mHeight);
            }
        } else {
            // Touch Position or Anchor View Position
            float gravityPos;
            if (isTouching) {
                // The touch y is truncated to whole pixels and then clamped between the centers of
                // the first and last visible items.
                gravityPos = (int) mTouchY;
                // Example: padding 10, alphabet offset 20, item height 40 and 5 items give a range
                // of 50 to 210.
                float minPos = getPaddingTop() + mAlphabetOffset
                        + mTextHeight / 2.0f;
                float maxPos = getPaddingTop() + mAlphabetOffset
                        + (showItemCount() - 1) * mTextHeight + mTextHeight / 2.0f;
                if (gravityPos < minPos) {
                    gravityPos = minPos;
                }
                if (gravityPos > maxPos) {
                    gravityPos = maxPos;
                }
                if (mToastView != null) {
                    mToastView.measure(0, 0);
                    // Subtracting half the bubble height centers it on the chosen y; with height
                    // 800, y 300 and bubble 60 the offset is -530, so the top lands at 270.
                    location[1] = (int) -(mHeight - gravityPos + mToastView.getMeasuredHeight() / 2);
                } else {
                    location[1] = (int) -(mHeight - gravityPos);
                }
            } else {
                if (mToastView != null) {
                    mToastView.measure(0, 0);
                    // When not touching, the supplied position, usually the active item's center,
                    // is used unclamped.
                    location[1] = (int) -(mHeight - alphabetPos + mToastView.getMeasuredHeight() / 2);
                } else {
                    location[1] = (int) -(mHeight - alphabetPos);
                }
            }
        }
    }

    /**
     * 更新提示View窗口位置
     *
     * @param position 具体当前位置，当没有余量过渡效果时使用
     * @param locationY 屏幕定位的Y坐标（可以为固定值-10000）
     */
    private void updateToastLocation(float position, int locationY) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.setPopupScale(position, locationY);
            return;
        }
        int[] location = new int[2];
        updateToastView();
        computeToastLocation(location, position);
        // A forced y from the slide animation replaces the computed one, while x still comes from
        // the computation.
        if(locationY!= INVALID_LOCATION){
            location[1] = locationY;
        }
        mLastLocationY = location[1];
        if (mIsShowToast) {
            // Only an already visible bubble is moved; this method never opens the window.
            if (isToastShowing()) {
                mToastWindow.update(this, location[0], location[1], -1, -1); // 更新气泡窗口显示位置
                if (mIsToastDelayed) {
                    if (!mIsMoving) {
                        mDelayHandler.removeCallbacks(mDelayedToast);
                        mDelayHandler.postDelayed(mDelayedToast, mToastDelayTime);
                    }
                }
            }
        } else {
            hideToast();
        }
    }

    /**
     * 滚动时刷新气泡位置，超出屏幕时隐藏气泡
     */
    private void refreshToastOnScroll(float alphabetPos) {
        int[] location = new int[2];
        // Content is not rebuilt here, so mIsShowToast still reflects the last updateToastView
        // call.
        computeToastLocation(location, alphabetPos);
        mLastLocationY = location[1];
        if (mIsShowToast) {
            // The pending dismissal is dropped together with the window so it cannot fire later on
            // a closed bubble.
            if (isWindowOffScreen(mToastWindow)) {
                mDelayHandler.removeCallbacks(mDelayedToast);
                mToastWindow.dismiss();
            } else if (mToastWindow.isShowing()) {
                mToastWindow.update(this, location[0], location[1], -1, -1); // 更新气泡窗口显示位置
                if (mIsToastDelayed) {
                    if (!mIsMoving) {
                        mDelayHandler.removeCallbacks(mDelayedToast);
                        mDelayHandler.postDelayed(mDelayedToast, mToastDelayTime);
                    }
                }
            }
        }
    }

    /**
     * 数据切换刷新时设置气泡显示状态
     */
    @Override
    protected void changeActivePosition(int position) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.onIndexSelected(position);
            return;
        }
        // In delayed mode switching data closes the bubble at once and drops any queued dismissal;
        // otherwise the bubble is left open.
        super.changeActivePosition(position);
        if (mIsToastDelayed) {
            mDelayHandler.removeCallbacks(mDelayedToast);
            if (mToastWindow.isShowing()) {
                mToastWindow.dismiss();
            }
        }
    }

    public void dismissToast() {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.dismissPopup();
            return;
        }
        if (mToastWindow.isShowing()) {
            // The queued dismissal is removed only in delayed mode, since that is the only mode
            // that posts one.
            if (mIsToastDelayed && mDelayHandler != null && mDelayedToast != null) {
                mDelayHandler.removeCallbacks(mDelayedToast);
            }
            mToastWindow.dismiss();
        }
    }

    /**
     * 获取悬浮气泡的位置。<br>
     * 第一个存放X方向的坐标，第二个存放Y方向的坐标。<br>
     */
    public void getToastLocation(int[] pos) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.setPopupLocation(pos);
            return;
        }
        if (pos == null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "pos is null");
            }
            return;
        }
        // Writes the configured offsets mToastShowX and mToastShowY, not the window's current
        // screen position.
        pos[0] = mToastShowX;
        pos[1] = mToastShowY;
    }

    public boolean isForceDisplay() {
        if (!isDomesticStyle(mContext)) {
            return mVToastThumbEx.isPopupShowing();
        }
        return this.isForceDisplay;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.initPopup();
            return;
        }
        // Cleanup happens before super so no queued dismissal or open popup outlives the detached
        // anchor.
        if (mIsToastDelayed) {
            mDelayHandler.removeCallbacks(mDelayedToast);
        }
        if (mToastWindow.isShowing()) {
            mToastWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.onLayoutBounds(changed, left, top, right, bottom);
            return;
        }
        // Size must be stored before repositioning, because computeToastLocation measures from
        // mHeight.
        this.mHeight = bottom - top; // 计算气泡Y坐标
        this.mWidth = right - left;
        super.onLayout(changed, left, top, right, bottom);
        updateToastLocation(getActiveCenterY(), INVALID_LOCATION);
    }

    public void removeNewAnimation() {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.updatePopup();
            return;
        }
        if (viewTreeObserver != null) {
            // Unregisters the scroll listener; setNewAnimation(true) can add it again afterwards.
            viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener);
            viewTreeObserver = null;
        }
    }

    //设置气泡默认颜色
    public void setDefaultToastTextView() {
        if (!isDomesticStyle(mContext)) {
            return;
        }
        // The bubble background takes the theme-adjusted default color and the text takes the
        // light text color.
        int defaultColor = getThemeColor(mContext, VResUtils.getColor(mContext, R.color.torviria_vindexbar_tmbtoast_bground_color));
        mCornerDrawable.setColor(defaultColor);
        mToastTextView.setTextColor(VResUtils.getColor(mContext, R.color.vigour_tmbtoast_text_color_light));
    }

    public void setForceDisplay(boolean forceDisplay) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.setPopupFocusable(forceDisplay);
            return;
        }
        this.isForceDisplay = forceDisplay;
    }

    public void setNewAnimation(boolean newAnimation) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.setPopupOutsideTouchable(newAnimation);
            return;
        }
        this.newAnimation = newAnimation;
        // Passing false only clears the flag; the listener stays registered until
        // removeNewAnimation, but onScrollChanged ignores it while the flag is false.
        if(newAnimation && viewTreeObserver == null){
            viewTreeObserver = VViewUtils.getActivityFromContext(mContext).getWindow().getDecorView().getViewTreeObserver();
            viewTreeObserver.addOnScrollChangedListener(scrollChangedListener);
        }
    }

    /**
     * 触摸移动时设置气泡显示状态
     */
    @Override
    protected void setOnTouchEvent(MotionEvent event, int alphabetPos, int alphabetRealPos, float position) {
        // The super call runs first on both paths, so the selector's own state is updated before
        // the bubble reacts.
        super.setOnTouchEvent(event, alphabetPos, alphabetRealPos, position);
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.onTouchMove(event, alphabetPos, alphabetRealPos, position);
            return;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "event.getAction() " + event.getAction() + "alphabetPos " + alphabetPos + " ,isShow() " + isToastShowing());
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Negative positions mean no entry is under the finger, and the bubble is left as
                // it is.
                if (alphabetPos >= 0) {
                    this.mAlphabetPos = alphabetPos;
                    this.mAlphabetRealPos = alphabetRealPos;
                    // Set before showing, so showToast and updateToastLocation queue no dismissal
                    // while dragging.
                    mIsMoving = true;
                    if (!isToastShowing()) {
                        showToast(position);
                    } else {
                        if (newAnimation) {
                            // With the new animation the bubble follows the active item's center
                            // instead of the raw touch position.
                            updateToastLocation(getActiveCenterY(), INVALID_LOCATION);
                        } else {
                            updateToastLocation(position, INVALID_LOCATION);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "event.getAction() " + event.getAction() + "alphabetPos " + alphabetPos + " ,isShow() " + isToastShowing());
                }
                if(newAnimation){
                    position = getActiveCenterY();
                }
                // Cleared before showing or moving, so the following call queues the delayed
                // dismissal.
                mIsMoving = false;
                if (mIsToastDelayed) {
                    if (!isToastShowing()) {
                        showToast(position);
                    } else {
                        if (isToastFixed) {
                            updateToastLocation(position, INVALID_LOCATION);
                        } else {
                            // In floating mode the bubble slides from mLastLocationY to the
                            // freshly computed target instead of jumping.
                            int[] location = new int[2];
                            computeToastLocation(location, position);
                            animateToastTo((int)position, mLastLocationY, location[1]);
                        }
                    }
                } else {
                    hideToast();
                }
                break;
            default:
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "event.getAction() nothing");
                }
                break;
        }
    }

    public void setShowListener(ToastViewProvider listener) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.setPopupCallback(listener);
            return;
        }
        mShowListener = listener;
    }

    @Override
    protected void setThumbMyDynamicColor() {
        super.setThumbMyDynamicColor();
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.resetPopup();
            return;
        }
        int colorPrimary30 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int colorPrimary100 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_100);
        // Day dynamic colors use index 40 for the background and index 100 for the text; the night
        // variant uses index 80 and index 20.
        if (mToastTextView != null && mToastTextView.getBackground() != null && mCornerDrawable != null) {
            mToastTextView.setTextColor(colorPrimary100);
            mCornerDrawable.setColor(colorPrimary30);
        }
    }

    @Override
    protected void setThumbMyDynamicNightColor() {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.resetState();
            return;
        }
        super.setThumbMyDynamicNightColor();
        int colorPrimary60 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int colorPrimary80 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20);
        if (mToastTextView != null && mToastTextView.getBackground() != null && mCornerDrawable != null) {
            mToastTextView.setTextColor(colorPrimary80);
            mCornerDrawable.setColor(colorPrimary60);
        }
    }

    /**
     * Rom14.0背景跟随字体信息样式属性设置
     */
    @Override
    protected void setThumbRadius(int type) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.setSelectedIndex(type);
            return;
        }
        // Style 15 takes its radius from the theme fillet setting; otherwise type 0 gives 4 dp,
        // types 2 and 3 give 17 dp, and any other type gives 13 dp.
        if (VRomVersionUtils.isDomesticStyle15(mContext)) {
            int filletByStyle = VThemeIconUtils.getFilletByStyle(mContext, 100, isFollowRadius);
            mCornerDrawable.setRadius(filletByStyle);
        } else if (mToastTextView != null) {
            if (type == 0) {
                mCornerDrawable.setRadius(DensityUtils2.dpToPx(4, densityTemp));
            } else if (type == 2 || type == 3) {
                mCornerDrawable.setRadius(DensityUtils2.dpToPx(17, densityTemp));
            } else {
                mCornerDrawable.setRadius(DensityUtils2.dpToPx(13, densityTemp));
            }
        }
    }

    /**
     * 遵循跟随UI设计参数
     */
    @Override
    protected void setThumbSystemColorByDayModeRom14(int[] systemDayArray) {
        super.setThumbSystemColorByDayModeRom14(systemDayArray);
        // Index 2 of the array drives both the background and the text contrast check.
        int toastColor = systemDayArray[2];
        // On the non-domestic path these fields stay null, so this check makes the override do
        // nothing beyond super.
        if (mToastTextView != null && mCornerDrawable != null) {
            setToastTextColor(toastColor, false);
            mCornerDrawable.setColor(toastColor);
        }
    }

    @Override
    protected void setThumbSystemColorNightModeRom14(int[] systemNightArray) {
        super.setThumbSystemColorNightModeRom14(systemNightArray);
        // 系统颜色叠加白色
        int toastColor = VThemeIconUtils.overlayColorWhite(systemNightArray[2]);
        int thumbNormal = systemNightArray[1];
        if (mToastTextView != null && mCornerDrawable != null) {
            setToastTextColor(thumbNormal, VThemeIconUtils.isBlackSystemColor(systemNightArray));
            mCornerDrawable.setColor(toastColor);
        }
    }

    /**
     * Rom13.0以下及系统非白黑色时系统色设置
     */
    @Override
    protected void setThumbSystemColorRom13AndLess(float densityScale) {
        super.setThumbSystemColorRom13AndLess(densityScale);
        int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
        // A white system color leaves the current bubble colors unchanged.
        if (systemPrimaryColor == Color.WHITE) {
            return;
        }
        if (mToastTextView != null && mCornerDrawable != null) {
            setToastTextColor(systemPrimaryColor, false);
            mCornerDrawable.setColor(systemPrimaryColor);
        }
    }

    /**
     * 遵循跟随时，无系统色、主题色设置默认色
     */
    @Override
    protected void setThumbViewDefaultColor() {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.clearState();
            return;
        }
        super.setThumbViewDefaultColor();
        if (mToastTextView != null && mCornerDrawable != null) {
            //如果设置全局颜色，跟随全局
            if (isApplyGlobalTheme) {
                mToastBackId = R.color.torviria_vindexbar_tmbtoast_bground_color;
                mCornerDrawable.setColor(VResUtils.getColor(mContext, mToastBackId));
                mToastTextView.setTextColor(VResUtils.getColor(mContext, R.color.torviria_vindexbar_tmbtoast_text_color));
                return;
            }
            if (isToastBgColorSet) { //设置气泡颜色
                setToastTextColor(mToastBgColor, false);
                mCornerDrawable.setColor(mToastBgColor);
            } else {//没有设置
                if (VThemeIconUtils.themeMainColorSet && VThemeIconUtils.getThemeMainColor(mContext) != Color.WHITE) {
                    setToastTextColor(VThemeIconUtils.getThemeMainColor(mContext), false);
                    mCornerDrawable.setColor(VThemeIconUtils.getThemeMainColor(mContext));
                } else {
                    int catchDefaultColor = VResUtils.getColor(mContext, R.color.torviria_vindexbar_tmbtoast_bground_color_rom_15_0);
                    // The default resource color is replaced by the theme-adjusted bubble color
                    // only on OS 4.0 outside overseas builds.
                    if (!VReflectionUtils.isOverSeas() && VRomVersionUtils.isOS4_0(mRomVersion)) {
                        catchDefaultColor = getThemeColor(mContext, VResUtils.getColor(mContext, R.color.torviria_vindexbar_tmbtoast_bground_color));
                    }
                    setToastTextColor(catchDefaultColor, false);
                    mCornerDrawable.setColor(catchDefaultColor);
                }
            }
        }
    }

    /**
     * 设置气泡消除的延迟时间
     */
    public void setToastDelayedTime(long delayedTime) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.setPopupDuration(delayedTime);
            return;
        }
        // Zero or negative turns delayed mode off, so the bubble stays up until touch-up calls
        // hideToast; the previous delay value is kept.
        if (delayedTime > 0) {
            this.mIsToastDelayed = true;
            this.mToastDelayTime = delayedTime;
        } else {
            this.mIsToastDelayed = false;
        }
    }

    /**
     * 设置气泡显示位置是否固定。
     */
    public void setToastFixed(boolean isFixed) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.setPopupAnimated(isFixed);
            return;
        }
        this.isToastFixed = isFixed;
    }

    /**
     * 设置悬浮气泡的位置。
     *
     * @param locationX 气泡X方向位置
     * @param locationY 气泡Y方向位置
     */
    public void setToastLocation(int locationX, int locationY) {
        if (!isDomesticStyle(mContext)) {
            mVToastThumbEx.setPopupSize(locationX, locationY);
            return;
        }
        this.mToastShowX = locationX;
        this.mToastShowY = locationY;
        // Repositions at once around the active item's center using the new offsets.
        updateToastLocation(getActiveCenterY(), INVALID_LOCATION);
    }



    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "newAnimation " + newAnimation);
            }
            // Scroll events move the bubble only while the new animation is on; off-screen
            // handling happens in refreshToastOnScroll.
            if (newAnimation) {
                refreshToastOnScroll(getActiveCenterY());
            }
        }
    };

    //悬浮气泡设置背景和字体
    public class ToastText extends TextView implements VToastThumb.ToastViewProvider {
        /**
         * Used only for measuring in onDraw, with the bubble text size; it never draws.
         */
        Paint paint = new Paint();
        Paint.FontMetrics fontMetrics;

        ToastText(Context context) {
            super(context, null, R.attr.toastTextStyle);
            float scale = getCurrentDensity();
            float fontScale = getDimension(R.dimen.vigour_tmbtoast_text_size, scale);
            this.paint.setTextSize(fontScale);
            VReflectionUtils.setNightMode(this, 0);
            fontMetrics = this.paint.getFontMetrics();
        }

        private CharSequence createIconText(VToastThumb thumb, Bitmap headIcon) {
            if (headIcon == null) {
                return "";
            }
            SpannableString spannableString = new SpannableString("图");
            // The bitmap is copied into a mutable ARGB_8888 bitmap so tinting leaves the header or
            // footer bitmap unchanged.
            Bitmap iconBmp = headIcon.copy(Bitmap.Config.ARGB_8888, true);
            // Recolor
            Canvas p = new Canvas(iconBmp);
            // SRC_IN keeps the icon's alpha and fills it with the current text color, so the icon
            // matches the text.
            p.drawColor(mToastTextView.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);

            // Create ImageSpan
            Drawable iconDrawable = new BitmapDrawable(getResources(), iconBmp);
            // The icon side is the thumb's smaller dimension minus twice the icon padding; width
            // 40, height 800 and padding 6 give 28 px.
            int size = Math.min(mWidth, mHeight) - thumb.getToastIconPadding() * 2;
            iconDrawable.setBounds(0, 0, size, size);
            ImageSpan span = new ImageSpan(iconDrawable);

            // The span covers the single placeholder character, so the image replaces it when
            // drawn.
            spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        @Override
        public View createToastView(VToastThumb thumb, int alphabetPos, int alphabetRealPos) {
            // Positions are laid out as header, alphabet, footer; with 2 headers, 26 letters and 1
            // footer, positions 0 to 1 are icons, 2 to 27 are letters and 28 maps to footer index
            // 0.
            if (alphabetPos >= 0 && alphabetPos < thumb.getHeader().size()) {
                setText(createIconText(thumb, (Bitmap) thumb.getHeader().get(alphabetPos)));
            } else if (alphabetPos >= thumb.getAlphabetBackup().size() + thumb.getHeader().size() && alphabetPos < thumb.getAlphabetBackup().size() + thumb.getHeader().size() + thumb.getFooter().size()) {
                setText(createIconText(thumb, (Bitmap) thumb.getFooter().get(alphabetPos - (thumb.getAlphabetBackup().size() + thumb.getHeader().size()))));
            } else {
                // The background is reset only for letters, and returning null outside every range
                // makes updateToastView mark the bubble as empty.
                setBackground(thumb.mCornerDrawable);
                if (alphabetPos >= thumb.getHeader().size() && alphabetPos < thumb.getAlphabetBackup().size() + thumb.getHeader().size()) {
                    try {
                        // On a failed read the exception is only logged and the view keeps its
                        // previous text.
                        setText(((VIndexBarContent) thumb.getAlphabetBackup().get(alphabetRealPos - thumb.getHeader().size())).getContent());
                    } catch (Exception e) {
                        if(VLogUtils.sIsDebugOn){
                            VLogUtils.e(TAG, "getView exception="+e.getStackTrace()[1]);
                        }
                    }
                } else {
                    return null;
                }
            }
            return this;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (VRomVersionUtils.isGreaterThanVos6_0(mContext)) {
                CharSequence text = getText();
                // Only plain text is corrected; icon text is a SpannableString and draws
                // unshifted.
                if (!(text instanceof SpannableString)) {
                    Rect r = new Rect();
                    String textStr = getText().toString();
                    paint.getTextBounds(textStr, 0, textStr.length(), r);
                    float textHeight = fontMetrics.descent - fontMetrics.ascent;
                    int textWidth = r.height();
                    // The result is how far the glyph box sits below a box centered on the font
                    // height; textWidth holds the bounds height.
                    float fixTextTop = r.top + (r.height() - textHeight) / 2.0f - fontMetrics.ascent;
                    // Shifts above 4 px are capped at half of toastTextFontWidth minus that
                    // height, and values between -6 and 4 cause no shift; for example ascent -30,
                    // descent 8, top -10 and height 10 give 6, so the text moves up 6 px when the
                    // cap is 15.
                    if (fixTextTop > 4) {
                        float limitStartTop = (toastTextFontWidth - textWidth) / 2.0f;
                        if (fixTextTop > limitStartTop) {
                            fixTextTop = limitStartTop;
                        }
                        canvas.translate(0, -fixTextTop);
                    } else if (fixTextTop < -6) {
                        canvas.translate(0, -fixTextTop);
                    }
                }
            }
            super.onDraw(canvas);
        }
    }
}
