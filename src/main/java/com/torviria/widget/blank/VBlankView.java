/*
 * Shows an empty-state page inside a NestedScrollView: an icon, a main text, an optional assist
 * text, and either up to two center buttons or one bottom button. The constructor reads XML
 * attributes, inflates the layout and prepares 250 ms fade animators, and leaves the view GONE.
 * The first onAttachedToWindow loads sizes and builds texts and buttons through resetContent, and
 * showBlank then builds the icon and fades the content in. Window callbacks and onLayout keep the
 * center block positioned, either on the physical screen center or by margins from topSpace and
 * centerBottomSpace. Several setters only store fields that resetContent, initIconDrawable or
 * onLayout read later.
 */
package com.torviria.widget.blank;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import responsive.ConfigHelper;
import responsive.WindowInfo;
import responsive.WindowStateListener;

/**
 * Implements WindowStateListener so that window status and configuration changes reach
 * updatePictureMode and the margin updates. getResponsiveSubject hands back the activity found
 * from the themed context.
 */
public class VBlankView extends NestedScrollView implements WindowStateListener {


    /**
     * 默认图标对象，仅在未设置图标资源和动画资源时使用
     */
    protected Drawable iconDrawable;

    /**
     * 是否对默认图标对象进行着色处理
     */
    protected boolean iconTintable;
    /**
     * 图标资源内容
     */
    protected int iconResId;
    /**
     * 动画资源内容
     */
    protected String iconLottieJson;
    /**
     * Texts for the main line, the assist line and the buttons. resetContent reads them to decide
     * which views and buttons exist. An empty main or assist text hides that TextView, and the
     * bottom button is built only when both center button texts are empty.
     */
    protected CharSequence blankTextContent;
    protected CharSequence blankAssistTextContent;
    protected CharSequence firstCenterButtonText;
    protected CharSequence secondCenterButtonText;
    protected CharSequence bottomButtonText;
    /**
     * Found in the constructor by unwrapping themedContext. It is null when no Activity is in the
     * wrapper chain.
     */
    protected Activity activity;
    /**
     * 图标最小尺寸
     */
    protected int iconMinSize;

    /**
     * Top margin of the main text, in pixels. initDimensions sets it from a styled value or from
     * pad or landscape dimensions, and getBlankTextMarginTop recomputes it on window configuration
     * changes. It is stored as a float but applied truncated to int.
     */
    protected float blankTextMarginTop;

    /**
     * 主体内容文本字号
     */
    protected float blankTextSize;

    /**
     * 补充内容文本字号
     */
    protected float blankAssistTextSize;
    /**
     * 居中按钮区域距离主体内容文本（mBlankTextView）的距离
     */
    protected int buttonMarginTop;

    /**
     * 垂直排列时第二个按钮距离第一个按钮（mFirstCenterButton）的距离
     */
    protected int secondButtonMarginTop;

    /**
     * 居中按钮最大显示宽度
     */
    protected int centerButtonMaxWidth;

    /**
     * 居中按钮最小显示宽度
     */
    protected int centerButtonMinWidth;

    /**
     * 居中按钮最小显示高度
     */
    protected int centerButtonMinHeight;

    /**
     * 底部按钮的下边距
     */
    protected int bottomButtonMarginBottom;

    /**
     * 底部按钮的上边距
     */
    protected int bottomButtonMarginTop;

    /**
     * 内容布局是否在页面中垂直居中
     */
    protected boolean pageCenterVertical = false;
    /**
     * 是否是画中画模式
     */
    protected boolean pictureMode;
    /**
     * Holds LinearLayout.VERTICAL or HORIZONTAL, read from XML. Vertical stacks the center buttons
     * with secondButtonMarginTop between them. Horizontal puts them side by side and may equalize
     * their widths after layout.
     */
    protected int centerButtonOrientation;
    /**
     * When true, showBlank registers a callback that restarts the icon animation each time it
     * ends. The callback checks this flag again, so clearing it ends the loop after the current
     * run.
     */
    protected boolean loopIconAnimation;
    /**
     * 按钮是否使用默认的tint
     */
    protected boolean useButtonDefaultTint;
    //是否跟随系统颜色，true 跟随系统颜色，false 不跟随系统颜色
    protected boolean followSystemColor;
    /**
     * Color overrides for the icon, as SVG path names or Lottie key paths, in lists or in maps to
     * colors. They are only stored here; initIconDrawable passes them to the icon controller when
     * it builds one.
     */
    protected HashMap svgPathMap;
    private List svgPaths;
    private List lottieKeyPaths;
    protected HashMap lottieKeyPathMap;
    protected BlankButton firstCenterButton;
    protected BlankButton secondCenterButton;
    protected BlankButton bottomButton;
    /**
     * Root of the inflated layout. It is final and set once in the constructor, and
     * setRootViewOnClickListener attaches its listener here.
     */
    private final View rootView;
    private View.OnClickListener rootViewClickListener;
    /**
     * Button listeners are kept so that resetContent can attach them to the buttons it builds.
     * Each setter also applies its listener at once if the button already exists.
     */
    protected View.OnClickListener firstButtonClickListener;
    protected View.OnClickListener secondButtonClickListener;
    protected View.OnClickListener bottomButtonClickListener;
    /**
     * Comes from the isInPanel attribute. When it is true on a non-overseas build, initDimensions
     * gives the main text the pad text size.
     */
    protected boolean inPanel;
    /**
     * Wraps the icon drawable. initIconDrawable builds it, showBlank starts it, and
     * onVisibilityChanged stops it whenever the view stops being visible.
     */
    protected BlankIconController blankIconController;
    /**
     * Receives each new configuration from onConfigurationChanged and is bound to this view at the
     * end of resetContent.
     */
    protected ConfigHelper configHelper = new ConfigHelper();
    /**
     * The last WindowInfo given to a window callback. isFreeMode and the free-mode branch of
     * updatePictureMode read it, and it stays null until the first callback.
     */
    protected WindowInfo windowInfo;
    /**
     * Set at the end of the constructor. When true, newer dimensions are used for the text top
     * margin, the overseas second button margin and the center button max width.
     */
    private boolean isVos7Plus = false;
    /**
     * Context from ResMapManager, used for resources, attributes, buttons and the icon. The
     * inflated layout uses a separate ContextThemeWrapper built over the original context by
     * createThemedContext.
     */
    protected Context themedContext;
    /**
     * Set in the constructor from VReflectionUtils. It selects the overseas styles, skips the
     * domestic margins, colors and bottom button, and enables the color handling in
     * applySystemColor.
     */
    protected boolean isOverseas;
    /**
     * Fade animators for the text and the buttons. The icon is driven by its own controller,
     * except that hideUpdateListener also fades the icon view.
     */
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;

