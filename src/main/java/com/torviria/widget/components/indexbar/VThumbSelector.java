/*
 * Renders an alphabet index bar as a single bitmap shown through ImageView, and turns touches,
 * hovers and accessibility actions into index positions. Nearly every method first asks
 * isDomesticStyle: when it is false the call goes to the mVThumbSelectorEx delegate, otherwise the
 * class does the work itself. In that mode the list, header and footer setters call
 * updateThumbSelector. onMeasure then chooses full or folded rows, and rebuildAlphabet does the
 * folding. onLayout or onDraw reach updateLayoutSize, which places the rows and redraws through
 * createThumbBitmap. isNeedUpdate, mTextHeight, mAlphabetOffset, mAlphabet and mPosition carry the
 * state between these steps.
 */
package com.torviria.widget.components.indexbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** @noinspection ForLoopReplaceableByForEach*/
public class VThumbSelector extends ImageView {

    private static final String TAG = "vindexbar_6.0.1.1_VThumbSelector";
    /**
     * Gravity values for setGravity. updateLayoutSize puts the first row at offset 0 for
     * GRAVITY_TOP, at the unused height for GRAVITY_BOTTOM, and at half of it for any other value,
     * so an unknown value behaves like GRAVITY_CENTER.
     */
    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_CENTER = 1;
    public static final int GRAVITY_BOTTOM = 2;

    /**
     * Text drawn and measured for an entry that is null or has empty content, so createThumbBitmap
     * and onMeasure always have a string to work with.
     */
    private static final String DEFAULT_CONTENT = "";
    /**
     * Content of the folded rows built by rebuildAlphabet; createThumbBitmap recognises a folded
     * row by this text and raises its baseline by a quarter of the font height.
     */
    private static final String DEFAULT_PLACEHOLDER = ".";
    /**
     * Contents that isSpecialContent always marks special, whatever their position. Special
     * entries keep a row of their own in the folded layout as long as rebuildAlphabet has slots
     * left for them.
     */
    private static final List<String> DEFAULT_SPECIAL = Arrays.asList("#", "#", "A", "a", "Z", "z");

    /**
     * Put in both slots of the array from resolveTouchPositions when the touch is at or below the
     * view height, or when the row has no entry in mPosition. For such a result onTouchEvent runs
     * its switch only for UP and CANCEL.
     */
    private static final int INVALID_POSITION = -1000;

    /**
     * Delegate that receives the calls when isDomesticStyle is false. It is created only on that
     * branch of the constructor, so in domestic mode it stays null and is reached only behind the
     * isDomesticStyle check.
     */
    protected ThumbSelectorBase mVThumbSelectorEx;

