/*
 * Supplies Typeface objects for text views and caches them in static maps. setHanYiTypeface(int,
 * int, boolean, boolean) either fetches a platform font by reflection or turns a weight and width
 * into a variation string for the HAN_YI_TTF file. It chooses between them by an OS version check,
 * by whether the FONT_PATH link names DEFAULT_FONT, and by a global setting. Failed builds return
 * null or Typeface.DEFAULT without being cached, so they are retried on the next call.
 */
package com.vivo.common.dragdrop.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.ErrnoException;
import android.system.Os;
import android.widget.TextView;

import com.vivo.common.dragdrop.CommonApplication;

import systemproperty.SystemPropertyReader;

import java.lang.reflect.Method;
import java.util.HashMap;

public class TypefaceUtils {
    private static final String TAG = "TypefaceUtils";

    public static String DEFAULT_FONT = "DroidSansFallbackBBK";
    private static final String HAN_YI_TTF = "system/fonts/DroidSansFallbackMonster.ttf";
    private static final String SANS_SERIF_MEDIUM = "sans-serif-medium";

    /**
     * Shared cache whose keys are HAN_YI_TTF plus a variation string, a family name, or an asset
     * path, depending on the caller.
     */
    private static HashMap<String, Typeface> mTypefaces = new HashMap<>();
    public static String FONT_PATH = Build.VERSION.SDK_INT > Build.VERSION_CODES.R
            ? "/data/vfonts/VivoFont.ttf"
            : "/data/fonts/VivoFont.ttf";
    /**
     * Holds the last ratio computed in setHanYiTypeface and keeps its earlier value when parsing
     * fails.
     */
    private static float sMultiple = 0;

    public static Typeface getHanYiTypeface(int i) {
        return setHanYiTypeface(i, 0, false, false);
    }