    public VBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets every state flag explicitly, reads XML attributes, inflates the layout into this view
     * and wires the animators. The listener fields declared further down are field initializers,
     * which Java runs after super and before this body, so they are already non-null when they are
     * added to the animators. Attributes missing from XML keep the defaults assigned above.
     */
    public VBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerButtonOrientation = LinearLayout.VERTICAL;
        pageCenterVertical = false;
        pictureMode = false;
        loopIconAnimation = false;
        useButtonDefaultTint = true;
        followSystemColor = true;
        forceShow = false;
        showing = false;
        hiding = false;
        firstUpdate = true;
        forcePictureModeCenter = false;
        blankTextColor = -1;
        assistTextColor = -1;
        attachedInitialized = false;
        backgroundFollowSystemColor = true;
        needRelayout = false;
        topSpace = 0;
        needSpring = false;
        needDismissAnim = false;
        useDefaultButtonColor = true;
        maxFontLevel = -1;
        centerBottomSpace = 0;
        blankTextSizeOverride = -1;
        assistTextSizeOverride = -1;
        contentDescriptionBuilder = new StringBuilder();
        blankTextMap = new HashMap();
        isOverseas = false;
        // themedContext must exist before findActivity and the attribute read below, since both
        // use it.
        themedContext = ResMapManager.byRomVer(context);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.12");
        activity = findActivity(themedContext);
        isVivoDevice = VDeviceUtils.isVivoPhone();
        //使用在xml上通过style设置的值作为模板。
        if (attrs != null) {
            TypedArray typedArray = ResMapManager.obtainTypedArray(themedContext,
                    attrs,
                    R.styleable.VBlankView,
                    defStyleAttr,
                    0);
            iconResId = typedArray.getResourceId(R.styleable.VBlankView_iconImageResource, 0);
            iconLottieJson = typedArray.getString(R.styleable.VBlankView_iconLottieJson);
            blankTextContent = typedArray.getString(R.styleable.VBlankView_blankText);
            blankAssistTextContent = typedArray.getString(R.styleable.VBlankView_blankAssistText);
            firstCenterButtonText = typedArray.getString(R.styleable.VBlankView_firstCenterButtonText);
            secondCenterButtonText = typedArray.getString(R.styleable.VBlankView_secondCenterButtonText);
            centerButtonOrientation = typedArray.getInteger(R.styleable.VBlankView_centerButtonOrientation, LinearLayout.VERTICAL);
            pageCenterVertical = typedArray.getBoolean(R.styleable.VBlankView_pageCenterVertical, false);
            // Both button colors default to 0 when the attribute is absent. resetContent passes
            // them to setButtonStyle together with useButtonDefaultTint.
            centerButtonColor = typedArray.getColor(R.styleable.VBlankView_centerButtonColor, 0);
            bottomButtonColor = typedArray.getColor(R.styleable.VBlankView_bottomButtonColor, 0);
            forcePictureModeCenter = typedArray.getBoolean(R.styleable.VBlankView_forcePictureModeScreenCenter, false);
            inPanel = typedArray.getBoolean(R.styleable.VBlankView_isInPanel, false);
            followSystemColor = typedArray.getBoolean(R.styleable.VBlankView_followSystemColor, true);
            typedArray.recycle();
        }
        // With fill viewport, the single child is stretched to at least this view's height, so
        // vertical centering inside the content spans the whole visible area.
        setFillViewport(true);
        // isOverseas has to be known before createThemedContext, which picks the style from it.
        isOverseas = VReflectionUtils.isOverSeas();
        Context rootViewTheme = createThemedContext(context);
        // With attachToRoot true, the layout becomes this scroll view's only child, and inflate
        // returns this view itself. The findViewById calls below therefore search this view.
        inflatedView = LayoutInflater.from(rootViewTheme).inflate(R.layout.vigour_default_blank_layout, this, true);
        rootView = inflatedView.findViewById(R.id.blank_root_view);
        blankCenterLayout = inflatedView.findViewById(R.id.blank_center);
        blankIconTextLayout = inflatedView.findViewById(R.id.blank_icon_text_layout);
        blankIconView = inflatedView.findViewById(R.id.blank_icon);
        blankTextView = inflatedView.findViewById(R.id.blank_text);
        blankAssistTextView = inflatedView.findViewById(R.id.blank_assist_text);
        centerButtonLayout = inflatedView.findViewById(R.id.blank_operate);
        bottomButtonLayout = inflatedView.findViewById(R.id.blank_bottom_operate);
        //中间图片、文字、按钮内容整体渐显/渐隐效果
        showAnimator = ValueAnimator.ofFloat(0, 1);
        showAnimator.setDuration(250);
        showAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
        showAnimator.addUpdateListener(showUpdateListener);
        showAnimator.addListener(showAnimatorListener);