    public VThumbSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In domestic mode a non-null bitmap is appended to mFooter and drawn as an extra row under
     * the entries; null is ignored. The same bitmap added twice is drawn twice, and delFooter
     * removes one copy at a time.
     */
    public void addFooter(Bitmap bitmap){
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setThumbBitmap(bitmap);
        }else {
            if(bitmap != null){
                mFooter.add(bitmap);
                updateThumbSelector();
            }
        }
    }

    /**
     * In domestic mode a non-null bitmap is appended to mHeader and drawn as an extra row above
     * the entries. Header rows count in showItemCount and getBackupItemCount, so they also take
     * room in the measured height and in the folding budget of rebuildAlphabet.
     */
    public void addHeader(Bitmap bitmap){
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setSelectorBitmap(bitmap);
        }else {
            if(bitmap != null){
                mHeader.add(bitmap);
                updateThumbSelector();
            }
        }
    }

    /**
     * Moves the selection from outside. While a finger drags, the call is dropped, so an external
     * scroll cannot pull the indicator away from the finger. isTouching is set on the first MOVE
     * and cleared on UP or CANCEL.
     */
    public void setActivePostion(int position){
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setTextSize(position);
        } else {
            if(VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setActivePostion=" + position + ", isTouching=" + isTouching);
            }
            if(isTouching){
                return;
            }
            changeActivePosition(position);
        }
    }

    public VThumbSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Chooses the implementation once. Outside domestic style a delegate is built: a
        // ToastThumbBase when this object is a VToastThumb, and a ThumbSelectorBase otherwise.
        // None of the setup below runs in that case.
        if (!isDomesticStyle(context)) {
            if (this instanceof VToastThumb) {
                mVThumbSelectorEx = new ToastThumbBase(context, attrs, (VToastThumb) this);
            } else {
                mVThumbSelectorEx = new ThumbSelectorBase(context, attrs, defStyle, this);
            }
        } else {
            VReflectionUtils.setNightMode(this, 0);
            ContextBridge contextBridge;
            // With a global theme applied, resources are read through a context bridge that also
            // loads the global theme colour map. mContext is replaced by this bridge, so every
            // later resource lookup in domestic mode goes through it.
            if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
                contextBridge = ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.global_theme_color);
            }else{
                contextBridge = ResMapManager.byRomVer(context);
            }
            mContext = contextBridge;
            TypedArray ta = ResMapManager.obtainTypedArray(contextBridge, attrs, R.styleable.VThumbSelector, defStyle,R.style.Vigour_Widget_VThumbSelector);
            // The dpi value returned here is handed back to setDensityDpi at the end of the
            // branch, so every dimension and colour read in between happens under whatever density
            // this call applied. The listener copies the density it reports into densityTemp.
            int oldDensityDpi = DensityUtils2.updateDensityDpi(mContext, new DensityUtils2.DensityListener() {
                @Override
                public void onDensityChanged(float density) {
                    densityTemp = density;
                }
            });
            VLogUtils.i(TAG, "init ");
            isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
            final Configuration configuration = getResources().getConfiguration();
            oldOrientation = configuration.orientation;
            // Field initialisers have already run, so isFollowSystemScaling is false and
            // getCurrentDensity returns the initial display density read by reflection. For
            // example, 480 dpi gives 3.0, and a failed lookup gives 0, which turns every size
            // scaled by it into 0.
            float density = getCurrentDensity();
            itemtTextHeight = getDimension(R.dimen.vigour_tmbsel_text_height_rom16_0, density);
            itemtTextHeightLandscapeScreen = getDimension(R.dimen.vigour_tmbsel_landscape_text_height_rom16_0,density);
            itemtSimpledTextHeight = getDimension(R.dimen.vigour_tmbsel_simpled_mode_text_height_rom16_0, density);
            // Height below which onMeasure folds the bar when auto switching is on. Unless the
            // attribute is set it is 1000 density units, e.g. 3000 px at density 3.
            autoSwitchHeight = (int)ta.getDimension(R.styleable.VThumbSelector_autoSwitchHeight, 1000 * density);
            // getStyleDimension uses the referenced dimension resource when the attribute holds a
            // usable id. Otherwise it uses 12 units times density, e.g. 36 px at density 3. The
            // same rule gives the 16 and 3 unit defaults of the indicator below.
            float textSize = getStyleDimension(ta.getResourceId(R.styleable.VThumbSelector_thumbSelectorTextSize, 0), 12, density);
            mPaint.setTextSize(textSize);
            mRomVersion = VRomVersionUtils.getMergedRomVersion(context);
            int torviriaVindexTextColor;
            // Overseas builds and ROM 5.0 or newer use the newer default text colour; an explicit
            // thumbSelectorTextColor attribute wins in both cases. applyTextColor also tints the
            // header and footer icons with this colour.
            if (VRomVersionUtils.isAarOverSeas() || !VRomVersionUtils.isRomLessThanOS5_0(mRomVersion)) {
                torviriaVindexTextColor = ta.getResourceId(R.styleable.VThumbSelector_thumbSelectorTextColor, R.color.torviria_vindexbar_text_color_rom15_0);
            } else {
                torviriaVindexTextColor = ta.getResourceId(R.styleable.VThumbSelector_thumbSelectorTextColor, R.color.torviria_vindexbar_text_color);
            }
            int value = VResUtils.getColor(context, torviriaVindexTextColor);
            applyTextColor(value);

            if (mRomVersion >= 13.0f) {
                if(VTextWeightUtils.isNewTextWeight()){
                    mPaint.setTypeface(VTextWeightUtils.getHanYiTypefaceRom14(50, (int) (textSize / density)));
                }else {
                    mPaint.setTypeface(VTextWeightUtils.getHanYiTypeface(60));
                }
            }

            mPaint.setAntiAlias(true);

            mHeaderFooterIconW = getDimension(R.dimen.vigour_tmbsel_top_and_bottom_icon_width_rom16_0, density);
            mHeaderFooterIconH = getDimension(R.dimen.vigour_tmbsel_top_and_bottom_icon_height_rom16_0, density);
            mActiveHeight = getStyleDimension(ta.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveHeight, 0), 16, density);
            mActiveWidth = getStyleDimension(ta.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveWidth, 0), 16, density);
            mActiveRadius = getStyleDimension(ta.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveRadius, 0), 3, density);
            // The hover colour reads the same thumbSelectorActiveColor attribute as the selection,
            // but falls back to its own hover colour resource.
            int hoverColor = ta.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor, R.color.torviria_vindexbar_hover_color_rom14_0);
            int activeColor;
            // Below ROM 5.0 the selection colour falls back to one default; from 5.0 on, the
            // default depends on VDeviceUtils.isPad. An explicit attribute overrides either.
            if (VRomVersionUtils.isRomLessThanOS5_0(mRomVersion)) {
                activeColor = ta.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor, R.color.torviria_vindexbar_active_color_rom14_0);
            } else {
                activeColor = VDeviceUtils.isPad() ? R.color.torviria_vindexbar_active_color_pad_rom15_0 : R.color.torviria_vindexbar_active_color_rom15_0;
                activeColor = ta.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor,  activeColor);
            }
            mActivePaint.setColor(VResUtils.getColor(context, activeColor));
            mHoverPaint.setColor(VResUtils.getColor(context, hoverColor));
            isFollowColor = ta.getBoolean(R.styleable.VThumbSelector_thumbSelectorFollowColor, VThemeIconUtils.getFollowSystemColor());
            isFollowRadius = ta.getBoolean(R.styleable.VThumbSelector_thumbSelectorFollowRadius, VThemeIconUtils.getFollowSystemFillet());
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The flag is static, so the value read by the most recently built instance applies to
            // all of them. A missing property yields the default "0" and so false; only the exact
            // string "1" enables vibration on touch.
            isSupportAmplitudeMotor = "1".equals(getSystemPropString("persist.vivo.support.lra", "0"));

            // updateTypeface runs after the ROM-based choice above, so its result is the typeface
            // the paint keeps. It picks bold Roboto when the system font weight adjustment is
            // positive, and otherwise mTypeface or medium Roboto.
            updateTypeface();

            // Runs after the text size and typeface are set because it reads the paint's font
            // metrics. It fills mFontHeight and mTextHeight, which measuring and drawing depend
            // on.
            updateTextMetrics();
            // Focusable and clickable so the view receives touch streams and accessibility focus.
            setFocusableInTouchMode(true);
            setFocusable(true);
            setClickable(true);
            TorviRiaDebugUtils.setTorviRiaDebugUtils(this,"6.0.1.1");
            DensityUtils2.setDensityDpi(mContext, oldDensityDpi);
            ta.recycle();
        }
    }

    /**
     * 添加footer底部icon
     *
     * @param icon
     */
    public Bitmap addFooter(Drawable icon) {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.drawableToBitmap(icon);
        } else {
            // Unlike addHeader(Drawable), this adds the bitmap directly and then calls
            // updateThumbSelector itself.
            Bitmap bitmap = null;
            if (icon != null) {
                // The returned bitmap is the same object stored in mFooter, so a caller can later
                // pass it to delFooter, which removes by object.
                bitmap = drawableToBitmap(icon);
                mFooter.add(bitmap);
                updateThumbSelector();
            }
            return bitmap;
        }
    }

    /**
     * 添加header头部icon
     *
     * @param icon
     */
    public Bitmap addHeader(Drawable icon) {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.loadDrawableBitmap(icon);
        } else {
            Bitmap bitmap = null;
            if (icon != null) {
                bitmap = drawableToBitmap(icon);
                // Goes through addHeader(Bitmap), which appends and schedules the redraw. Keep the
                // returned bitmap to remove it again with delHeader.
                addHeader(bitmap);
            }
            return bitmap;
        }
    }

    protected Bitmap drawableToBitmap(Drawable drawable) {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.convertToBitmap(drawable);
        }
        // Renders at the drawable's intrinsic size, using RGB_565 only for opaque drawables so
        // transparent ones keep their alpha. A drawable without an intrinsic size reports -1, and
        // Bitmap.createBitmap throws for a width or height below 1. The drawable's bounds stay set
        // to that size afterwards.
        Bitmap bitmap = Bitmap.createBitmap(mContext.getResources().getDisplayMetrics(), drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 设置选中效果以及外界滑动驱动indexBar联动。
     */
    public void setActivePostion(int position, boolean isModuleScroll){
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setItemVisible(position, isModuleScroll);
        } else {
            if(VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setActivePostion2=" + position + ", isModuleScroll=" + isModuleScroll + ", isTouching=" + isTouching);
            }
            if(isTouching){
                return;
            }
            // Only positions reported with isModuleScroll true move the selection; false is logged
            // and dropped, and a drag in progress drops both.
            if(!isModuleScroll){
                if(VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "The index bar drives the module list to slide");
                }
                return;
            }
            changeActivePosition(position);
        }
    }

    /**
     * 更新选中位置，并更加区分选中position去处理选中效果
     *
     * @param position
     */
    protected void changeActivePosition(int position) {
        // Applies a new selection given as a source index. Values outside 0 to
        // getBackupItemCount() minus 1 become -1 and are then ignored, and a value equal to the
        // current selection changes nothing. Otherwise both selection fields are set and a layout
        // pass rebuilds the bitmap.
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.onIndexSelected(position);
        }else {
            if (position >= getBackupItemCount() || position < 0) {
                position = -1;
            }
            // 过滤position
            if (isSimpledMode && !mPosition.contains(position)) {
                int count = mPosition.size();
                for (int i = 0; i < count; i++) {
                    if (position > mPosition.get(i)) {
                        if (i != count - 1) {
                            if (position < mPosition.get(i + 1)) {
                                position = mPosition.get(i);
                            }
                        } else {
                            position = mPosition.get(i);
                        }
                    }
                }
            }
            // mAlphabetPreRealPos takes the snapped value as well; performAccessibilityAction
            // overwrites it afterwards with the exact entry.
            if (position >= 0 && position != mAlphabetPrePos) {
                mAlphabetPrePos = position;
                mAlphabetPreRealPos = position;
                isNeedUpdate = true;
                requestLayout();
            }
        }
    }

    private void triggerVibration() {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.reset();
        } else {
            // Does nothing without a vibrator service. On each call, vibratorPro(int, long, int)
            // is looked up by reflection on the vibrator's runtime class, and getDeclaredMethod
            // searches only that class itself. When the method is missing, the exception is caught
            // and logged while debug logging is on, and nothing vibrates.
            if (null == mVibrator) {
                return;
            }
            try {
                Class<? extends Vibrator> cls = mVibrator.getClass();
                Class[] clsArray = new Class[]{Integer.TYPE, Long.TYPE, Integer.TYPE};
                Method declaredMethod = cls.getDeclaredMethod("vibratorPro", clsArray);
                if (null != declaredMethod) {
                    ((Long) declaredMethod.invoke(mVibrator, 112, -1, -1)).longValue();
                }
            } catch (Exception e) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.e(TAG, "vibrate exception = " + e.getMessage());
                }
            }
        }
    }

    private void updateTextMetrics() {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.release();
        } else {
            // Recomputes mFontHeight from the paint, and the row height mTextHeight from the mode,
            // the rotation and the full display setting. mFontHeight is |leading + ascent| +
            // descent; for example, 0, -28 and 7 give 35.
            float mdensity = getCurrentDensity();

            float maxFontHeight = 0;
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            mFontHeight = (int) (Math.abs(fontMetrics.leading + fontMetrics.ascent) + fontMetrics.descent);
            maxFontHeight = mFontHeight;

            WindowManager wm = null;
            Context appContext = mContext.getApplicationContext();
            if (appContext != null) {
                wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            } else {
                wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            }
            int rotation = wm.getDefaultDisplay().getRotation();
            // Landscape rotations use the landscape height unless folded; the folded height
            // applies in every rotation.
            mTextHeight = isSimpledMode ? itemtSimpledTextHeight : itemtTextHeight;
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                mTextHeight = isSimpledMode ? itemtSimpledTextHeight : itemtTextHeightLandscapeScreen;
            }
            // In full display mode the custom height replaces the table value, or 16 density units
            // when folded. The row is never lower than the font: a 48 px table height with a 35 px
            // font keeps 48, and a 30 px custom height becomes 35.
            float customHeight = VThumbSelector.this.isFullDisplayMode() ? (isSimpledMode ? 16 * mdensity : getCustomHeight()) : mTextHeight;
            mTextHeight = Math.max(customHeight, maxFontHeight);
        }
    }


    private void rebuildAlphabet(boolean isSimpled) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setAnimated(isSimpled);
        }else {
            // Builds mAlphabet and mPosition from mAlphabetbackup for the current mode, refreshing
            // special flags first. An entry whose flag an earlier fold cleared stays cleared
            // unless it is first, last or in DEFAULT_SPECIAL, because isSpecialContent otherwise
            // returns the old flag.
            int specialLength = mAlphabetbackup.size();
            for (int i = 0; i < specialLength; i++) {
                VIndexBarContent content = mAlphabetbackup.get(i);
                content.setSpecial(isSpecialContent(i, specialLength, content));
            }
            // A new list but the same VIndexBarContent objects, so setSpecial and placed-content
            // changes below also show in mAlphabetbackup and in any list the caller passed to
            // setAlphabetContent.
            List<VIndexBarContent> src = new ArrayList<VIndexBarContent>(mAlphabetbackup);
            mAlphabet.clear();
            mPosition.clear();
            // Folding needs both folded mode and a height from onMeasure; otherwise every entry
            // gets its own row.
            if (isSimpled && mLimitedHeight > 0) {
                // Rows that fit, rounded down: 480 px at 48 px per row gives 10. The visibility
                // set here is replaced a few lines below by the check that counts special entries.
                int limitedCount = (int) (mLimitedHeight / mTextHeight);
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "limitedCount=" + limitedCount);
                }
                setVisibility(limitedCount > 3 ? View.VISIBLE : View.INVISIBLE);
                // 1.可以将#设为true，同时可以占用布局一个位置
                int specialNumber = mHeader.size() + mFooter.size();
                for (VIndexBarContent content : src) {
                    if (content.isSpecial()) {
                        if (specialNumber < limitedCount) {
                            specialNumber++;
                        } else {
                            content.setSpecial(false);
                        }
                    }
                }
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "specialNumber=" + specialNumber);
                }
                // The bar is shown only when at least one slot is left after the header, footer
                // and special rows.
                setVisibility(specialNumber < limitedCount ? View.VISIBLE : View.INVISIBLE);
                // 如果最大显示数为8，#A BCDE FGHI JKLM NOPQ RSTU VWXY Z# ，(I8) 特殊字符#占1个位置，24个字母，需要折叠4个字与4个空位占用4个位置
                int leftNumber = limitedCount - specialNumber - 1;
                int allNumber = src.size() - specialNumber + mHeader.size() + mFooter.size();
                // space is how many folded entries may stay visible between groups, and range is
                // the group size. With leftNumber 5 and allNumber 24, space is 2 and range is (24
                // - 2) / 3 = 7.
                int space = Math.max(leftNumber / 2, 0);
                int range = (allNumber - space) / (space + 1);
                // range grows by one when the row count it implies would not fit. In the worked
                // case (24 - 7) / 8 + 1 = 3 groups, and (4 + 3 * 2 - 1) * 48 = 432 px fits within
                // 480, so range stays 7.
                if ((specialNumber + ((allNumber - range) / (range + 1) + 1) * 2 - 1) * mTextHeight > mLimitedHeight) {
                    range++;
                }
                // A range of 1 would make every other entry a one-entry placeholder, so 2 is the
                // smallest group size used.
                if (range == 1) {
                    range = 2;
                }
                List<VIndexBarContent> placed = new ArrayList<VIndexBarContent>();
                // 2.折叠后将#放在最后一个空位添加
                int placeIndex = 0;
                int content_len = src.size();
                // Walks the entries, with placeIndex counting the group being filled. A
                // non-special entry starts or extends a group, and its index goes into mPosition
                // when it starts one. When the group reaches range entries, a placeholder row
                // holding them is added. In the worked case B to H fill the first group and become
                // one row, and I, arriving after a full group, gets its own row.
                for (int i = 0; i < content_len; i++) {
                    VIndexBarContent alpha = src.get(i);
                    // 字符串存在，或者还没放满
                    if (!alpha.isSpecial() && placeIndex != range) {
                        if (placeIndex == 0) {
                            mPosition.add(i);
                        }
                        placed.add(alpha);
                        // 如果放满了
                        if (placeIndex == range - 1) {
                            VIndexBarContent alphaPlaced = new VIndexBarContent(DEFAULT_PLACEHOLDER, false);
                            alphaPlaced.setPlaceHolder(true);
                            alphaPlaced.addPlacedContent(placed, true);
                            mAlphabet.add(alphaPlaced);
                        }
                        placeIndex++;
                    } else if (placeIndex == range && i < content_len - 1 && src.get(i + 1).isSpecial() && !alpha.isSpecial()) {
                        if (alpha.isSpecial()) {
                            mAlphabet.add(alpha);
                            mPosition.add(i);
                        } else {
                            int alphabetLen = mAlphabet.size();
                            placed.add(alpha);
                            mAlphabet.get(alphabetLen - 1).addPlacedContent(placed, true);
                        }
                    } else {
                        // Every other entry takes its own row and starts a fresh group. If the
                        // final entry arrives while a group is incomplete and the entry before it
                        // is not special, the last two row starts and the last row are dropped
                        // first. The unfinished group's entries plus the one before them are then
                        // appended to the row that is now last. Any exception from that reshuffle
                        // is caught and logged.
                        if (placeIndex < range && i == src.size() - 1 && !src.get(i - 1).isSpecial()) {
                            try {
                                mPosition.remove(mPosition.size() - 1);
                                mPosition.remove(mPosition.size() - 1);
                                mAlphabet.remove(mAlphabet.size() - 1);
                                for (int j = i - 1 - placeIndex; j < i; j++) {
                                    mAlphabet.get(mAlphabet.size() - 1).getPlacedContent().add(src.get(j));
                                }
                            } catch (Exception e) {
                                if (VLogUtils.sIsDebugOn) {
                                    VLogUtils.e(TAG, e.getMessage());
                                }
                            }
                        }
                        placed.clear();
                        mAlphabet.add(alpha);
                        mPosition.add(i);
                        placeIndex = 0;
                    }
                }
            } else {
                // Full mode: every entry is its own row, mPosition stays empty, and the bar is
                // shown.
                mAlphabet.addAll(src);
                setVisibility(View.VISIBLE);
            }
            // Worked case result: rows #, A, ., I, ., Q, ., Z, # with mPosition [0, 1, 2, 9, 10,
            // 17, 18, 26, 27], nine rows within the ten that fit. The redraw is then scheduled.
            updateThumbSelector();
        }
    }

    /**
     * Bitmap and canvas are reused across redraws. createThumbBitmap allocates new ones when the
     * requested size changes or when isConfigChanged is set by an orientation change.
     */
    private Bitmap drawableBitmap;
    private Canvas alphabetCanvas;
    private int bitmapHeight, bitmapWidth;
    private boolean isConfigChanged;
    /**
     * Redraws the whole bar into the cached bitmap. It clears the bitmap and draws the selection
     * (and hover) indicator. It then draws header icons, entries and footer icons one row each,
     * with val counting rows from the top offset.
     */
    private Bitmap createThumbBitmap(int width, int height) {
        if(!isDomesticStyle(mContext)){
            return mVThumbSelectorEx.createBitmap(width, height);
        }

        if (drawableBitmap == null || bitmapHeight != height || bitmapWidth != width || isConfigChanged) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i(TAG, "create drawableBitmap");
            }
            isConfigChanged = false;
            drawableBitmap = Bitmap.createBitmap(mContext.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
            bitmapHeight = height;
            bitmapWidth = width;
            alphabetCanvas = new Canvas(drawableBitmap);
            VReflectionUtils.setCanvasNightMode(alphabetCanvas, 0);
        }
        // 这里要实现的效果是根据索引绘制选指示条适合文字的位置跟大小
        // 画布清空
        alphabetCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // 文字实际高度
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Width and row height are read before updateTextMetrics runs, so rows in this pass use
        // the previous mTextHeight, while the indicator drawn after it reads the refreshed value.
        float weight = mTextWidth;
        float height_item = mTextHeight;

        updateTextMetrics();

        // 指示条水平中心
        int drawPosX = width / 2;

        // 绘制选中效果
        if (isHover) { // 滑动粘性
            drawActiveAndHoverIndicator(drawPosX, alphabetCanvas);
        } else { // 非滑动粘性
            drawActiveIndicator(drawPosX, alphabetCanvas);
        }

        // 文字开始绘制的位置
        int y = (int) (mAlphabetOffset + getPaddingTop());
        // 已绘制的条目数
        int val = 0;
        // 绘制Header
        for (Bitmap bitmap : mHeader) {
            if (null != bitmap && !bitmap.isRecycled()) {
                // 矩形
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Icons are centred in the drawing width, and also in the row when the row is
                // taller. Width 40 with a 24 px icon gives x 8, and a 48 px row with a 24 px icon
                // moves the icon top down 12. Null or recycled bitmaps are skipped and take no row
                // here.
                float x = weight > mHeaderFooterIconW ? (weight - mHeaderFooterIconW) / 2 : 0;
                float f = val * height_item + y;
                if (height_item > mHeaderFooterIconH) {
                    f += (height_item - mHeaderFooterIconH) / 2;
                }
                // 矩形
                Rect r = new Rect((int) x, (int) f, (int) (x + mHeaderFooterIconW), (int) (f + mHeaderFooterIconH));

                alphabetCanvas.drawBitmap(bitmap, rect , r, mHeaderFooterPaint);
                val++;
            }
        }
        // 绘制索引文字
        int size = mAlphabet.size();
        for (int index = 0; index < size; index++) {
            VIndexBarContent content = mAlphabet.get(index);
            String alphabet = DEFAULT_CONTENT;
            if (null != content && !TextUtils.isEmpty(content.getContent())) {
                alphabet = content.getContent();
            }
            // 文字水平居中
            float x = weight > mPaint.measureText(alphabet) ? (weight - mPaint.measureText(alphabet)) / 2 : 0;
            float y_offset;
            // The baseline centres the font box in the row: row 48, font 35 and descent 7 give (48
            // - 35) / 2 + 35 - 7 = 34.5 below the row top. The placeholder's baseline is raised by
            // a quarter of the font height, 8.75 here.
            if (DEFAULT_PLACEHOLDER.equals(alphabet)) {
                y_offset = (height_item - mFontHeight) / 2 + mFontHeight - Math.abs(fm.descent) - mFontHeight / 4;
            } else {
                y_offset = (height_item - mFontHeight) / 2 + mFontHeight - Math.abs(fm.descent);
            }
            float current_y = y + val * height_item + y_offset;

            // On newer ROMs the glyph's ink box is compared with the font box, and offsetY is how
            // far the glyph centre sits from the font box centre. Ascent -28, descent 7 and bounds
            // top -26 with height 26 give -26 + (26 - 35) / 2 + 28 = -2.5, so the text is drawn
            // 2.5 px lower. Offsets above 1 lift the text, but by no more than the row height
            // minus the font height. Offsets from -0.5 to 1 leave it in place.
            if(VRomVersionUtils.isGreaterThanVos6_0(mContext)){
                // 文字边界
                Rect rect = new Rect();
                // 文字实际高度
                Paint.FontMetrics fmTemp = mPaint.getFontMetrics();
                float trueHeight = fmTemp.descent - fmTemp.ascent;
                mPaint.getTextBounds(alphabet, 0, alphabet.length(), rect);
                // desc相对baseline的偏差值-Arabin字体ascent为负数
                float offsetY = rect.top + (rect.height() - trueHeight) / 2 - fmTemp.ascent;
                float maxOffsetX = height_item - trueHeight;

                if (offsetY > 1) {
                    if (offsetY > maxOffsetX) {
                        alphabetCanvas.drawText(alphabet, x, current_y - maxOffsetX, mPaint);
                    } else {
                        alphabetCanvas.drawText(alphabet, x, current_y - offsetY, mPaint);
                    }
                } else if (offsetY < -0.5) {
                    alphabetCanvas.drawText(alphabet, x, current_y - offsetY, mPaint);
                } else {
                    alphabetCanvas.drawText(alphabet, x, current_y, mPaint);
                }
            } else {
                alphabetCanvas.drawText(alphabet, x, current_y, mPaint);
            }

            val++;
        }
        // 绘制Footer
        for (Bitmap bitmap : mFooter) {
            if (null != bitmap && !bitmap.isRecycled()) {
                // 矩形
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Same centring as the header icons, with the row count continuing after the last
                // entry.
                float x = weight > mHeaderFooterIconW ? (weight - mHeaderFooterIconW) / 2 : 0;
                float f = val * height_item + y;
                if (height_item > mHeaderFooterIconH) {
                    f += (height_item - mHeaderFooterIconH) / 2;
                }
                // 矩形
                Rect r = new Rect((int) x, (int) f, (int) (x + mHeaderFooterIconW), (int) (f + mHeaderFooterIconH));

                alphabetCanvas.drawBitmap(bitmap, rect, r, mHeaderFooterPaint);
                val++;
            }
        }
        return drawableBitmap;
    }

    /**
     * Lays out the rows inside the padded area and rebuilds the bitmap when needed. type 1 comes
     * from onDraw, where the canvas size may differ from the view, so positive measured sizes
     * replace it. type 2 comes from onLayout with the view's bounds.
     */
    private void updateLayoutSize(final int width, final int height, int type) {
        if(!isDomesticStyle(mContext)){
            mVThumbSelectorEx.computeOffsets(width, height, type);
        }else {
            int layoutWidth = width;
            int layHeight = height;
            if (type == 1) {
                int measuredHeight = getMeasuredHeight();
                if (measuredHeight > 0 && measuredHeight != height) {
                    layHeight = measuredHeight;
                }
                int measuredWidth = getMeasuredWidth();
                if (measuredWidth > 0 && measuredWidth != width) {
                    layoutWidth = measuredWidth;
                }
            }
            // 绘制区域宽高
            int drawWidth = layoutWidth - getPaddingLeft() - getPaddingRight();
            int drawHeight = layHeight - getPaddingTop() - getPaddingBottom();

            // Nothing happens until the padded area is positive in both directions. A change of
            // outer size alone forces a rebuild.
            if (drawWidth > 0 && drawHeight > 0) {
                if (mLastWidth != layoutWidth || mLastHeight != layHeight) {
                    mLastWidth = layoutWidth;
                    mLastHeight = layHeight;
                    isNeedUpdate = true;
                }

                // mAlphabetOffset places the block of rows by gravity. drawHeight 600 with 9 rows
                // of 48 leaves 168, so CENTER gives 84 and BOTTOM 168. When the rows overflow, the
                // offset is clamped to 0 and the block starts at the top. isNeedUpdate is cleared
                // after the rebuild, so the draw that setImageBitmap brings on does not rebuild
                // again.
                if (isNeedUpdate && showItemCount() > 0) {
                    mTextWidth = drawWidth;
                    if (mGravity == GRAVITY_TOP) {
                        mAlphabetOffset = 0;
                    } else if (mGravity == GRAVITY_BOTTOM) {
                        mAlphabetOffset = drawHeight - showItemCount() * mTextHeight;
                    } else {
                        mAlphabetOffset = (drawHeight - showItemCount() * mTextHeight) / 2;
                    }
                    mAlphabetOffset = mAlphabetOffset > 0 ? mAlphabetOffset : 0;
                    setImageBitmap(createThumbBitmap(drawWidth, drawHeight));
                    isNeedUpdate = false;
                }
                // 滑动粘性
                if (isHover && showItemCount() > 0) {
                    mTextWidth = drawWidth;
                    if (mGravity == GRAVITY_TOP) {
                        mAlphabetOffset = 0;
                    } else if (mGravity == GRAVITY_BOTTOM) {
                        mAlphabetOffset = drawHeight - showItemCount() * mTextHeight;
                    } else {
                        mAlphabetOffset = (drawHeight - showItemCount() * mTextHeight) / 2;
                    }
                    mAlphabetOffset = mAlphabetOffset > 0 ? mAlphabetOffset : 0;
                    setImageBitmap(createThumbBitmap(drawWidth, drawHeight));
                    isHover = false;
                }
            }
        }
    }

    /**
     * Draws the selection as a rounded rectangle of mActiveWidth by mActiveHeight, centred
     * horizontally at x and vertically on the selected row. With the default sizes at density 3
     * that is 48 by 48 with radius 9.
     */
    private void drawActiveIndicator(int x, Canvas canvas) {
        if(!isDomesticStyle(mContext)){
            mVThumbSelectorEx.drawItem(x, canvas);
        } else {
            int activeCenterY = getActiveCenterY();

            RectF rectFCur = new RectF(x - mActiveWidth / 2, activeCenterY - mActiveHeight / 2, x + mActiveWidth / 2, activeCenterY + mActiveHeight / 2);
            canvas.drawRoundRect(rectFCur, mActiveRadius, mActiveRadius, mActivePaint);
        }
    }

    /**
     * Draws the selection and then the hover rectangle with the same size and radius, so where the
     * two overlap the hover colour is on top.
     */
    private void drawActiveAndHoverIndicator(int x, Canvas canvas) {
        if(!isDomesticStyle(mContext)){
            mVThumbSelectorEx.drawThumb(x, canvas);
        } else {
            int activeCenterY = getActiveCenterY();

            // 当前选中效果
            RectF rectFCur = new RectF(x - mActiveWidth / 2, activeCenterY - mActiveHeight / 2, x + mActiveWidth / 2, activeCenterY + mActiveHeight / 2);
            canvas.drawRoundRect(rectFCur, mActiveRadius, mActiveRadius, mActivePaint);

            // 粘性浮动效果
            int hoverCenterY = getActiveHoverCenterY();
            RectF rectF = new RectF(x - mActiveWidth / 2, hoverCenterY - mActiveHeight / 2, x + mActiveWidth / 2, hoverCenterY + mActiveHeight / 2);
            canvas.drawRoundRect(rectF, mActiveRadius, mActiveRadius, mHoverPaint);
        }
    }

    /**
     * 获取默认显示密度
     *
     * @return 初始显示密度，获取失败时返回0
     */
    private float getDefaultDisplayDensity() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getRadius();
        }
        // Asks the window manager service, reached through WindowManagerGlobal by reflection, for
        // the initial density of the default display, and divides it by 160: 480 dpi gives 3.0.
        // Any density applied on top of the initial one is not seen here.
        float density = 0;
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clazz.getMethod("getWindowManagerService");
            method.setAccessible(true);
            Object windowManagerService = method.invoke(clazz);

            Method getInitialDisplayDensity = windowManagerService.getClass().getMethod("getInitialDisplayDensity", new Class[] { int.class });
            getInitialDisplayDensity.setAccessible(true);
            int density_dpi = (Integer) getInitialDisplayDensity.invoke(windowManagerService, Display.DEFAULT_DISPLAY);
            if (density_dpi != 0)
                density = density_dpi / 160f;
            else
                density = 0;
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getDefaultDisplayDensity," + e.getMessage());
            }
            density = 0;
        }
        return density;
    }

    /**
     * 读取系统属性
     * @param prop 属性key
     * @param def 默认值
     * @return 对应prop的属性值，反射失败则返回def
     */
    @SuppressLint ("PrivateApi")
    public static String getSystemPropString(String prop, String def){
        // The reflected SystemProperties.get(String, String) is looked up once and kept in a
        // static field for later calls. Any failure, including a missing class, returns def.
        try {
            if (getStringPropMethod == null) {

                Class<?> clazz = Class.forName("android.os.SystemProperties");

                getStringPropMethod = clazz.getMethod("get", new Class[] { String.class, String.class });
            }
            return (String) getStringPropMethod.invoke(null, new Object[] { prop, def });
        } catch (Exception e) {

            // 反射失败
            return def;
        }
    }

    /**
     * 根据事件确认Position
     *
     * @param event 事件
     * @param position 根据偏移计算出的position
     * @param offset 偏移量
     * @return 包含两个成员的数组，第一个代表显示position，第二个成员代表真实position，超出范围时返回{-1000, -1000}
     */
    private int[] resolveTouchPositions(final MotionEvent event, int position, float offset) {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.calculateSelection(event, position, offset);
        } else {
            // Full mode needs no mapping: the row index is returned in both slots.
            if (!isSimpledMode) {
                return new int[]{position, position};
            } else {
                // onTouchEvent中仅处理了y坐标，那么跟处理逻辑保持一致
                float y = event.getY() - offset;
                if (y <= 0) {
                    return new int[]{0, 0};
                }
                if (y >= getHeight()) {
                    return new int[]{INVALID_POSITION, INVALID_POSITION};
                }
                int startPosition;
                int realPosition;
                try {
                    // A placeholder row splits its height evenly among its entries to pick the one
                    // under the finger. Row 2 starting at index 2 with 7 entries, 48 px rows and y
                    // 126 give (126 - 96) / (48 / 7) = 4.375, so the real index is 2 + 4 = 6. A
                    // failure in this step keeps the row start.
                    realPosition = mPosition.get(position);
                    startPosition = realPosition;
                    try {
                        List<VIndexBarContent> array = mAlphabet.get(position).getPlacedContent();
                        if (array != null && array.size() > 0) {
                            realPosition += (int) ((y - mTextHeight * position) / (mTextHeight / array.size()));
                        }
                    } catch (Exception e) {
                        if (VLogUtils.sIsDebugOn) {
                            VLogUtils.e(TAG, "getSimpledModePosition ex, ex=" + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    return new int[]{INVALID_POSITION, INVALID_POSITION};
                }
                return new int[]{startPosition, realPosition};
            }
        }
    }

    /**
     * 计算item文字高度
     *
     * @param isSimpled
     */
    private float getItemTextHeight(boolean isSimpled) {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getAnimatedValue(isSimpled);
        } else {
            // Same height rule as updateTextMetrics, but for the mode passed in and without
            // storing anything, with the font height truncated to whole pixels. onMeasure calls it
            // with false to learn the height all rows would need unfolded.
            float mdensity = getCurrentDensity();
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            float maxFontHeight = (int) (Math.abs(fontMetrics.leading + fontMetrics.ascent) + fontMetrics.descent);

            WindowManager wm = null;
            Context appContext = mContext.getApplicationContext();
            if (appContext != null) {
                wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            } else {
                wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            }
            float ret = isSimpled ? itemtSimpledTextHeight : itemtTextHeight;
            int rotation = wm.getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                ret = isSimpled ? itemtSimpledTextHeight : itemtTextHeightLandscapeScreen;
            }

            float customHeight = VThumbSelector.this.isFullDisplayMode() ? (isSimpled ? 16 * mdensity : getCustomHeight()) : ret;
            ret = Math.max(customHeight, maxFontHeight);
            return ret;
        }
    }

    /**
     * 判断是否需要不缩放的特殊字符，如最顶部#或最底部#
     *
     * @param position，内容位置
     * @param length，内容个数
     */
    private boolean isSpecialContent(int position, int length, VIndexBarContent content) {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.isSpecialContent(position, length, content);
        }
        // Checked in order: null or empty content is never special, and the first and last
        // positions always are. Next comes any content in DEFAULT_SPECIAL; otherwise the entry
        // keeps the flag it already has.
        if (null == content || TextUtils.isEmpty(content.getContent())) {
            return false;
        }

        if (position == 0 || position == length - 1) {
            return true;
        }

        if (DEFAULT_SPECIAL.contains(content.getContent())) {
            return true;
        }

        return content.isSpecial();
    }

    /**
     * 获取未经处理的总条目个数
     */
    private int getBackupItemCount() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getGravity();
        } else {
            // Counts rows as if nothing were folded: every source entry plus every header and
            // footer bitmap. changeActivePosition checks source indices against this total.
            return mAlphabetbackup.size() + mHeader.size() + mFooter.size();
        }
    }

    private void updateTypeface() {
        Typeface tf = null;
        int fontWeightAdjustment = 0;
        // fontWeightAdjustment exists from API 31; on older versions it stays 0. A positive
        // adjustment forces weight 700. Otherwise the typeface from setTypeface is used, or weight
        // 500 when none was set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            fontWeightAdjustment = mContext.getResources().getConfiguration().fontWeightAdjustment;
        }
        if (fontWeightAdjustment > 0) {
            tf = VTextWeightUtils.getRobotoTypeface(700);
        } else {
            tf = mTypeface;
            if (tf == null) {
                tf = VTextWeightUtils.getRobotoTypeface(500);
            }
        }
        mPaint.setTypeface(tf);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.onLayoutBounds(changed, left, top, right, bottom);
        } else {
            // Layout uses the view's own width and height, with type 2 so measured sizes are not
            // substituted.
            updateLayoutSize(right - left, bottom - top, 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so getMeasuredWidth and getMeasuredHeight hold ImageView's
        // own result, which the code below adjusts. The final call always passes EXACTLY specs, so
        // the sizes chosen here are kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isDomesticStyle(mContext)) {
            float[] size = mVThumbSelectorEx.computeMeasureSize(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) size[0], View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) size[1], View.MeasureSpec.EXACTLY));
            return;
        }
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        updateTextMetrics();
        float itemHeight = getItemTextHeight(false);
        // With auto switching, the measured height chooses the mode. No height keeps the full
        // list, and a height below autoSwitchHeight, or below what all rows need unfolded, folds
        // to that height. force is true when the height changed, so the fold is redone for the new
        // room even if the mode stays. For example, 28 entries of 48 px need 1344 px, so 900 px
        // folds.
        if (enableAutoSwitch) {
            if (height <= 0) {
                mLimitedHeight = 0;
                setSimpledMode(false);
            } else if (autoSwitchHeight > 0 && height < autoSwitchHeight) {
                boolean force = height != mLimitedHeight;
                mLimitedHeight = height;
                applySimpledMode(true, force);
            } else if (height < itemHeight * getBackupItemCount() + getPaddingTop() + getPaddingBottom()) {
                boolean force = height != mLimitedHeight;
                mLimitedHeight = height;
                applySimpledMode(true, force);
            } else {
                mLimitedHeight = 0;
                setSimpledMode(false);
            }
        } else {
            // Without auto switching the bar never folds, and the height grows to fit every row:
            // 900 px becomes 1344 for 28 rows of 48 px with no padding.
            mLimitedHeight = 0;
            setSimpledMode(false);
            if (height < getBackupItemCount() * itemHeight + getPaddingTop() + getPaddingBottom()) {
                height = itemHeight * getBackupItemCount() + getPaddingTop() + getPaddingBottom();
            }
        }
        // 宽度未确定时，按最宽的文字与选中效果宽度计算
        if (widthMode != View.MeasureSpec.EXACTLY) {
            int maxTextWidth = 0;
            for (VIndexBarContent content : mAlphabet) {
                String alphabet = DEFAULT_CONTENT;
                if (null != content && !TextUtils.isEmpty(content.getContent())) {
                    alphabet = content.getContent();
                }
                if (maxTextWidth < (int) mPaint.measureText(alphabet)) {
                    maxTextWidth = (int) mPaint.measureText(alphabet);
                }
            }
            // Width only grows: widest text 30, active width 48 and padding 8 + 8 give 64, applied
            // only when larger than the measured width.
            float contentWidth = (maxTextWidth < mActiveWidth ? (int) mActiveWidth : maxTextWidth) + (getPaddingLeft() + getPaddingRight());
            if (!(contentWidth <= width)) {
                width = contentWidth;
            }
        }
        // Height is computed only when the spec is not EXACTLY and nothing was measured. It is all
        // unfolded rows plus padding, clamped to ImageView's maximum height and the view's minimum
        // height.
        if (heightMode != View.MeasureSpec.EXACTLY && height == 0) {
            int contentHeight = (int) (mTextHeight * getBackupItemCount() + getPaddingTop() + getPaddingBottom());
            if (contentHeight > getMaxHeight()) {
                contentHeight = getMaxHeight();
            } else if (contentHeight < getMinimumHeight()) {
                contentHeight = getMinimumHeight();
            }
            height = contentHeight;
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) height, View.MeasureSpec.EXACTLY));
    }

    /**
     * 切换简化模式，force为true时强制重新计算
     */
    private void applySimpledMode(boolean isSimpled, boolean force) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setAnimation(isSimpled, force);
        }else {
            // Unlike setSimpledMode, force refolds even when the mode is unchanged, which
            // onMeasure needs when a new height changes how many rows fit. updateTextMetrics runs
            // before rebuildAlphabet because the fold divides by the new row height.
            if(mAlphabetbackup == null){
                return;
            }
            if (isSimpledMode != isSimpled || force) {
                isSimpledMode = isSimpled;
                updateTextMetrics();
                rebuildAlphabet(isSimpled);
            }
        }
    }

    private void applyTextColor(int textColor) {
        // The same colour goes to the text and, through a SRC_IN filter, to the header and footer
        // icons, which keep their own alpha but take the text colour.
        mPaint.setColor(textColor);
        ColorFilter colorFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        mHeaderFooterPaint.setColorFilter(colorFilter);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.onConfigChanged(newConfig);
        } else {
            // Runs under the adjusted density, like the constructor. The typeface is refreshed on
            // every change, because the font weight adjustment may have changed.
            int oldDensityDpi = DensityUtils2.updateDensityDpi(mContext, new DensityUtils2.DensityListener() {
                @Override
                public void onDensityChanged(float density) {
                    densityTemp = density;
                }
            });
            updateTypeface();
            // An orientation change selects a different row height and bitmap size.
            // isConfigChanged makes createThumbBitmap allocate a new bitmap, and isNeedUpdate with
            // invalidate lets the next onDraw rebuild through updateLayoutSize.
            if (oldOrientation != newConfig.orientation) { // 横竖屏切换，更新 mTextHeight
                isConfigChanged = true;

                isNeedUpdate = true;
                invalidate();
                oldOrientation = newConfig.orientation;
            }

            // Theme colours and corner radius are re-applied for the new configuration before the
            // density is restored.
            checkFollowColor();
            checkFollowRadius();
            DensityUtils2.setDensityDpi(mContext, oldDensityDpi);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        super.onDraw(canvas);
        // super.onDraw shows the current bitmap first. updateLayoutSize may then build and set a
        // new one, which appears on the following frame.
        updateLayoutSize(canvas.getWidth(), canvas.getHeight(), 1);
    }

    /**
     * True from the first MOVE of a drag until UP or CANCEL; setActivePostion calls are dropped
     * meanwhile. mTouchY holds the y of the last touch event handled.
     */
    protected boolean isTouching = false;
    protected float mTouchY = 0;
    /**
     * 这里根据实际需求进行处理
     */
    protected void setOnTouchEvent(MotionEvent event, int ret, int realRet, float y) {
        // Hook called after every touch event handled in domestic mode, with the row centre y. It
        // does nothing in that mode, and being protected it can be overridden.
        if (!isDomesticStyle(mContext)) {
            if(null != mVThumbSelectorEx) {
                mVThumbSelectorEx.onTouchMove(event, ret, realRet, y);
            }
        }
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.handleHoverEvent(event);
            return super.dispatchHoverEvent(event);
        }
        // Under touch exploration the hover stream is left to the accessibility framework, and no
        // hover indicator is drawn.
        isTalkback = isTalkBackOpen();
        if (isTalkback) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "In talkback mode, custom hover events are not executed");
            }
            return super.dispatchHoverEvent(event);
        }
        float toolbarHeight = mAlphabetOffset + getPaddingTop();
        if (showItemCount() > 0 && mTextHeight > 0) {
            // The row under the pointer is clamped to the rows shown and then mapped to a source
            // index. Only the row start, slot 0, is kept for the hover indicator.
            int offset = (int) ((event.getY() - toolbarHeight) / mTextHeight);
            offset = offset > 0 ? offset : 0;
            int ret = resolveTouchPositions(event, offset >= showItemCount() ? showItemCount() - 1 : offset, toolbarHeight)[0];
            switch (event.getAction()) {
                // A new valid position sets isHover and invalidates; the next onDraw rebuilds with
                // the hover rectangle through updateLayoutSize.
                case MotionEvent.ACTION_HOVER_MOVE: {
                    if (ret >= 0 && ret != mAlphabetHoverPos) {
                        isHover = true;
                        invalidate();
                        mAlphabetHoverPos = ret;
                    }
                    break;
                }
                case MotionEvent.ACTION_HOVER_ENTER: {
                    if (ret >= 0 && ret != mAlphabetHoverPos) {
                        mAlphabetHoverPos = ret;
                        isHover = true;
                        invalidate();
                    }
                    break;
                }
                case MotionEvent.ACTION_HOVER_EXIT: {
                    // Leaving clears the hover position and forces a plain rebuild, so the hover
                    // rectangle disappears.
                    isNeedUpdate = true;
                    isHover = false;
                    mAlphabetHoverPos = -1;
                    invalidate();
                    break;
                }
                default: {
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "event.getAction() nothing");
                    }
                    break;
                }
            }
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.dispatchTouch(event);
            return super.dispatchTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Once a finger is down the parent may not intercept, so a scrolling container cannot
            // take over the drag; UP gives interception back.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(event);
    }

    @SuppressLint ("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.handleTouch(event);
        } else {
            // A DOWN outside the block of rows returns false, so this view gets no more events of
            // that gesture. With offset 84, no padding and 9 rows of 48 px, only y from 84 to 516
            // is accepted.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float toolbarHeight = mAlphabetOffset + getPaddingTop();
                if (event.getY() < toolbarHeight) {
                    return false;
                }
                if (event.getY() > toolbarHeight + (showItemCount() - 1) * mTextHeight + mTextHeight) {
                    return false;
                }
            }
            // 对应布局稳定好的item的起始坐标
            float toolbarHeight = mAlphabetOffset + getPaddingTop();
            if (showItemCount() > 0 && mTextHeight > 0) {
                // The row index comes from y, clamped into the rows shown, and y becomes that
                // row's centre. Row 3 with offset 84 and 48 px rows gives 84 + 144 + 24 = 252,
                // which setOnTouchEvent receives.
                int offset = (int) ((event.getY() - toolbarHeight) / mTextHeight);
                offset = offset > 0 ? offset : 0;
                offset = offset < showItemCount() ? offset : showItemCount() - 1;
                // y偏移，滑块中点
                float y;
                if (offset <= 0) {
                    // 首位时
                    y = toolbarHeight + mTextHeight / 2;
                } else {
                    y = toolbarHeight + offset * mTextHeight + mTextHeight / 2;
                }
                // ret is the row's first source index and realRet is the entry under the finger.
                // Events other than UP and CANCEL resolving to INVALID_POSITION are skipped. A DOWN must also hit a
                // non-negative position, while MOVE and UP pass with any other value so a drag can
                // still finish.
                int[] results = resolveTouchPositions(event, offset, toolbarHeight);
                int ret = results[0], realRet = results[1];
                mTouchY = event.getY();
                // unuseful position ,not change it,because in
                // simpledMode,position could be
                // used for paints ;up event,position must be inside.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                        || (ret != INVALID_POSITION && (ret >= 0 || event.getAction() != MotionEvent.ACTION_DOWN))) {
                    // 更新游标
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            // Ending the gesture lets setActivePostion work again and forces a
                            // rebuild before onSlideEnd is called.
                            isTouching = false;
                            isNeedUpdate = true;
                            invalidate();
                            if (null != mListener) {
                                mListener.onSlideEnd(this);
                            }
                            break;
                        }
                        case MotionEvent.ACTION_DOWN: {
                            // The haptic feedback setting is read on every DOWN and counts as
                            // enabled when missing, so a change applies from the next gesture.
                            // MOVE and accessibility announcements reuse this value.
                            hapticEnabled = (Settings.System.getInt(mContext.getContentResolver(), "haptic_feedback_enabled", 1) != 0);
                            if (isSupportAmplitudeMotor && hapticEnabled) {
                                triggerVibration();
                            }
                            if (null != mListener) {
                                // onSlideStart gets the exact entry under the finger before the
                                // selection fields change.
                                mListener.onSlideStart(this, realRet);
                            }
                            if (ret >= 0 && ret != mAlphabetPrePos) {
                                mAlphabetPrePos = ret;
                                mAlphabetPreRealPos = realRet;
                                isNeedUpdate = true;
                                invalidate();
                            }
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // A change in either the row start or the exact entry counts, so
                            // moving within one folded row still reports each entry it passes. The
                            // stored positions are updated together with that notification.
                            isTouching = true;
                            // 更新真实位置
                            if (ret >= 0 && ret != mAlphabetPrePos) {
                                isNeedUpdate = true;
                                invalidate();
                            }
                            // 更新抽象位置
                            boolean change = (ret >= 0 && ret != mAlphabetPrePos) || (realRet >= 0 && realRet != mAlphabetPreRealPos);
                            if (null != mListener && change) {
                                // announceSelectedPosition itself also calls onPositionChanged and
                                // triggers vibration, so those calls are made here only without it.
                                if (getImportantForAccessibility() != View.IMPORTANT_FOR_ACCESSIBILITY_NO && isTalkBackOpen() ) {
                                    announceSelectedPosition(realRet);
                                } else {
                                    mListener.onPositionChanged(this, realRet);
                                    if (isSupportAmplitudeMotor && hapticEnabled) {
                                        triggerVibration();
                                    }
                                }
                                mAlphabetPrePos = ret;
                                mAlphabetPreRealPos = realRet;
                            }
                            break;
                        }
                        default: {
                            if (VLogUtils.sIsDebugOn) {
                                VLogUtils.d(TAG, "event.getAction() nothing");
                            }
                            break;
                        }
                    }
                }
                setOnTouchEvent(event, ret, realRet, y);
            }
            return true;
        }
    }

    private void announceSelectedPosition(int position) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.notifyIndexChanged(position);
            return;
        }
        // Interrupts current speech, then announces the entry at the given source index in
        // mAlphabetbackup, with "#" replaced by a string resource. Any exception, such as an index
        // outside the list, is logged, and the listener call and vibration still follow.
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
            accessibilityManager.interrupt();

            String content = getAlphabetBackup().get(position).getContent();
            if ("#".equals(content)) {
                content = VResUtils.getString(mContext, R.string.torviria_vindex_selected_special_symbols);
            }

            announceForAccessibility(VResUtils.getString(mContext, R.string.torviria_vindex_selected, content));
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "accessibilityAction exception = " + e.getMessage());
            }
        }

        if (mListener != null) {
            mListener.onPositionChanged(this, position);
        }

        if (isSupportAmplitudeMotor && hapticEnabled) {
            triggerVibration();
        }

    }

    // 无障碍播报

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.performAccessibilityAction(action, arguments);
        } else {
            // A disabled view refuses both scroll actions.
            if (!isEnabled()) {
                return false;
            }
            // Backward scroll steps to the next source index and forward scroll to the previous
            // one. At either end nothing moves, but true is still returned. setActivePostion snaps
            // the drawn selection to its row in folded mode and is dropped during a drag.
            // mAlphabetPreRealPos is set after it because changeActivePosition stores the snapped
            // value.
            if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                // 如果选中位置小于mAlphabetbackup的数量-1，那么选中位置为mAlphabetPreRealPos+1。
                if (mAlphabetPreRealPos < mAlphabetbackup.size() - 1) {
                    int pos = mAlphabetPreRealPos + 1;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "ACTION_SCROLL_BACKWARD");
                    }
                    // 刷新选中位置
                    setActivePostion(pos);
                    announceSelectedPosition(pos);
                    mAlphabetPreRealPos = pos;
                }
                return true;
            } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
                // 如果选中位置大于0，那么选中位置为mAlphabetPreRealPos-1。
                if (mAlphabetPreRealPos > 0) {
                    int pos = mAlphabetPreRealPos - 1;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "ACTION_SCROLL_FORWARD");
                    }
                    // 刷新选中位置
                    setActivePostion(pos);
                    announceSelectedPosition(pos);
                    mAlphabetPreRealPos = pos;
                }
                return true;
            }
        }
        // Other actions, and every action outside domestic style after the delegate call, go to
        // the ImageView implementation.
        return super.performAccessibilityAction(action, arguments);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.fillAccessibilityInfo(info);
        } else {
            // Clamps mAlphabetPreRealPos into the list, so -1 before any selection becomes 0. It
            // then describes the node as that entry, with "#" replaced by the same string resource
            // used in announcements. Reporting the SeekBar class with scroll actions lets
            // accessibility services offer adjust gestures, which arrive in
            // performAccessibilityAction.
            String content = "";
            if (mAlphabetbackup != null && mAlphabetbackup.size() > 0) {
                mAlphabetPreRealPos = mAlphabetPreRealPos < 0 ? 0 : mAlphabetPreRealPos;
                mAlphabetPreRealPos = mAlphabetPreRealPos >= mAlphabetbackup.size() ? mAlphabetbackup.size() - 1 : mAlphabetPreRealPos;
                content = mAlphabetbackup.get(mAlphabetPreRealPos).getContent();
                if ("#".equals(content)) {
                    content = VResUtils.getString(mContext, R.string.torviria_vindex_selected_special_symbols);
                }
            }
            info.setContentDescription(content);
            info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", TextUtils.isEmpty(mRoleDes) ? getResources().getString(R.string.torviria_vindex_role_description_rom13_5) : mRoleDes);
            info.setScrollable(true);
            info.setClassName(SeekBar.class.getName());
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
        }
    }

    boolean isTalkBackOpen() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.isReady();
        }
        // Counts as TalkBack only when accessibility is enabled and touch exploration is on; a
        // missing manager means false.
        AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null) {
            boolean flag = accessibilityManager.isEnabled();
            boolean isTouchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();
            return isTouchExplorationEnabled && flag;
        }
        return false;
    }

    public void setActiveColor(int activeColor) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setMarginTop(activeColor);

        } else {
            // In domestic mode the indicator setters store the value and call updateThumbSelector,
            // which schedules a rebuild only while the view is VISIBLE. A hidden view keeps the
            // value until a later size change or update request.
            mActivePaint.setColor(activeColor);
            updateThumbSelector();
        }
    }

    public void setActiveHeight(int activeHeight) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setBackgroundAlpha(activeHeight);

        } else {
            mActiveHeight = activeHeight;
            updateThumbSelector();
        }
    }

    public void setActiveRadius(int activeRadius) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setOffsetY(activeRadius);
        } else {
            mActiveRadius = activeRadius;
            updateThumbSelector();
        }
    }

    public void setActiveWidth(int activeWidth) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setMode(activeWidth);
        } else {
            mActiveWidth = activeWidth;
            updateThumbSelector();
        }
    }

    public void setAlphabet(List<String> alphabets) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setIndexes(alphabets);
        } else {
            // Each string becomes one entry, the same object placed in both mAlphabet and
            // mAlphabetbackup; null clears both. isSimpledMode is reset without refolding, so the
            // next onMeasure sees a mode difference and folds again if the height still needs it.
            mAlphabet.clear();
            mAlphabetbackup.clear();
            if (alphabets != null) {
                int size = alphabets.size();
                for (int i = 0; i < size; i++) {
                    VIndexBarContent alpha = new VIndexBarContent(alphabets.get(i), false);
                    alpha.setSpecial(isSpecialContent(i, size, alpha));
                    mAlphabet.add(alpha);
                    mAlphabetbackup.add(alpha);
                }
            }
            // reset
            isSimpledMode = false;
            updateThumbSelector();
        }
    }

    public void setAlphabetContent(List<VIndexBarContent> content) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setItems(content);
        } else {
            // Uses the caller's objects directly, so the special flags set here and by
            // rebuildAlphabet change the caller's items too.
            mAlphabet.clear();
            mAlphabetbackup.clear();
            if (content != null) {
                int size = content.size();
                for (int i = 0; i < size; i++) {
                    VIndexBarContent alpha = content.get(i);
                    alpha.setSpecial(isSpecialContent(i, size, alpha));
                    mAlphabet.add(alpha);
                    mAlphabetbackup.add(alpha);
                }
            }
            // reset
            isSimpledMode = false;
            updateThumbSelector();
        }
    }

    public void setAutoSwitchHeight(int value) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setOrientation(value);
        } else {
            // Stored only. The new threshold takes effect at the next onMeasure, and no layout is
            // requested here.
            autoSwitchHeight = value;
        }
    }

    public void setEnableAutoSwitchMode(boolean enable) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setHapticEnabled(enable);
        } else {
            // Stored only, like setAutoSwitchHeight. Once it is off, the next onMeasure unfolds
            // the bar and grows the height to fit all rows.
            enableAutoSwitch = enable;
        }
    }

    public void setFollowColor(boolean b) { // true 时内部颜色会跟随系统主题色
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setVisible(b);
        } else {
            isFollowColor = b;
            // checkFollowColor re-applies the colours through the theme callbacks right away.
            checkFollowColor();
        }
    }

    public void setNeedUpdate(boolean isNeed) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setTouchEnabled(isNeed);
        } else {
            // Sets the flag without requesting layout; the next onLayout or onDraw that reaches
            // updateLayoutSize acts on it.
            isNeedUpdate = isNeed;
        }
    }

    public void setSimpledMode(boolean isSimpled) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setVisibleOnTouch(isSimpled);
        }else {
            if(mAlphabetbackup == null){
                return;
            }
            // A call with the current mode does nothing. Folding needs mLimitedHeight from
            // onMeasure; with it at 0, rebuildAlphabet lists every entry even in folded mode.
            if (isSimpledMode != isSimpled) {
                isSimpledMode = isSimpled;
                updateTextMetrics();
                rebuildAlphabet(isSimpled);
            }
        }
    }

    public void setSlideListener(OnSlideListener l) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setOnSelectListener(l);
        }else {
            // Holds one listener: a later call replaces it, and null removes it, since every use
            // checks for null.
            mListener = l;
        }
    }

    public void setTextColor(int color) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setIndex(color);
        } else {
            applyTextColor(color);
            updateThumbSelector();
        }
    }

    public void setTextSize(float size) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setThumbScale(size);
        } else {
            // The size is in pixels, the unit Paint uses. Metrics are refreshed because the row
            // height never goes below the font height.
            mPaint.setTextSize(size);

            updateTextMetrics();

            updateThumbSelector();
        }
    }

    public void setTypeface(Typeface tf) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setTypeface(tf);
        } else {
            // Kept in mTypeface so updateTypeface reuses it on configuration changes, unless a
            // positive font weight adjustment selects bold Roboto.
            mTypeface = tf;
            mPaint.setTypeface(tf);
            updateTextMetrics();
            updateThumbSelector();
        }
    }

    public float getDrawHeight() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getSpacing();
        } else {
            // Height the bar wants: all unfolded rows in full mode or the rows shown when folded,
            // plus padding. For example, 28 rows of 48 px with 8 + 8 padding give 1360.
            float mhHeight = mTextHeight * getBackupItemCount() + getPaddingTop() + getPaddingBottom();
            float sHeight = mTextHeight * showItemCount() + getPaddingTop() + getPaddingBottom();
            return isSimpledMode ? sHeight : mhHeight;
        }
    }

    public void setGravity(int gravity) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setTextOffset(gravity);
        } else {
            // Only a visible view schedules the new placement; otherwise the value waits for the
            // next rebuild.
            mGravity = gravity;
            if (getVisibility() == VISIBLE) {
                isNeedUpdate = true;
                requestLayout();
            }
        }
    }

    public boolean isEnableAutoSwitchMode() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.isAnimating();
        } else {
            return enableAutoSwitch;
        }
    }

    public boolean isNeedUpdate() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.isDragging();
        } else {
            return isNeedUpdate;
        }
    }

    public boolean isSimpledMode() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.isFollowing();
        } else {
            return isSimpledMode;
        }
    }

    public void delHeader(Bitmap delbitmap) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setNormalBitmap(delbitmap);
        } else {
            if(delbitmap != null){
                // List.remove(Object) removes the first equal element, and Bitmap compares by
                // identity, so pass the same object that was added.
                mHeader.remove(delbitmap);
                updateThumbSelector();
            }
        }
    }

  public  void delFooter(Bitmap delbitmap){
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setSelectedBitmap(delbitmap);
        } else {
            if(delbitmap != null){
                mFooter.remove(delbitmap);
                updateThumbSelector();
            }
        }
    }

    public void delAllHeader() {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.dismiss();
        } else {
            // Schedules a rebuild only when there was something to remove.
            if (null != mHeader && !mHeader.isEmpty()) {
                mHeader.clear();
                updateThumbSelector();
            }
        }
    }

    public void delAllFooter(){
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.updateLayout();
        } else {
            if (null != mFooter && !mFooter.isEmpty()) {
                mFooter.clear();
                updateThumbSelector();
            }
        }
    }

    public void setFollowRadius(boolean isFollowRadius) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setScrollable(isFollowRadius);
        } else {
            // The density is adjusted around checkFollowRadius, as in the constructor.
            int oldDensityDpi = DensityUtils2.updateDensityDpi(mContext, new DensityUtils2.DensityListener() {
                @Override
                public void onDensityChanged(float density) {
                    densityTemp = density;
                }
            });
            this.isFollowRadius = isFollowRadius;
            checkFollowRadius();
            DensityUtils2.setDensityDpi(mContext, oldDensityDpi);
        }
    }

    protected void checkFollowColor() {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.showThumb();
        } else {
            // VThemeIconUtils decides which callback applies for the follow flag. Each callback
            // forwards to a protected method of this class, and the first three of those methods
            // are empty here.
            VThemeIconUtils.setSystemColorOS4(getContext(), isFollowColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setSystemColorRom13AndLess(float radio) {
                    setThumbSystemColorRom13AndLess(radio);
                }

                @Override
                public void setSystemColorByDayModeRom14(int[] color) {
                    setThumbSystemColorByDayModeRom14(color);
                }

                @Override
                public void setSystemColorNightModeRom14(int[] color) {
                    setThumbSystemColorNightModeRom14(color);
                }

                @Override
                public void setMyDynamicColor() {
                    setThumbMyDynamicColor();
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    setThumbMyDynamicNightColor();
                }

                @Override
                public void setViewDefaultColor() {
                    setThumbViewDefaultColor();
                }
            });
        }
    }

    protected void checkFollowRadius() {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.checkFollowRadius();
        } else {
            // 1 when the radius does not follow the system, otherwise the system fillet level; in
            // domestic mode setThumbRadius does nothing with it.
            if (!isFollowRadius) {
                setThumbRadius(1);
            } else {
                setThumbRadius(VThemeIconUtils.getSystemFilletLevel());
            }
        }
    }

    protected void setThumbRadius(int itemRadius) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setSelectedIndex(itemRadius);
        }
    }

    protected void setThumbSystemColorRom13AndLess(float alpha) {
    }

    protected void setThumbSystemColorByDayModeRom14(int[] rgbArray) {
    }

    protected void setThumbSystemColorNightModeRom14(int[] rgbArray) {
    }

    protected void setThumbMyDynamicColor() {
        // 更改view颜色
        int mIndexFontColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        int mItemSelectedColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        applyTextColor(mIndexFontColor);
        mActivePaint.setColor(mItemSelectedColor);
    }

    protected void setThumbMyDynamicNightColor() {
        // 更改view颜色
        int mIndexFontColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        int mItemSelectedColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_20);
        applyTextColor(mIndexFontColor);
        mActivePaint.setColor(mItemSelectedColor);
    }

    protected void setThumbViewDefaultColor() {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.clearState();
        } else {
            // 更改view颜色
            if (isApplyGlobalTheme) {
                int mIndexFontColor = R.color.torviria_vindexbar_text_color_rom15_0;
                int mItemSelectedColor = R.color.torviria_vindexbar_active_color_rom14_0;
                applyTextColor(VResUtils.getColor(mContext, mIndexFontColor));
                mActivePaint.setColor(VResUtils.getColor(mContext, mItemSelectedColor));
                mHoverPaint.setColor(VResUtils.getColor(mContext, mItemSelectedColor));
            }
        }

    }

    protected int showItemCount() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getContentHeight();
        } else {
            // Rows actually drawn: entries in mAlphabet, folded when simplified, plus header and
            // footer bitmaps.
            return mAlphabet.size() + mHeader.size() + mFooter.size();
        }
    }

    public void updateThumbSelector() {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.invalidateContent();
        } else {
            // A hidden view skips the rebuild request, and isNeedUpdate stays as it was.
            if (getVisibility() == VISIBLE) {
                isNeedUpdate = true;
                requestLayout();
            }
        }
    }

    public void setOnSimpleChangedListener(OnSimpleChangedListener l) {
        if (!isDomesticStyle(mContext)) {
            // Only the delegate receives this listener; domestic mode ignores it.
            mVThumbSelectorEx.setOnIndexListener(l);
        }
    }

    public interface OnSimpleChangedListener {
    }

    private OnSimpleChangedListener mOnSimpleChangedListener;

    // set and get

    public List<VIndexBarContent> getAlphabet() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getTextItems();
        } else {
            return mAlphabet;
        }
    }

    public int getAutoSwitchHeight() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getMaxIndex();
        } else {
            return autoSwitchHeight;
        }
    }

    public void setCusRolDes(String roleDes) {

        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setText(roleDes);
        } else {
            mRoleDes = roleDes;
        }
    }

    /**
     * onSlideStart is sent on DOWN and onSlideEnd on UP or CANCEL. onPositionChanged is sent on
     * MOVE changes and accessibility steps. Positions are source indices into getAlphabetBackup,
     * the exact entry even in folded mode.
     */
    public interface OnSlideListener {

        public void onSlideStart(View view, int position);

        public void onPositionChanged(View view, int position);

        public void onSlideEnd(View view);
    }

    private Vibrator mVibrator;

    private int oldOrientation;

    /**
     * Unfolded source entries as set by setAlphabet or setAlphabetContent. Their indices are the
     * ones used by mPosition, touch results, the listener and accessibility.
     */
    private List<VIndexBarContent> mAlphabetbackup = new ArrayList<VIndexBarContent>();

    private List<Bitmap> mHeader = new ArrayList<Bitmap>();

    protected  float getCurrentDensity() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getTouchOffset();
        } else {
            // isFollowSystemScaling is never set to true, so this returns
            // getDefaultDisplayDensity, which is 0 when that lookup fails.
            float mdensity = mContext.getResources().getDisplayMetrics().density;
            if (!isFollowSystemScaling) {
                mdensity = getDefaultDisplayDensity();
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "default density = " + mdensity);
                }
            }
            return mdensity;
        }
    }

    /**
     * Stored in both modes, so getToastIconPadding can fall back to it when no delegate exists.
     */
    private int mToastIconPadding = 0;

    public void setToastIconPadding(int hovertTextPaddingTop) {
        if (!isDomesticStyle(mContext)) {
            if (mVThumbSelectorEx != null) {
                mVThumbSelectorEx.setItemCount(hovertTextPaddingTop);
            }
        }
        this.mToastIconPadding = hovertTextPaddingTop;
    }

    public int getToastIconPadding() {
        if (!isDomesticStyle(mContext)) {
            return (mVThumbSelectorEx != null) ? mVThumbSelectorEx.getItemHeight() : mToastIconPadding;
        }
        return mToastIconPadding;
    }

    @Deprecated
    public void setFollowSystemScaling(boolean isFollowSystemScaling) {

    }

    public boolean isFollowSystemScaling() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.isVisibleState();
        } else {
            return isFollowSystemScaling;
        }
    }

    private boolean isFollowColor;

    private String mRoleDes;
    protected  boolean isFollowRadius;

    private List<Bitmap> mFooter = new ArrayList<Bitmap>();

    private Typeface mTypeface;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mActiveWidth = 0;
    private float mActiveHeight = 0;
    private float mActiveRadius = 0;

    private float mLastWidth = 0;
    private float mLastHeight = 0;

    protected  float mRomVersion;
    /**
     * Row height in pixels, shared by measuring, layout, drawing and touch mapping, and updated by
     * updateTextMetrics.
     */
    protected float mTextHeight = 0;
    private int autoSwitchHeight;
    private float itemtSimpledTextHeight;
    private float itemtTextHeightLandscapeScreen;
    private float itemtTextHeight;
    /**
     * Drawing width used to centre text and icons, set in updateLayoutSize.
     */
    private float mTextWidth = 0;
    private float mFontHeight = 0;

    private float mHeaderFooterIconW = 0;
    private float mHeaderFooterIconH = 0;
    private Paint mHeaderFooterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mHoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Rows currently shown: every source entry in full mode, or the folded rows built by
     * rebuildAlphabet.
     */
    private List<VIndexBarContent> mAlphabet = new ArrayList<VIndexBarContent>();

    /**
     * For each folded row, the source index of its first entry. It is filled only by
     * rebuildAlphabet in folded mode and searched with indexOf to find the selected or hovered
     * row.
     */
    private List<Integer> mPosition = new ArrayList<Integer>();

    /**
     * Distance from the top padding to the first row. updateLayoutSize sets it by gravity, and
     * drawing, hover and touch read it.
     */
    protected float mAlphabetOffset = 0;

    private float mCustomHeight;
    private static Method getStringPropMethod = null;
    private boolean isHover = false;
    private boolean isTalkback;
    /**
     * Height available for folding, taken from onMeasure; 0 means no fold.
     */
    private float mLimitedHeight = 0;
    private Context mContext = null;

    public float densityTemp = 0;

    protected boolean isApplyGlobalTheme;

    private static boolean isSupportAmplitudeMotor;
    private boolean isSimpledMode = false;
    protected boolean isToastFixed = true;
    protected int mToastBgColor = 0;
    protected boolean isToastBgColorSet = false;
    protected boolean isAutoAdaptNightMode = true;
    private int mGravity = GRAVITY_CENTER;

    private boolean isFullDisplayMode = false;

    private boolean isFollowSystemScaling = false;
    private boolean enableAutoSwitch = false;
    /**
     * Selected row start as a source index, the exact entry under the finger, and the hovered row
     * start; -1 means none.
     */
    private int mAlphabetPrePos = -1;
    private int mAlphabetPreRealPos = -1;
    private int mAlphabetHoverPos = -1;
    private OnSlideListener mListener = null;

    private boolean hapticEnabled = false;

    /**
     * Starts true so the first layout builds the bitmap.
     */
    private boolean isNeedUpdate = true;

    public float getCustomHeight() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getTextScale();
        } else {
            return mCustomHeight;
        }
    }

    public float getTextSize() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getScrollOffset();
        } else {
            return mPaint.getTextSize();
        }
    }

    protected int getDimension(int resId, float density) {
        int value = 0;
        try {
            // Scales an unscaled dimension resource by the given density; a failed lookup is
            // logged and gives 0.
            value = (int) (VResUtils.getDimensionNoMetrics(mContext, resId) * density);
        } catch (Exception e) {
            VLogUtils.e(TAG, "getStyleDimension", e);
        }
        return value;
    }

    protected int getStyleDimension(int id, int defValue, float density) {
        int value = 0;
        try {
            // An unusable id falls back to defValue units times density.
            if (VResUtils.isAvailableResId(id)) {
                value = (int) (VResUtils.getDimensionNoMetrics(mContext, id) * density);
            } else {
                value = (int) (defValue * density);
            }
        } catch (Exception e) {
            VLogUtils.e(TAG, "getStyleDimension", e);
        }
        return value;
    }

    public int getTextColor() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getCurrentIndex();
        } else {
            return mPaint.getColor();
        }
    }

    public List<Bitmap> getFooter() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getIndexes();

        } else {
            return mFooter;
        }

    }

    public List<VIndexBarContent> getAlphabetBackup() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getIndexItems();
        } else {
            return mAlphabetbackup;
        }
    }

    public List<Bitmap> getHeader() {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getItems();
        } else {
            return mHeader;

        }
    }

    protected int getActiveHoverCenterY() {
        // 对应布局稳定好的item的顶部，+当前textsize.
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getThumbHeight();
        } else {
            // Centre of the hovered row: offset 84, no padding, 48 px rows and position 3 give 84
            // + 144 + 24 = 252. When folded, the row is the position's index in mPosition. A
            // position that starts no row gives -1 and so the first row.
            int toolbarHeight = (int) (mAlphabetOffset + getPaddingTop());
            int activeHoverCenterY = 0;
            if (isSimpledMode) {
                int realPosition;
                try{
                    realPosition = mPosition.indexOf(mAlphabetHoverPos);
                }catch (Exception e){
                    realPosition = 0;
                }
                if (realPosition <= 0) {
                    activeHoverCenterY = (int) ((toolbarHeight) + mTextHeight / 2);
                } else {
                    activeHoverCenterY = (int) ((toolbarHeight + realPosition * mTextHeight) + mTextHeight / 2);
                }
            } else {
                if (mAlphabetHoverPos <= 0) {
                    activeHoverCenterY = (int) ((toolbarHeight) + mTextHeight / 2);
                } else {
                    activeHoverCenterY = (int) ((toolbarHeight + mAlphabetHoverPos * mTextHeight) + mTextHeight / 2);
                }
            }
            return activeHoverCenterY;
        }
    }

    /**
     * 获取点击选中后动效滑块的中心点Y坐标
     */
    protected int getActiveCenterY() {
        // 对应布局稳定好的item的顶部，+当前textsize.
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.getTextHeight();
        } else {
            // Same rule as getActiveHoverCenterY, applied to mAlphabetPrePos; -1 before any
            // selection puts the indicator on the first row.
            int toolbarHeight = (int) (mAlphabetOffset + getPaddingTop());
            int activeCenterY = 0;
            if (isSimpledMode) {
                int realPosition;
                try{
                    realPosition = mPosition.indexOf(mAlphabetPrePos);
                }catch (Exception e){
                    realPosition = 0;
                }
                if (realPosition <= 0) {
                    activeCenterY = (int) ((toolbarHeight) + mTextHeight / 2);
                } else {
                    activeCenterY = (int) ((toolbarHeight + realPosition * mTextHeight) + mTextHeight / 2);
                }
            } else {
                if (mAlphabetPrePos <= 0) {
                    activeCenterY = (int) ((toolbarHeight) + mTextHeight / 2);
                } else {
                    activeCenterY = (int) ((toolbarHeight + mAlphabetPrePos * mTextHeight) + mTextHeight / 2);
                }
            }
            return activeCenterY;
        }
    }

    public void setToastBgColor(int bgColor) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setTextColor(bgColor);
        } else {
            // Stores the colour and marks it as set, then re-applies the theme colours.
            this.mToastBgColor = bgColor;
            this.isToastBgColorSet = true;
            checkFollowColor();
        }
    }

    protected int getThemeColor(Context context, int mToastBgColor) {
        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.resolveDimension(context, mToastBgColor);
        } else {
            int bgColor = mToastBgColor;
            // Converted to the night variant only when auto adaptation is on and the context is in
            // night mode.
            if (isAutoAdaptNightMode && VThemeIconUtils.isNightMode(context)) {
                bgColor = VThemeIconUtils.changeToNightModeColor(mToastBgColor);
            }
            return bgColor;
        }
    }

    public void setAutoAdaptNightMode(boolean isAutoAdapt) {
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setAutoHide(isAutoAdapt);
        } else {
            isAutoAdaptNightMode = isAutoAdapt;
        }
    }

    public void setHeaderFooterIconH(float scale) {
        if (!isDomesticStyle(mContext)) {
            if (mVThumbSelectorEx != null) {
                mVThumbSelectorEx.setTextAlpha(scale);
                return;
            }
        }
        // Stored in pixels without scheduling a redraw, so it takes effect at the next rebuild.
        // This is also the path taken when no delegate exists.
        this.mHeaderFooterIconH = scale;
    }

    public void setHeaderFooterIconW(float scale) {
        if (!isDomesticStyle(mContext)) {
            if (mVThumbSelectorEx != null) {
                mVThumbSelectorEx.setHeightScale(scale);
                return;
            }
        }
        this.mHeaderFooterIconW = scale;
    }

    public boolean isFullDisplayMode() {

        if (!isDomesticStyle(mContext)) {
            return mVThumbSelectorEx.isTouchable();
        } else {
            return isFullDisplayMode;
        }
    }

    public void setFullDisplayMode(boolean isOpen, float height) {
        // 高度不能小于字体的默认高度
        if (!isDomesticStyle(mContext)) {
            mVThumbSelectorEx.setFollowAnimation(isOpen, height);
        } else {
            // Stored only. updateTextMetrics applies it on its next run, where the custom height
            // still cannot go below the font height.
            isFullDisplayMode = isOpen;
            mCustomHeight = height;
        }
    }

    public boolean isDomesticStyle(Context context) {
        // Chooses the path for nearly every method: true when not an overseas build, or on an
        // overseas build whose merged ROM version is above 6.0. The context matters only in the
        // overseas case.
        return !VReflectionUtils.isOverSeas() || VReflectionUtils.isOverSeas() && (VRomVersionUtils.getMergedRomVersion(context) > 6.0f);
    }
}