    /**
     * i is the weight (wght = i*10) and i2 the width (wdth = i2*100); z turns on the default-font
     * check outside the OS branch, and z2 then scales i by a system size ratio.
     */
    public static Typeface setHanYiTypeface(int i, int i2, boolean z, boolean z2) {
        if (SystemUtils.INSTANCE.checkOSRVersion(14.0f, null)) {
            if (verifyDefaultFont()) {
                return getVivoTypeface(i, "default");
            }
            // A global setting value of 1 selects the "vivoqihei" cache key; any other value, or a
            // missing setting, gives Typeface.DEFAULT.
            if (Settings.Global.getInt(CommonApplication.instance.getApplication().getContentResolver(), "cur_old_def_font_type", 0) == 1) {
                return getVivoTypeface(i, "vivoqihei");
            }
            return Typeface.DEFAULT;
        } else if (z) {
            if (verifyDefaultFont()) {
                if (z2) {
                    try {
                        // Example: sizes 550 and 605 give a multiple of 1.1, so i = 500 becomes
                        // 550; a missing second property falls back to the first, giving 1.0.
                        // Parse failures are logged and leave i unscaled.
                        int parseInt = Integer.parseInt(SystemPropertyReader.get("persist.vivo.defaultsize", "550"));
                        int parseInt2 = Integer.parseInt(SystemPropertyReader.get("persist.system.vivo.fontsize", "" + parseInt));
                        sMultiple = ((float) parseInt2) / parseInt;
                        i = (int) (i * sMultiple);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "setHanYiTypeface e:" + e.toString());
                    }
                }
                return setHanYiTypeface(i, i2);
            }
            return Typeface.DEFAULT;
        } else {
            // Both getHanYiTypeface(int...) overloads pass z as false and land here.
            return setHanYiTypeface(i, i2);
        }
    }

    public static void setTypeFace(TextView textView, int i) {
        if (textView == null) {
            return;
        }
        Typeface hanYiTypeface = getHanYiTypeface(i);
        if (hanYiTypeface != null) {
            textView.setTypeface(hanYiTypeface);
        }
    }

    public static Typeface getHanYiTypeface(int i, int i2) {
        return setHanYiTypeface(i, i2, false, false);
    }

    @SuppressLint({"ObsoleteSdkInt"})
    public static Typeface getHanYiTypeface(String str) {
        // Each distinct variation string is built only once, and later calls reuse the cached
        // font.
        if (mTypefaces.containsKey(HAN_YI_TTF+str)) {
            return mTypefaces.get(HAN_YI_TTF+str);
        }
        Typeface typeface;
        try {
            typeface = new Typeface.Builder(HAN_YI_TTF)
                    .setFontVariationSettings(str)
                    .build();
            mTypefaces.put(HAN_YI_TTF+str, typeface);
        } catch (Exception e) {
            LogUtils.d(TAG,"getHanYiTypeface exception: "+e.getMessage());
            typeface=null;
            return typeface;
        }
        return typeface;
    }

    public static void setTypeFace(int i, TextView... textViewArr) {
        if (textViewArr == null || textViewArr.length == 0) {
            return;
        }
        // One typeface is resolved and shared by all views; a null result leaves every view
        // untouched.
        Typeface hanYiTypeface = getHanYiTypeface(i);
        if (hanYiTypeface == null) {
            return;
        }
        for (TextView textView : textViewArr) {
            textView.setTypeface(hanYiTypeface);
        }
    }

    /**
     * Zero axes are left out: i = 60, i2 = 1 gives "'wght' 600,'wdth' 100"; i = 60, i2 = 0 gives
     * "'wght' 600"; both zero give an empty string.
     */
    public static Typeface setHanYiTypeface(int i, int i2) {
        if (i == 0 && i2 == 0) {
            return setHanYiTypeface("");
        }
        if (i2 == 0) {
            return setHanYiTypeface("'wght' " + (i * 10));
        }
        if (i == 0) {
            return setHanYiTypeface("'wdth' " + (i2 * 100));
        }
        return setHanYiTypeface("'wght' " + (i * 10) + ",'wdth' " + (i2 * 100));
    }

    public static Typeface setHanYiTypeface(String str) {
        if (str.isEmpty()) {
            return getHanYiTypeface("");
        }
        return getHanYiTypeface(str);
    }

    /**
     * Any exception is logged, and the view keeps its current typeface.
     */
    public static void createFromFile(TextView textView, String str) {
        try {
            textView.setTypeface(Typeface.createFromFile(str));
        } catch (Exception e) {
            LogUtils.e("TypefaceUtils", "the ttf error>>>>>>>>>>>>>" + e.getMessage());
        }
    }

    public static Typeface getFlightNumberTypeface(Context context) {
        return getTypeface(context, "fonts/Barlow-ExtraBold.ttf");
    }

    public static Typeface getNormalSansSerifMedium() {
        return getNormalStyleTypeface(SANS_SERIF_MEDIUM);
    }

    public static Typeface getNormalStyleTypeface(String str) {
        if (mTypefaces.containsKey(str)) {
            return mTypefaces.get(str);
        }
        // Style 0 is Typeface.NORMAL.
        Typeface create = Typeface.create(str, 0);
        mTypefaces.put(str, create);
        return create;
    }

    public static Typeface getTimeTypeface(Context context) {
        return getTypeface(context, "fonts/Bebas-Regular-new.ttf");
    }

    /**
     * The context is used only the first time each asset path is loaded.
     */
    public static Typeface getTypeface(Context context, String str) {
        if (mTypefaces.containsKey(str)) {
            return mTypefaces.get(str);
        }
        Typeface createFromAsset = Typeface.createFromAsset(context.getAssets(), str);
        mTypefaces.put(str, createFromAsset);
        return createFromAsset;
    }

    private static HashMap<String, Typeface> mVivoTypefaces = new HashMap<>();

    /**
     * The key is the label followed by i, e.g. "default5"; the label only separates cache entries,
     * and the reflective call receives i alone.
     */
    public static Typeface getVivoTypeface(int i, String str) {
        String str2 = str + i;
        if (mVivoTypefaces.containsKey(str2)) {
            LogUtils.i(TAG, "mVivoTypefaces containsKey key:" + str2 + ", mVivoTypefaces size:" + mVivoTypefaces.size());
            return mVivoTypefaces.get(str2);
        }
        try {
            Class<?> cls = Class.forName("android.graphics.Typeface");
            Method declaredMethod = cls.getDeclaredMethod("getVivoTypeface", Integer.TYPE);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                Object invoke = declaredMethod.invoke(cls, new Object[]{i});
                if (invoke != null && (invoke instanceof Typeface)) {
                    Typeface typeface = (Typeface) invoke;
                    mVivoTypefaces.put(str2, typeface);
                    return typeface;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getVivoTypeface error :" + e.getMessage());
        }
        // Failures and non-Typeface results return here without caching, so the reflection is
        // retried on the next call.
        return Typeface.DEFAULT;
    }

    public static boolean verifyDefaultFont() {
        String str = "";
        try {
            str = Os.readlink(FONT_PATH);
            LogUtils.d(TAG, "Font Path: " + str);
        } catch (ErrnoException e) {
            LogUtils.e(TAG, "verifyDefaultFont e:" + e.toString());
        }
        // If readlink throws, the error is logged and the test runs on the empty starting value.
        return str.contains(DEFAULT_FONT);
    }
}