        hideAnimator = ValueAnimator.ofFloat(1, 0);
        hideAnimator.setDuration(250);
        hideAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
        hideAnimator.addUpdateListener(hideUpdateListener);
        hideAnimator.addListener(hideAnimatorListener);
        // The view starts GONE. The show animator's start listener is what makes it VISIBLE after
        // showBlank.
        setVisibility(GONE);
        VLogUtils.d("VBaseBlankView", "vblank_6.0.1.12");
        isVos7Plus = VRomVersionUtils.isGreaterThanVos6_0(themedContext);
    }

    private static boolean isVivoDevice = true;

    /**
     * 居中按钮颜色
     */
    protected int centerButtonColor;

    /**
     * Makes both texts and any existing buttons fully transparent, so the show fade starts from 0.
     * The icon view is not touched here; the show start listener sets its alpha to 1.
     */
    private void clearContentAlpha() {
        blankTextView.setAlpha(0);
        blankAssistTextView.setAlpha(0);
        if (null != firstCenterButton) {
            firstCenterButton.getView().setAlpha(0);
        }
        if (null != secondCenterButton) {
            secondCenterButton.getView().setAlpha(0);
        }
        if (null != bottomButton) {
            bottomButton.getView().setAlpha(0);
        }
    }

    /**
     * Counterpart of clearContentAlpha. The show animator calls it on end and on cancel, so the
     * content is never left half faded.
     */
    private void restoreContentAlpha() {
        blankTextView.setAlpha(1);
        blankAssistTextView.setAlpha(1);
        if (null != firstCenterButton) {
            firstCenterButton.getView().setAlpha(1);
        }
        if (null != secondCenterButton) {
            secondCenterButton.getView().setAlpha(1);
        }
        if (null != bottomButton) {
            bottomButton.getView().setAlpha(1);
        }
    }

    /**
     * 底部按钮颜色
     */
    protected int bottomButtonColor;

    /**
     * Opts this view out of system force-dark, so its colors come only from resources and from
     * applySystemColor.
     */
    private void disableForceDark() {
        VReflectionUtils.setNightMode(this, 0);
        setForceDarkAllowed(false);
    }

    /**
     * 是否强制显示空白提示文案
     */
    protected boolean forceShow;
    /**
     * 显示动画是否运行中
     */
    protected boolean showing;
    /**
     * 隐藏动画是否运行中
     */
    protected boolean hiding;
    /**
     * 记录首次应用窗口信息，避免未初始化阶段触发更新
     */
    protected boolean firstUpdate;
    /**
     * 画中画模式下是否强制按屏幕居中显示内容
     */
    protected boolean forcePictureModeCenter;
    /**
     * 主体文本颜色（-1 表示使用默认颜色）
     */
    protected int blankTextColor;
    /**
     * 补充文本颜色（-1 表示使用默认颜色）
     */
    protected int assistTextColor;
    /**
     * 是否已在 attachedToWindow 时完成初始化
     */
    protected boolean attachedInitialized;
    /**
     * 整体区域背景是否跟随系统颜色（true 时使用系统背景色）
     */
    protected boolean backgroundFollowSystemColor;
    protected boolean needRelayout;

    /**
     * 中部内容距离顶部的留白
     */
    protected int topSpace;
    /**
     * 中部内容距离底部的留白
     */
    protected int centerBottomSpace;
    /**
     * 主体文本字号（-1 表示使用默认字号）
     */
    protected int blankTextSizeOverride;
    /**
     * 补充文本字号（-1 表示使用默认字号）
     */
    protected int assistTextSizeOverride;
    /**
     * 是否启用弹性滚动（会通过反射尝试调用 setSpringEffect）
     */
    protected boolean needSpring;
    /**
     * 是否需要消失动画
     */
    protected boolean needDismissAnim;
    /**
     * 按钮是否沿用默认配色
     */
    protected boolean useDefaultButtonColor;
    /**
     * 最大字号档位（-1 表示不做限制）
     */
    protected int maxFontLevel;
    /**
     * 记录占位文本的Tag映射，便于外部查询/无障碍文案
     */
    protected Map blankTextMap;
    /**
     * Reused buffer for the accessibility description of blankIconTextLayout. resetContent,
     * setBlankText and setBlankAssistText each clear it and rebuild it.
     */
    protected StringBuilder contentDescriptionBuilder;
    /**
     * 展示占位内容时的透明动画
     */
    private Animator.AnimatorListener showAnimatorListener = new Animator.AnimatorListener() {
        // Tells onAnimationEnd whether this run was cancelled. It is reset each time the animator
        // starts.
        private boolean canceled;

        // The icon jumps straight to full alpha while the texts and buttons fade. Setting VISIBLE
        // here is what reveals the blank page.
        @Override
        public void onAnimationStart(Animator animation) {
            canceled = false;
            showing = true;
            if (blankIconView != null) {
                blankIconView.setAlpha(1f);
            }
            setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            showing = false;
            restoreContentAlpha();
            // A completed show leaves the view visible with full alpha. A cancelled show restores
            // the alpha but keeps the visibility the caller set.
            if (!canceled && getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Android calls onAnimationCancel before onAnimationEnd, so canceled is already true
            // when the end handler runs.
            canceled = true;
            showing = false;
            restoreContentAlpha();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * 应用动态主题色
     */
    private void applyDynamicColors() {
        // Handler for the dynamic-color case. The assist text takes the neutral palette color at
        // index 70. The background takes index 99 when backgroundFollowSystemColor is set, and is
        // transparent otherwise.
        int assistText = VThemeIconUtils.getMyDynamicColorByType(themedContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        if (blankAssistTextView != null) {
            blankAssistTextView.setTextColor(assistText);
        }
        if (backgroundFollowSystemColor) {
            int bgColor = VThemeIconUtils.getMyDynamicColorByType(themedContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
            setBackgroundColor(bgColor);
        } else {
            setBackgroundColor(0);
        }
    }

    /**
     * Applies the animated value, 0 to 1, to both texts and to each button that exists. Null
     * buttons are skipped because resetContent may build none.
     */
    private ValueAnimator.AnimatorUpdateListener showUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float alpha = (float) animation.getAnimatedValue();
            blankTextView.setAlpha(alpha);
            blankAssistTextView.setAlpha(alpha);
            if (null != firstCenterButton) {
                firstCenterButton.getView().setAlpha(alpha);
            }
            if (null != secondCenterButton) {
                secondCenterButton.getView().setAlpha(alpha);
            }
            if (null != bottomButton) {
                bottomButton.getView().setAlpha(alpha);
            }
        }
    };

    /**
     * Night-mode handler. The assist text uses the neutral color at index 50, and the background
     * uses the fixed resource color instead of a palette color.
     */
    private void applyNightColors() {
        int assistText = VThemeIconUtils.getMyDynamicColorByType(themedContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
        if (blankAssistTextView != null) {
            blankAssistTextView.setTextColor(assistText);
        }
        if (backgroundFollowSystemColor) {
            setBackgroundColor(VResUtils.getColor(themedContext, R.color.torviria_vblank_background_color_vos5_0));
        } else {
            setBackgroundColor(0);
        }
    }

    /**
     * Fades the texts, the icon and the center buttons from 1 to 0.
     */
    private ValueAnimator.AnimatorUpdateListener hideUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float alpha = (float) animation.getAnimatedValue();
            blankTextView.setAlpha(alpha);
            blankAssistTextView.setAlpha(alpha);
            if (blankIconView != null) {
                blankIconView.setAlpha(alpha);
            }
            if (null != firstCenterButton) {
                firstCenterButton.getView().setAlpha(alpha);
            }
            if (null != secondCenterButton) {
                secondCenterButton.getView().setAlpha(alpha);
            }
        }
    };

    /**
     * Fallback handler. Only the background changes; the text colors keep what resetContent set.
     */
    private void applyDefaultColors() {
        if (backgroundFollowSystemColor) {
            setBackgroundColor(VResUtils.getColor(themedContext, R.color.torviria_vblank_background_color_vos5_0));
        } else {
            setBackgroundColor(0);
        }
    }

    /**
     * The end and cancel handlers both clear the content alpha and set GONE, so an interrupted
     * hide still leaves the page hidden. Text and buttons stay at alpha 0, ready for the next show
     * fade.
     */
    private Animator.AnimatorListener hideAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            hiding = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            hiding = false;
            clearContentAlpha();
            setVisibility(GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            hiding = false;
            clearContentAlpha();
            setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Called once from onAttachedToWindow. Non-overseas builds give both texts weight 60, through
     * the pad helper or the phone helper. Overseas builds change only the main text, to weight
     * 500, and only when the merged ROM version is at least 6.0.
     */
    protected void updateTextWeight() {
        if (!isOverseas) {
            if (VDeviceUtils.isPad()) {
                VTextWeightUtils.setTextWeightRom14(blankTextView, 60);
                VTextWeightUtils.setTextWeightRom14(blankAssistTextView, 60);
            } else {
                VTextWeightUtils.setTextWeight60(blankTextView);
                VTextWeightUtils.setTextWeight60(blankAssistTextView);
            }
        } else {//处理海外迭代逻辑
            if (VRomVersionUtils.getMergedRomVersion(themedContext) >= 6.0f) {
                VTextWeightUtils.setTextWeightCustom(blankTextView, 500);
            }
        }
    }

    /**
     * Restarts the show sequence; a running show is left alone unless forceShow is set. The icon
     * is built first, the content alpha is cleared, and a visible view is hidden. Hiding goes
     * through onVisibilityChanged, which stops the icon and cancels a running show animator, so
     * the icon has to be started after that step. scrollTo(0, 0) puts the content back at the top,
     * and the show animator's start listener makes the view visible again.
     */
    public void showBlank() {
        if (showing && !forceShow) {
            return;
        }
        initIconDrawable();
        clearContentAlpha();
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
        scrollTo(0, 0);
        if (blankIconController != null) {
            if (loopIconAnimation) {
                // Each call with looping enabled replaces the previous callback. onDetachedFromWindow,
                // or a non-looping showBlank, clears it.
                blankIconController.clearAnimationCallbacks();
                // Runs on each completed icon animation and restarts it while loopIconAnimation
                // stays true.
                Animatable2.AnimationCallback callback = new Animatable2.AnimationCallback() {

                    @Override
                    public void onAnimationEnd(final Drawable drawable) {
                        if (loopIconAnimation) {
                            blankIconController.start();
                        }
                    }
                };
                blankIconController.registerAnimationCallback(callback);
            } else {
                // Removes a loop callback left over from an earlier looping call.
                blankIconController.clearAnimationCallbacks();
            }
            blankIconController.start();
        }
        showAnimator.start();
    }

    /**
     * Recomputes bottomButtonMarginBottom, which on pads depends on orientation and the navigation
     * bar, and applies it to the bottom layout. Nothing happens when no bottom text is set.
     */
    protected void updateBottomButtonMargin(WindowInfo windowInfo) {
        if (!TextUtils.isEmpty(bottomButtonText)) {
            getBottomButtonMargin();
            VViewUtils.setMarginBottom(bottomButtonLayout, bottomButtonMarginBottom);
        }
    }

    /**
     * Re-reads the orientation-dependent margins from resources and applies them to the main text
     * and the button row. The gap above the second button is reapplied only in vertical
     * orientation, with a second text and a built button; in horizontal orientation the buttons
     * use a left or right margin instead.
     */
    protected void updateCenterMargins(WindowInfo windowInfo) {
        getOperationButtonMargin();
        getBlankTextMarginTop();
        VViewUtils.setMarginTop(blankTextView, (int) blankTextMarginTop);

        VViewUtils.setMarginTop(centerButtonLayout, buttonMarginTop);
        if (centerButtonOrientation == LinearLayout.VERTICAL) {
            if (!TextUtils.isEmpty(secondCenterButtonText)) {

                if (secondCenterButton != null) {
                    VViewUtils.setMarginTop(secondCenterButton.getView(), secondButtonMarginTop);
                }
            }
        }
    }

    /**
     * Maps the window status to pictureMode. Statuses 256 and 2 always count, status 4 counts only
     * for a window taller than half the screen, and any other status does not. Null input changes
     * nothing. The center params are touched only when the result changes and pageCenterVertical
     * is set; otherwise onLayout handles the positioning. firstUpdate turns false after any
     * non-null call, so the free-mode margin is computed only from the second call on.
     */
    public void updatePictureMode(WindowInfo windowInfo) {
        if (windowInfo == null) {
            return;
        }
        int windowType = windowInfo.getWindowStatus();
        boolean isPictureMode = false;
        switch (windowType) {
            case 256:
            case 2:
                isPictureMode = true;
                break;
            case 4:
                isPictureMode = isTallWindow(windowInfo);
                break;
            default:
                isPictureMode = false;
                break;
        }
        if (pictureMode != isPictureMode) {
            pictureMode = isPictureMode;
            if (pageCenterVertical) {
                VLogUtils.i(" updatePictureMode :" + windowInfo.toString() + "_vblank_6.0.1.12");
                ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                    // Both margins start at centerBottomSpace. The branches below then choose
                    // between the CENTER_VERTICAL rule and an explicit top margin.
                    relativeLayoutParams.topMargin = relativeLayoutParams.bottomMargin = centerBottomSpace;
                    if (pictureMode) {
                        // Free mode means the stored windowInfo has status 256.
                        // getFreeModeTopMargin returns -1 when no freeform bundle is found, so a
                        // negative result falls back to the centering rule and a non-negative one
                        // becomes an explicit top margin.
                        if (forcePictureModeCenter && isFreeMode()) {
                            if (!firstUpdate) {
                                int topMargin = this.windowInfo.getWindowStatus() == 256 ? getFreeModeTopMargin() : 0;
                                if (topMargin < 0) {
                                    if (relativeLayoutParams.topMargin != topMargin) {
                                        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    }
                                } else {
                                    if (relativeLayoutParams.topMargin != topMargin) {
                                        relativeLayoutParams.bottomMargin = centerBottomSpace;
                                        relativeLayoutParams.topMargin = topMargin;
                                        relativeLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                        blankCenterLayout.setLayoutParams(relativeLayoutParams);
                                    }
                                }
                            }
                        } else {
                            relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        }

                    } else {
                        // When picture mode ends, the block moves to the top. The setLayoutParams
                        // call below requests a layout, and onLayout then re-centers the block
                        // against the screen.
                        relativeLayoutParams.topMargin = 0;
                        relativeLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    }//不是画中画模式，置顶显示
                    blankCenterLayout.setLayoutParams(relativeLayoutParams);
                }
            }//需要居中
        }//画中画模式发生变化
        firstUpdate = false;
    }

    /**
     * Stores the info for isFreeMode and updates picture mode; overseas builds skip the bottom
     * margin update. Unlike onWindowConfigurationChanged, it does not recompute the center
     * margins.
     */
    @Override
    public void onWindowInfoChanged(WindowInfo windowInfo) {
        this.windowInfo = windowInfo;
        updatePictureMode(windowInfo);
        if (!isOverseas) {
            updateBottomButtonMargin(windowInfo);
        }
    }

    /**
     * Does the same as onWindowInfoChanged and also refreshes the center margins, because
     * orientation changes the text and button margin dimensions.
     */
    @Override
    public void onWindowConfigurationChanged(Configuration configuration, WindowInfo windowInfo, boolean z) {
        this.windowInfo = windowInfo;
        updatePictureMode(windowInfo);
        if (!isOverseas) {
            updateCenterMargins(windowInfo);
            updateBottomButtonMargin(windowInfo);
        }
    }

    public TextView getBlankAssistTextView() {
        return blankAssistTextView;
    }

    public View getBlankCenterLayout() {
        return blankCenterLayout;
    }

    /**
     * Writes blankTextMarginTop instead of returning a value. Pads use the pad dimension; other
     * devices use the landscape or portrait dimension. When isVos7Plus is set, its own dimension
     * replaces all of these.
     */
    protected void getBlankTextMarginTop() {
        boolean isHorizontal = themedContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        blankTextMarginTop = themedContext.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? (R.dimen.torviria_pad_blank_text_margin_top_rom13_5) : isHorizontal ? R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5 : R.dimen.torviria_blank_text_margin_top_rom13_5);
        if (isVos7Plus) {
            blankTextMarginTop = themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_text_margin_top_vos7_0);
        }
    }

    public TextView getBlankTextView() {
        return blankTextView;
    }

    /**
     * Writes bottomButtonMarginBottom. Phones use one dimension. On a pad whose getContext() is an
     * Activity, one of four dimensions is chosen by landscape or portrait and by whether a
     * navigation bar shows. A pad whose context is not an Activity keeps the phone dimension.
     */
    protected void getBottomButtonMargin() {
        int resId = R.dimen.torviria_blank_bottom_button_marginb_rom13_5;
        if (VDeviceUtils.isPad()) {
            if (getContext() instanceof Activity) {
                int screenOrientation = getContext().getResources().getConfiguration().orientation;
                boolean hasNavigationBar = VNavigationBarUtils.isNavigationBarShow((Activity) getContext());
                resId = screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? hasNavigationBar ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_landscape_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_landscape_rom13_5 : hasNavigationBar ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_portrait_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_portrait_rom13_5;
            }
        }
        bottomButtonMarginBottom = themedContext.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Returns null when no bottom button was built, for example when a center button text is set.
     */
    public View getBottomButtonView() {
        return bottomButton != null && bottomButton.getView() != null ? bottomButton.getView() : null;
    }

    public View getCenterButtonLayout() {
        return centerButtonLayout;
    }

    public View getFirstCenterButtonView() {
        return firstCenterButton != null && firstCenterButton.getView() != null ? firstCenterButton.getView() : null;
    }

    /**
     * Reaches the window manager service through reflection on WindowManagerGlobal, then calls a
     * freeform-task query on the service object. The static getter is invoked with the class as
     * receiver, which Java ignores for static methods. Returns the first bundle, or null when the
     * list is empty or any reflective step throws; failures are only logged.
     */
    protected Bundle getFreeModeBundle() {
        Bundle freeModeBundle = null;
        try {
            Class windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Method windowManagerGlobalService = windowManagerGlobalClass.getDeclaredMethod("getWindowManagerService", null);
            windowManagerGlobalService.setAccessible(true);
            Object iWindowManagerObject = windowManagerGlobalService.invoke(windowManagerGlobalClass, null);
            Method vivoFreeformTasksMethod = iWindowManagerObject.getClass().getDeclaredMethod("getVivoFreeformTasks", null);
            vivoFreeformTasksMethod.setAccessible(true);
            List<Bundle> bundleList = (List<Bundle>) vivoFreeformTasksMethod.invoke(iWindowManagerObject, null);
            if (!VCollectionUtils.isEmpty(bundleList)) {
                freeModeBundle = bundleList.get(0);
            }
        } catch (Exception e) {
            VLogUtils.d("VBaseBlankView", "getFreeModeBundle error");
        }
        return freeModeBundle;
    }

    /**
     * Returns the real display height in pixels from Display.getRealSize, which includes the
     * system bars. getFreeModeTopMargin uses display metrics instead.
     */
    protected int getFullScreenHeight() {
        WindowManager wm = (WindowManager) themedContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Rect rect = new Rect();
        Point point = new Point();
        display.getRealSize(point);
        rect.set(0, 0, point.x, point.y);
        return rect.height();
    }

    public View getIconView() {
        return blankIconView;
    }

    protected void getOperationButtonMargin() {
        boolean isHorizontal = themedContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        buttonMarginTop = themedContext.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? (R.dimen.torviria_pad_blank_button_margin_top_rom13_5) : isHorizontal ? R.dimen.torviria_blank_button_horizontal_margin_top_rom13_5 : R.dimen.torviria_blank_button_margin_top_rom13_5);
        int secondButtonMarginId = !isOverseas ? R.dimen.torviria_blank_second_button_margin_top_os_6_0 : isVos7Plus ? R.dimen.torviria_blank_second_button_margin_top_vos7_0 : R.dimen.torviria_blank_second_button_margin_top_vos6_0;
        secondButtonMarginTop = themedContext.getResources().getDimensionPixelSize(secondButtonMarginId);
    }

    /**
     * Returns the Activity found in the constructor, or null when themedContext wraps none.
     */
    @Override
    public Activity getResponsiveSubject() {
        return activity;
    }

    public View getSecondCenterButtonView() {
        return secondCenterButton != null && secondCenterButton.getView() != null ? secondCenterButton.getView() : null;
    }

    /**
     * 获取自由窗口下中心内容的top偏移
     */
    protected int getFreeModeTopMargin() {
        Bundle bundle = getFreeModeBundle();
        if (null == bundle) {
            return -1;
        }
        // The scale entry is read as an Object and cast to float, so it must be stored in the
        // bundle as a Float.
        float scale = (float) bundle.get("vivo_freeform_scale");
        int windowScreenHeight = (int) (themedContext.getResources().getDisplayMetrics().heightPixels * scale);
        int[] location = new int[2];
        getLocationInWindow(location);
        int blankViewHeight = (int) (blankCenterLayout.getHeight() * scale);
        return (int) ((windowScreenHeight / 2 - location[1] * scale - blankViewHeight / 2) / scale);
    }

    /**
     * 查找Activity
     */
    public Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Domestic builds use one style. Overseas builds start from the 5.0 style and move to the 7.0
     * style when the ROM is above 6.0, or to the 6.0 style when it is above 5.0. The order
     * matters: checking 5.0 first would give a newer ROM the 6.0 style.
     */
    protected ContextThemeWrapper createThemedContext(Context context) {
        int style = R.style.VBlank_Domestic;
        if (isOverseas) {
            style = R.style.VBlank_Common_Vos5_0;
            if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                style = R.style.VBlank_Common_Vos7_0;
            } else if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                style = R.style.VBlank_Common_Vos6_0;
            }
        }
        return new ContextThemeWrapper(context, style);
    }

    /**
     * Runs the setup on the first attach only; attachedInitialized keeps later reattaches from
     * rebuilding the buttons. initDefaultSizes must run before resetContent, which reads the icon
     * size, text sizes and margins it computes. applySystemColor comes afterwards, so any assist
     * text color it sets replaces the one resetContent applied.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attachedInitialized) {
            //设置弹性效果
            setSpringEffect(Boolean.TRUE);
            //禁用强制深色
            disableForceDark();
            //处理字体粗细
            updateTextWeight();

            //尺寸
            initDefaultSizes();
            resetContent();
            applySystemColor();//应用系统颜色
            attachedInitialized = true;
        }

    }

    /**
     * 应用系统颜色
     */
    protected void applySystemColor() {
        if (getContext() == null) return;

        if (isOverseas) {
            VThemeIconUtils.setSystemColorOS4(getContext(), followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    applyDynamicColors();
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    applyNightColors();
                }

                @Override
                public void setViewDefaultColor() {
                    applyDefaultColors();
                }
            });
        }

    }

    /**
     * Forwards the new configuration to configHelper before reapplying colors.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configHelper.updateConfiguration(newConfig);
        applySystemColor();
    }

    /**
     * Clearing iconDrawableInited makes the next showBlank rebuild the icon controller, and
     * clearing the callbacks stops a looping icon from restarting while detached. The flag is
     * static, so clearing it affects every instance.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        iconDrawableInited = false;
        if (null != blankIconController) {
            blankIconController.clearAnimationCallbacks();
        }
    }

    /**
     * Positions blankCenterLayout after the normal layout pass. With pageCenterVertical and no
     * picture mode, it tries to put the content center at the physical screen center, falling back
     * to centering within this view or to topSpace. Otherwise it uses CENTER_VERTICAL or
     * bottom-reserved margins, or getFreeModeTopMargin in free-mode picture mode. Every branch
     * compares the current topMargin before calling setLayoutParams, since that call requests
     * another layout and calling it unconditionally here would repeat the pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //根据view的高度，动态设置MarginTop，让内容居中
        VLogUtils.d("VBaseBlankView", "onLayout-mPageCenterVertical:" + pageCenterVertical + " centerBottom is " + centerBottomSpace);
        if (pageCenterVertical && !pictureMode) {
            int blankHeight = blankCenterLayout.getHeight();//操作内容区域高度
            int layoutHeight = b - t; //布局高度
            // This is the height left between topSpace and the bottom reservation. Example: a
            // layout of 2000 with centerBottomSpace 200 and topSpace 0 leaves 1800, so content of
            // height 600 fits; content that does not fit is pinned at topSpace.
            int maxBlankHeight = layoutHeight - centerBottomSpace - topSpace;//内容区域除底部间距和顶部间距可用高度
            if (maxBlankHeight > blankHeight) {//可用高度大于操作区域高度，则内容可以居中显示。
                //获取屏幕中间位置的y值
                int windowCenterY = getFullScreenHeight() / 2;
                int[] layoutLocation = new int[]{0, 0};
                getLocationOnScreen(layoutLocation);//布局在屏幕上的位置
                // A negative screen y means the view starts above the top of the screen, so
                // positioning is left as it is for this pass.
                if (layoutLocation[1] < 0) {
                    VLogUtils.d("VBaseBlankView", "onLayout layoutLocation[1] is " + layoutLocation[1]);
                    return;
                }
                // The screen center lies inside this view, so the margin that puts the content
                // center on it is used if the content stays inside the band. Example: a 2400
                // screen gives center 1200, and a view at y 100 with content 600 gives 1200 - 100
                // - 300 = 800. That is accepted when 800 is below maxBlankHeight - 600.
                if (layoutLocation[1] < windowCenterY && layoutLocation[1] + layoutHeight > windowCenterY) {
                    int[] contentLocation = new int[]{0, 0};
                    blankCenterLayout.getLocationOnScreen(contentLocation);//内容区域在屏幕上的位置
                    int pageCenterY = windowCenterY - blankHeight / 2;
                    int centerMarginTop = windowCenterY - layoutLocation[1] - blankHeight / 2;//操作区域距离布局顶部的距离

                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VBaseBlankView",
                                "windowCenter : " + windowCenterY + " layoutHeight : " + layoutHeight + " contentHeight : " + blankHeight
                                        + " layoutScreenY : " + layoutLocation[1] + " | contentScreenY : " + contentLocation[1] + " pageCenterY : " + pageCenterY + " centerMarginTop : " + centerMarginTop
                                        + "_vblank_6.0.1.12");
                    }

                    if (centerMarginTop > 0 && centerMarginTop < maxBlankHeight - blankHeight) {//可以直接屏幕中间显示
                        ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                            if (relativeLayoutParams.topMargin != centerMarginTop + topSpace) {
                                relativeLayoutParams.bottomMargin = centerBottomSpace;
                                relativeLayoutParams.topMargin = centerMarginTop + topSpace;
                                relativeLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                blankCenterLayout.setLayoutParams(relativeLayoutParams);
                            }
                        }//是 RelativeLayout 的直接子view
                    } else {//不可以屏幕中间显示，根据布局计算居中位置
                        ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                            // Centers within this view when half the spare height exceeds
                            // centerBottomSpace; otherwise it puts the content just above the
                            // bottom reservation. Example: view 1400, content 600,
                            // centerBottomSpace 200 gives 400 > 200, so 400 plus topSpace. With
                            // centerBottomSpace 500, the result is 1400 - 600 - 500 = 300.
                            int marginTop = ((layoutHeight - blankHeight) / 2 > centerBottomSpace) ? (layoutHeight - blankHeight) / 2 : layoutHeight - blankHeight - centerBottomSpace;
                            marginTop = marginTop + topSpace;
                            if (relativeLayoutParams.topMargin != marginTop) {
                                relativeLayoutParams.bottomMargin = centerBottomSpace;
                                relativeLayoutParams.topMargin = marginTop;
                                relativeLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                blankCenterLayout.setLayoutParams(relativeLayoutParams);
                            }
                        }//是 RelativeLayout 的直接子view
                    }

                } else {//屏幕中间不在布局区域内
                    ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                        // Same fallback as above, used when the screen center is not within this
                        // view's span on screen.
                        int marginTop = ((layoutHeight - blankHeight) / 2 > centerBottomSpace) ? (layoutHeight - blankHeight) / 2 : layoutHeight - blankHeight - centerBottomSpace;
                        marginTop = marginTop + topSpace;
                        if (relativeLayoutParams.topMargin != marginTop) {
                            relativeLayoutParams.bottomMargin = centerBottomSpace;
                            relativeLayoutParams.topMargin = marginTop;
                            relativeLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                            blankCenterLayout.setLayoutParams(relativeLayoutParams);
                        }
                    }//是 RelativeLayout 的直接子view
                }
            } else {//可用高度不大于操作区域高度，内容按顶部留白显示。
                ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                    // The content is taller than the band between topSpace and centerBottomSpace,
                    // so it is pinned at topSpace.
                    if (relativeLayoutParams.topMargin != topSpace) {
                        relativeLayoutParams.bottomMargin = centerBottomSpace;
                        relativeLayoutParams.topMargin = topSpace;
                        relativeLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        blankCenterLayout.setLayoutParams(relativeLayoutParams);
                    }
                }//是 RelativeLayout 的直接子view
            }
        } else {//无需页面居中或处于画中画模式
            // Without page centering, or in picture mode, a positive centerBottomSpace keeps room
            // free at the bottom. resetContent sets it when it builds the bottom button.
            if (centerBottomSpace > 0) {
                int contentBlankHeight = blankCenterLayout.getHeight();//操作区域高度
                int maxBlankHeight = b - t - topSpace - contentBlankHeight;//除顶部最小间距外可用高度。
                // There is room for a gap of centerBottomSpace on both sides, so the rule centers
                // the content. topMargin -1 marks this state so later passes skip setLayoutParams.
                // Example: view 2000, topSpace 0 and content 600 leave 1400, which is at least 2 *
                // 200.
                if (maxBlankHeight >= centerBottomSpace * 2) {//高度满足时，内容居中显示。
                    ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                        if (relativeLayoutParams.topMargin != -1) {
                            relativeLayoutParams.bottomMargin = centerBottomSpace;
                            relativeLayoutParams.topMargin = -1;
                            relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            blankCenterLayout.setLayoutParams(relativeLayoutParams);
                        }
                    }//是 RelativeLayout 的内部控件
                } else {//高度不满足时，按底部留白计算顶部边距
                    ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                        // There is not enough room, so the content moves up to keep
                        // centerBottomSpace below it, never above topSpace. Example: view 1400 and
                        // content 1100 leave 300, so the top margin is 300 - 200 = 100.
                        int topMargin = (Math.max(maxBlankHeight - centerBottomSpace, 0));
                        topMargin = topMargin + topSpace;
                        if (relativeLayoutParams.topMargin != topMargin) {
                            relativeLayoutParams.bottomMargin = centerBottomSpace;
                            relativeLayoutParams.topMargin = topMargin;
                            relativeLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                            blankCenterLayout.setLayoutParams(relativeLayoutParams);
                        }
                    }//是 RelativeLayout 的内部控件
                }
            } else {//未设置centerBottomSpace   处理画中画+自由窗口的场景
                // With no bottom reservation, only free-mode picture mode with
                // forcePictureModeCenter gets an explicit margin. That margin comes from
                // getFreeModeTopMargin plus topSpace.
                if (pictureMode && forcePictureModeCenter && isFreeMode()) {
                    int topMargin = getFreeModeTopMargin() + topSpace;
                    ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                        if (relativeLayoutParams.topMargin != topMargin) {
                            relativeLayoutParams.bottomMargin = centerBottomSpace;
                            relativeLayoutParams.topMargin = topMargin;
                            relativeLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                            blankCenterLayout.setLayoutParams(relativeLayoutParams);
                        }
                    }//是 RelativeLayout 的内部控件
                }
            }
        }
    }

    /**
     * When spring is off and the content fits, it returns false without consuming the event, so
     * the touch goes back to the parent. Otherwise NestedScrollView handles it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!needSpring && !isContentScrollable()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onVisibilityChanged(@androidx.annotation.NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            //控制隐藏时，有动画可能出现还有部分控件是可以显示的情况，先取消可能在播放的动画
            if (blankIconController != null) {
                blankIconController.stop();
            }
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }

        }

        // Runs on every visibility change, including changes of an ancestor, so the icon
        // controller always tracks followSystemColor.
        if (blankIconController != null) {
            blankIconController.setFollowSystemColor(followSystemColor);
        }
    }

    /**
     * Reapplies colors at once. This shows an effect only on overseas builds, because
     * applySystemColor does nothing otherwise.
     */
    public void setBackgroundFollowSystemColor(boolean follow) {
        backgroundFollowSystemColor = follow;
        applySystemColor();
    }

    /**
     * References into the inflated layout, set once in the constructor. The RelativeLayout params
     * of blankCenterLayout carry the positioning set by resetContent, updatePictureMode and
     * onLayout.
     */
    protected RelativeLayout blankCenterLayout;
    protected ImageView blankIconView;
    protected TextView blankTextView;
    protected TextView blankAssistTextView;
    protected LinearLayout centerButtonLayout;
    protected RelativeLayout bottomButtonLayout;
    /**
     * This is this view itself, because inflate attached to it. Its width bounds the horizontal
     * button sizing in resetContent.
     */
    protected View inflatedView;
    protected RelativeLayout blankIconTextLayout;

    /**
     * Non-empty text is shown at once, and the description is rebuilt from the stored main text, a
     * newline, then this text. Empty or null text only hides the view; the map entry and the
     * description from earlier text stay. Size and color are not applied here; resetContent
     * applies those.
     */
    public void setBlankAssistText(CharSequence text) {
        blankAssistTextContent = text;
        if (!TextUtils.isEmpty(text)) {
            blankAssistTextView.setText(blankAssistTextContent);
            blankAssistTextView.setVisibility(VISIBLE);
            contentDescriptionBuilder.setLength(0);
            contentDescriptionBuilder.append(blankTextMap.get("blank_text") != null ? " " + blankTextMap.get("blank_text") : "").append("\n").append(blankAssistTextContent);
            blankTextMap.put("blank_assist_text", blankAssistTextContent);
            if (blankIconTextLayout != null && contentDescriptionBuilder.length() > 0) {
                blankIconTextLayout.setContentDescription(contentDescriptionBuilder.toString());
            }
        } else {
            blankAssistTextView.setVisibility(GONE);
        }
    }

    /**
     * Sets the text even when it is empty and leaves visibility alone, so a TextView that
     * resetContent hid stays hidden. The description becomes this text followed by the stored
     * assist text after a space. The map keeps this text for later setBlankAssistText calls.
     */
    public void setBlankText(CharSequence text) {
        blankTextContent = text;
        blankTextView.setText(blankTextContent);
        contentDescriptionBuilder.setLength(0);
        contentDescriptionBuilder.append(blankTextContent).append(blankTextMap.get("blank_assist_text") != null ? " " + blankTextMap.get("blank_assist_text") : "");
        blankTextMap.put("blank_text", blankTextContent);
        if (blankIconTextLayout != null && contentDescriptionBuilder.length() > 0) {
            blankIconTextLayout.setContentDescription(contentDescriptionBuilder.toString());
        }
    }

    public void setBlankViewListener(BlankViewListener blankViewListener) {
    }

    /**
     * Stores the listener for a button that resetContent builds later, and applies it now if the
     * bottom button exists. The first and second button setters below follow the same pattern.
     */
    public void setBottomButtonClickListener(View.OnClickListener onClickListener) {
        this.bottomButtonClickListener = onClickListener;
        if (bottomButton != null && bottomButton.getView() != null) {
            bottomButton.getView().setOnClickListener(bottomButtonClickListener);
        }
    }

    public void setFirstButtonClickListener(View.OnClickListener onClickListener) {
        this.firstButtonClickListener = onClickListener;
        if (firstCenterButton != null && firstCenterButton.getView() != null) {
            firstCenterButton.getView().setOnClickListener(firstButtonClickListener);
        }
    }

    public void setSecondButtonClickListener(View.OnClickListener onClickListener) {
        this.secondButtonClickListener = onClickListener;
        if (secondCenterButton != null && secondCenterButton.getView() != null) {
            secondCenterButton.getView().setOnClickListener(secondButtonClickListener);
        }
    }

    /**
     * Lets showBlank restart while a show animation is still running.
     */
    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    /**
     * Stored for initIconDrawable. A controller that is already built keeps its old colors until
     * it is rebuilt after a detach.
     */
    public void setLottieKeyPathMap(HashMap<String[], Integer> lottieKeyPathMap) {
        this.lottieKeyPathMap = lottieKeyPathMap;
    }

    public void setLottieKeyPaths(List<String[]> keyPaths) {
        lottieKeyPaths = keyPaths;
    }

    /**
     * Read by resetContent. The value -1 disables the limit; any other value goes to
     * VFontSizeLimitUtils for both texts.
     */
    public void setMaxFontLevel(int level) {
        maxFontLevel = level;
    }

    public void setNeedDismissAnim(boolean needDismissAnim) {
        this.needDismissAnim = needDismissAnim;
    }

    /**
     * Read by onTouchEvent on every touch and by setSpringEffect. setSpringEffect runs only during
     * the first attach, so the reflective call happens only if this is set before then.
     */
    public void setNeedSpring(boolean needSpring) {
        this.needSpring = needSpring;
    }

    /**
     * Alias of setNeedSpring.
     */
    public void setNestedScrollEnable(boolean enable) {
        setNeedSpring(enable);
    }

    /**
     * Read by onLayout, updatePictureMode, setTopSpace and resetContent. A change after attach
     * takes effect at the next layout, but the initial rule choice in resetContent is not redone.
     */
    public void setPageCenterVertical(boolean pageCenterVertical) {
        this.pageCenterVertical = pageCenterVertical;
    }

    public void setRootViewOnClickListener(View.OnClickListener onClickListener) {
        rootViewClickListener = onClickListener;
        if (null != rootView) {
            rootView.setOnClickListener(rootViewClickListener);
        }
    }

    /**
     * 通过反射切换弹性效果 setSpringEffect
     *
     * @param needEffect true 弹性，false，不弹性
     */
    protected void setSpringEffect(Boolean needEffect) {
        if (!needSpring) return;
        Class clazz = this.getClass();
        try {
            Method setSpringEffectMethod = clazz.getMethod("setSpringEffect", boolean.class);
            setSpringEffectMethod.setAccessible(true);
            setSpringEffectMethod.invoke(this, needEffect);
        } catch (Exception ignore) {
        }
    }

    public void setSvgPathMap(HashMap<String, Integer> svgPathMap) {
        this.svgPathMap = svgPathMap;
    }

    public void setSvgPaths(List<String> paths) {
        svgPaths = paths;
    }

    /**
     * Without page centering, the value is applied at once as this view's own top margin. With
     * page centering it is only stored, and onLayout adds it to the margins it computes. Call
     * setPageCenterVertical first, because the branch depends on the current flag.
     */
    public void setTopSpace(int topSpace) {
        if (!pageCenterVertical) {
            VViewUtils.setMarginTop(this, topSpace);
        }
        this.topSpace = topSpace;
    }

    /**
     * Read by resetContent when it creates the center buttons.
     */
    public void setUseDefaultButtonColor(boolean useDefaultButtonColor) {
        this.useDefaultButtonColor = useDefaultButtonColor;
    }

    /**
     * True when either the default locale or this view's layout direction is right-to-left.
     * resetContent uses it to put the horizontal gap on the second button's right side.
     */
    protected boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL || getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * Rebuilds everything below the icon from the stored fields. It removes all buttons, resets
     * centerBottomSpace, applies text sizes, colors and texts, builds the buttons, and sets the
     * initial positioning of blankCenterLayout. It reads the sizes and margins from
     * initDefaultSizes, so it must run after it. Center buttons take precedence: when any center
     * text is set, no bottom button is built.
     */
    protected void resetContent() {
        centerButtonLayout.removeAllViews();
        bottomButtonLayout.removeAllViews();
        centerButtonLayout.setVisibility(GONE);
        bottomButtonLayout.setVisibility(GONE);
        firstCenterButton = null;
        secondCenterButton = null;
        bottomButton = null;
        //刷新间距
        centerBottomSpace = 0;
        //设置图标最小尺寸
        if (!isOverseas) {
            // Domestic builds only: the icon keeps at least iconMinSize, computed in
            // initDefaultSizes.
            VViewUtils.setMinimumHeight(blankIconView, iconMinSize);
            VViewUtils.setMinimumWidth(blankIconView, iconMinSize);
        }
        contentDescriptionBuilder.setLength(0);
        if (!TextUtils.isEmpty(blankTextContent)) {
            //更新文本大小

            if (blankTextSizeOverride != -1) {
                // An override of -1 means the size from initDimensions is used; override values
                // are in pixels.
                blankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, blankTextSizeOverride);
            } else {
                blankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, blankTextSize);
            }
            if (maxFontLevel != -1) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(themedContext, blankTextView, maxFontLevel);
            }
            blankTextView.setText(blankTextContent);
            blankTextMap.put("blank_text", blankTextContent);
            contentDescriptionBuilder.append(blankTextContent);
            blankTextView.setVisibility(VISIBLE);
            // A custom color wins. Otherwise domestic builds pick the ROM 16 or the 13.5 resource
            // color, and overseas builds keep the inflated color.
            if (blankTextColor != -1) {
                blankTextView.setTextColor(blankTextColor);
            } else if (!isOverseas) {
                blankTextView.setTextColor(themedContext.getResources().getColor(VRomVersionUtils.isDomesticStyle16(themedContext) ? R.color.torviria_vblank_text_color_rom16_0 : R.color.torviria_vblank_text_color_rom13_5));
            }
            if (!isOverseas) {
                VViewUtils.setMarginTop(blankTextView, (int) blankTextMarginTop);
            }
        } else {
            blankTextView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(blankAssistTextContent)) {
            blankAssistTextView.setText(blankAssistTextContent);
            blankTextMap.put("blank_assist_text", blankAssistTextContent);
            contentDescriptionBuilder.append("\n").append(blankAssistTextContent);
            //更新文本大小
            if (assistTextSizeOverride != -1) {
                blankAssistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistTextSizeOverride);
            } else {
                blankAssistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, blankAssistTextSize);
            }
            if (maxFontLevel != -1) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(themedContext, blankAssistTextView, maxFontLevel);
            }

            if (assistTextColor != -1) {
                blankAssistTextView.setTextColor(assistTextColor);
            } else if (!isOverseas) {
                blankAssistTextView.setTextColor(themedContext.getResources().getColor(VRomVersionUtils.isDomesticStyle16(themedContext) ? R.color.torviria_vblank_text_color_rom16_0 : R.color.torviria_vblank_text_color_rom13_5));
            }
            blankAssistTextView.setVisibility(VISIBLE);
        } else {
            blankAssistTextView.setVisibility(GONE);
        }
        // The description is set only when some text exists; when both texts are empty, the
        // previous description stays.
        if (contentDescriptionBuilder.length() > 0) {
            blankIconTextLayout.setContentDescription(contentDescriptionBuilder.toString());
        }

        if (TextUtils.isEmpty(firstCenterButtonText) && TextUtils.isEmpty(secondCenterButtonText)) {
            if (!TextUtils.isEmpty(bottomButtonText)) {
                if (!isOverseas) {
                    // Reserves the bottom button's min height plus its bottom margin. The params
                    // set at the end of this method and onLayout then keep the center content
                    // clear of the button. Overseas builds build no bottom button.
                    centerBottomSpace = themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5) + themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_marginb_rom13_5);
                    bottomButtonLayout.setVisibility(VISIBLE);
                    VViewUtils.setMarginBottom(bottomButtonLayout, bottomButtonMarginBottom);
                    VViewUtils.setMarginTop(bottomButtonLayout, bottomButtonMarginTop);
                    // The bottom button's width is fixed at the min-width dimension: the min
                    // width, max width and layout width all use it. It sits at the bottom of its
                    // RelativeLayout.
                    bottomButton = BlankButton.create(themedContext, 4);
                    bottomButton.setButtonStyle(bottomButtonColor, themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_corner_rom13_5), useButtonDefaultTint);
                    bottomButton.setMinHeight(themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5));
                    bottomButton.setMinWidth(themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                    bottomButton.setMaxWidth(themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                    bottomButton.setText(bottomButtonText);
                    bottomButton.getView().setOnClickListener(bottomButtonClickListener);
                    RelativeLayout.LayoutParams bottomButtonParams = new RelativeLayout.LayoutParams(themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5), ViewGroup.LayoutParams.WRAP_CONTENT);
                    bottomButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bottomButtonLayout.addView(bottomButton.getView(), bottomButtonParams);
                }
            }
        } else {
            // The button row is shown when either center text is set; centerButtonOrientation
            // decides whether the buttons stack.
            centerButtonLayout.setVisibility(VISIBLE);
            if (!isOverseas) {
                VViewUtils.setMarginTop(centerButtonLayout, buttonMarginTop);
            }
            centerButtonLayout.setOrientation(centerButtonOrientation);

            if (!TextUtils.isEmpty(firstCenterButtonText)) {
                int buttonType;
                if (isOverseas) {
                    buttonType = 0;
                } else {
                    buttonType = 3;
                    if (VDeviceUtils.isPad()) {
                        buttonType = 5;
                    }
                }
                firstCenterButton = BlankButton.create(themedContext, buttonType);
                firstCenterButton.setUseDefaultColor(useDefaultButtonColor);
                firstCenterButton.setButtonStyle(centerButtonColor, themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), useButtonDefaultTint);
                if (!isOverseas) {
                    firstCenterButton.setMinHeight(centerButtonMinHeight);
                    firstCenterButton.setMinWidth(centerButtonMinWidth);
                }
                firstCenterButton.setText(firstCenterButtonText);
                firstCenterButton.getView().setOnClickListener(firstButtonClickListener);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // In vertical orientation the button is full row width, capped at
                // centerButtonMaxWidth. In horizontal orientation it wraps its content and fills
                // the row height, capped by a region-specific max width, and the row keeps at
                // least centerButtonMinHeight.
                if (centerButtonOrientation == LinearLayout.VERTICAL) {
                    firstCenterButton.setMaxWidth(centerButtonMaxWidth);
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    int horizontalMaxWidth;
                    if (isOverseas) {
                        horizontalMaxWidth = themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_vos6_0);
                    } else {
                        horizontalMaxWidth = themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5);
                    }
                    firstCenterButton.setMaxWidth(horizontalMaxWidth);
                    centerButtonLayout.setMinimumHeight(centerButtonMinHeight);
                }

                firstCenterButton.getView().setLayoutParams(layoutParams);

                centerButtonLayout.addView(firstCenterButton.getView());
            }

            if (!TextUtils.isEmpty(secondCenterButtonText)) {
                int buttonType;
                if (isOverseas) {
                    buttonType = 0;
                } else {
                    buttonType = 3;
                    if (VDeviceUtils.isPad()) {
                        buttonType = 5;
                    }
                }
                secondCenterButton = BlankButton.create(themedContext, buttonType);
                secondCenterButton.setUseDefaultColor(useDefaultButtonColor);
                secondCenterButton.setButtonStyle(centerButtonColor, themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), useButtonDefaultTint);
                if (!isOverseas) {
                    secondCenterButton.setMinHeight(centerButtonMinHeight);
                    secondCenterButton.setMinWidth(centerButtonMinWidth);
                }
                secondCenterButton.setText(secondCenterButtonText);
                secondCenterButton.getView().setOnClickListener(secondButtonClickListener);

                ViewGroup.MarginLayoutParams marginLayoutParams =
                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The gap between horizontal buttons and the side margin used by the width check
                // below. Each comes from a region-specific dimension.
                int buttonMarginLeft = themedContext.getResources().getDimensionPixelSize(!isOverseas ? R.dimen.torviria_blank_button_margin_left_rom13_5 : R.dimen.torviria_blank_button_margin_left_vos6_0);
                int margin = themedContext.getResources().getDimensionPixelSize(!isOverseas ? R.dimen.torviria_blank_margin_rom13_5 : R.dimen.torviria_blank_margin_vos6_0);
                // Both param objects get the same margins, because the target SDK check below
                // chooses one of them.
                if (centerButtonOrientation == LinearLayout.VERTICAL) {
                    marginLayoutParams.topMargin = secondButtonMarginTop;
                    layoutParams.topMargin = secondButtonMarginTop;
                    if (VRomVersionUtils.isDomesticStyle(themedContext)) {
                        secondCenterButton.setMaxWidth(centerButtonMaxWidth);
                    }
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    marginLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    marginLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    centerButtonLayout.setMinimumHeight(centerButtonMinHeight);
                    if (isRtl()) {
                        layoutParams.rightMargin = buttonMarginLeft;
                        marginLayoutParams.rightMargin = buttonMarginLeft;
                    } else {
                        layoutParams.leftMargin = buttonMarginLeft;
                        marginLayoutParams.leftMargin = buttonMarginLeft;
                    }
                    int horizontalMaxWidth = 0;
                    if (!isOverseas) {
                        horizontalMaxWidth = themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5);
                        secondCenterButton.setMaxWidth(horizontalMaxWidth);
                    }

                    //监听两个按钮的宽度，进行宽度调整
                    if (firstCenterButton != null) {
                        // Equalizes the two horizontal buttons once they are laid out. The
                        // listener stays until a pass reports a positive width, then removes
                        // itself. It acts only when the first width is positive and either the
                        // widths differ or the row plus margins overflows inflatedView. Example: a
                        // 1080 view, margin 60 and gap 30 give a cap of (1080 - 120 - 30) / 2 =
                        // 465. Widths 300 and 400 both become 400, while 500 and 400 both become
                        // 465.
                        secondCenterButton.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (firstCenterButton != null && secondCenterButton != null) {
                                    final View button1 = firstCenterButton.getView();
                                    final View button2 = secondCenterButton.getView();
                                    int centerOperate = button1.getWidth();
                                    int centerOperate1 = button2.getWidth();

                                    if (centerOperate > 0 || centerOperate1 > 0) {
                                        int totalOccupiedWidth = margin * 2 + buttonMarginLeft + centerOperate + centerOperate1;

                                        VLogUtils.d("VBaseBlankView", "=== blank_operate Layout Info ===" + "\n" + "mCenterOperate width    : " + centerOperate + "\n" + "mCenterOperate1 width   : " + centerOperate1 + "\n" + "mBlankCenterLayout width: " + inflatedView
                                                .getWidth() + "\n" + "parent getWidth()       : " + getWidth() + "\n" + "totalOccupiedWidth      : " + totalOccupiedWidth + "_vblank_6.0.1.12");

                                        if (centerOperate > 0 && (centerOperate1 != centerOperate || (totalOccupiedWidth > inflatedView.getWidth()))) {
                                            int maxButtonWidth = (inflatedView.getWidth() - margin * 2 - buttonMarginLeft) / 2;
                                            if (maxButtonWidth > centerOperate && maxButtonWidth > centerOperate1) {
                                                int buttonWidth = Math.max(centerOperate, centerOperate1);
                                                ViewGroup.LayoutParams layoutParams = button2.getLayoutParams();
                                                layoutParams.width = buttonWidth;
                                                button2.setLayoutParams(layoutParams);
                                                layoutParams = button1.getLayoutParams();
                                                layoutParams.width = buttonWidth;
                                                button1.setLayoutParams(layoutParams);
                                            } else {
                                                firstCenterButton.setMaxWidth(maxButtonWidth);
                                                secondCenterButton.setMaxWidth(maxButtonWidth);
                                                ViewGroup.LayoutParams layoutParams = button1.getLayoutParams();
                                                layoutParams.width = maxButtonWidth;
                                                button1.setLayoutParams(layoutParams);
                                                layoutParams = button2.getLayoutParams();
                                                layoutParams.width = maxButtonWidth;
                                                button2.setLayoutParams(layoutParams);
                                            }
                                        }
                                        button2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            }
                        });
                    }
                }

                // Apps targeting above API 23 get plain MarginLayoutParams, and older targets get
                // LinearLayout params; both carry the same size and margins.
                if (getContext().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.M) {
                    secondCenterButton.getView().setLayoutParams(marginLayoutParams);
                } else {
                    secondCenterButton.getView().setLayoutParams(layoutParams);
                }

                centerButtonLayout.addView(secondCenterButton.getView());
            }
        }
        // Sets the initial positioning. With page centering outside picture mode, the rule is
        // removed and onLayout computes the top margin. Otherwise CENTER_VERTICAL is used, with
        // centerBottomSpace as both margins.
        ViewGroup.LayoutParams layoutParams = blankCenterLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.bottomMargin = centerBottomSpace;
            relativeLayoutParams.topMargin = centerBottomSpace;
            if (pageCenterVertical && !pictureMode) {
                relativeLayoutParams.topMargin = 0;
                relativeLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                relativeLayoutParams.topMargin = centerBottomSpace;
                relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            blankCenterLayout.setLayoutParams(relativeLayoutParams);
        }//是 RelativeLayout 的直接子view

        // Binds this view to configHelper, the same helper that onConfigurationChanged feeds new
        // configurations to.
        configHelper.bind(this);
    }

    /**
     * Loads pixel sizes from pad or phone dimensions into the fields that resetContent and the
     * margin updates read. It runs from onAttachedToWindow before resetContent. initDimensions at
     * the end supplies the text sizes and the text top margin.
     */
    protected void initDefaultSizes() {

        //最小图标
        iconMinSize = themedContext.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_icon_min_rom13_5 : R.dimen.torviria_blank_icon_min_rom13_5);

        //按钮区域的上边距
        getOperationButtonMargin();

        //居中按钮最小宽度
        centerButtonMinWidth = themedContext.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_width_rom13_5 : R.dimen.torviria_blank_center_button_min_width_rom13_5);

        //居中排列 单个按钮 自适应的最大宽度
        centerButtonMaxWidth = themedContext.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_max_width_rom13_5 : isVos7Plus ? R.dimen.torviria_blank_center_button_max_width_vos_7_0 : R.dimen.torviria_blank_center_button_max_width_rom13_5);

        //居中按钮最小高度
        centerButtonMinHeight = themedContext.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_height_rom13_5 : R.dimen.torviria_blank_center_button_min_height_rom13_5);

        //底部按钮 相对于中心内容整体 距离顶部的位置
        bottomButtonMarginTop = themedContext.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_bottom_button_margint_rom13_5 : R.dimen.torviria_blank_bottom_button_margint_rom13_5);

        //底部按钮下边距
        getBottomButtonMargin();

        initDimensions(themedContext, null);
    }

    /**
     * Static, so all instances share it. initIconDrawable also requires a non-null controller
     * before it skips building, so a new instance still builds its own controller.
     */
    protected static boolean iconDrawableInited;

    /**
     * Compares this view's height with the first child's height plus the vertical padding.
     * Example: view 1000, child 950 and padding 30 plus 30 give 1010, so the content is
     * scrollable. With no child, the result is false.
     */
    public boolean isContentScrollable() {
        View child = getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            return getHeight() < childHeight + getPaddingTop() + getPaddingBottom();
        }
        return false;
    }

    /**
     * Builds the icon controller unless one exists and the shared flag is set. With no resource id
     * and no Lottie JSON, the default drawable is used, tinted according to iconTintable.
     * Otherwise the resource and the JSON go to createFromResource. Stored color overrides are
     * applied before the drawable is placed in the ImageView.
     */
    protected void initIconDrawable() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBaseBlankView", "initIconDrawable-mInitIconDrawable:" + iconDrawableInited + ",mBlankIconResource:" + iconResId + ",mIconLottieJson:" + iconLottieJson);
        }
        if (iconDrawableInited && blankIconController != null) {
            return;
        }
        if (iconResId == 0 && TextUtils.isEmpty(iconLottieJson)) {
            blankIconController = BlankIconController.createFromDrawable(themedContext, iconDrawable, iconTintable);
        } else {
            blankIconController = BlankIconController.createFromResource(themedContext, iconResId, iconLottieJson);
        }
        //可以通过代码设置内容颜色值
        if (svgPaths != null) {
            blankIconController.setSvgPaths(svgPaths);
        }
        if (svgPathMap != null) {
            blankIconController.setSvgPathMap(svgPathMap);
        }
        if (lottieKeyPathMap != null) {
            blankIconController.setLottieKeyPathMap(lottieKeyPathMap);
        }
        if (lottieKeyPaths != null) {
            blankIconController.setLottieKeyPaths(lottieKeyPaths);
        }
        blankIconView.setImageDrawable(blankIconController.getDrawable());
        iconDrawableInited = true;
    }

    /**
     * Reads the text sizes and the text top margin through the domestic or overseas style. It is
     * called with null attrs, so values come from that context's theme, with resource dimensions
     * as fallbacks. On domestic builds, pads get pad sizes for both texts, and panel views get the
     * pad size for the main text. For the margin, pads and landscape override the styled value;
     * only phone portrait keeps it.
     */
    private void initDimensions(Context context, AttributeSet attrs) {
        Context newContext = createThemedContext(context);
        TypedArray blankTextTypeArray = newContext.obtainStyledAttributes(attrs, R.styleable.VBlankView);
        blankTextSize = blankTextTypeArray.getDimension(R.styleable.VBlankView_vblankTextSize, context.getResources().getDimension(R.dimen.torviria_blank_text_size_rom13_5));
        if (!isOverseas && (VDeviceUtils.isPad() || inPanel)) {
            blankTextSize = themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_text_size_rom13_5);
        }
        blankAssistTextSize = blankTextTypeArray.getDimension(R.styleable.VBlankView_vblankAssistTextSize, context.getResources().getDimension(R.dimen.torviria_blank_assist_text_size_rom13_5));
        if (!isOverseas && VDeviceUtils.isPad()) {
            blankAssistTextSize = themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_assist_text_size_rom13_5);
        }
        boolean isHorizontal = themedContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        blankTextMarginTop = blankTextTypeArray.getDimension(R.styleable.VBlankView_vblankTextMarginTop, context.getResources().getDimension(R.dimen.torviria_blank_text_margin_top_rom13_5));
        blankTextMarginTop = VDeviceUtils.isPad() ? themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_text_margin_top_rom13_5) : isHorizontal ? themedContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5) : blankTextMarginTop;
        blankTextTypeArray.recycle();
    }

    /**
     * False until a window callback has stored windowInfo; true only for status 256.
     */
    private boolean isFreeMode() {
        if (windowInfo == null) return false;
        return (windowInfo.getWindowStatus() == 256);
    }

    /**
     * Example: a window height of 1300 on a 2400 px screen gives 0.54, so the window counts as
     * tall. The float cast keeps the division from truncating to 0.
     */
    private boolean isTallWindow(WindowInfo windowInfo) {
        return windowInfo.windowHeight / (float) getFullScreenHeight() > 0.5f;
    }

    public interface BlankViewListener {

    }


}
