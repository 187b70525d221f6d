/*
 * Answers device-category questions from system properties and from a reflective call to
 * android.util.FtDeviceInfo.getDeviceType, caching results in static fields. getDeviceModel and
 * getDeviceType compute their string once and reuse it, while the model-substring checks read the
 * property on every call.
 */
package com.vivo.common.dragdrop.utils;

import android.text.TextUtils;

import systemproperty.SystemPropertyReader;

import java.lang.reflect.Method;
import java.util.Locale;

public class ProductUtils {

    private static boolean isFoldable = false;
    private static boolean isInScreen = false;
    private static boolean isInited = false;
    private static boolean isPad = false;
    private static String DEFAULT_NAME = "DEFAULT_NAME";

    private static String sDevcieModel = DEFAULT_NAME;
    private static String sDeviceType = "";
    private static final String TAG = "ProductUtils";

    public static final String DEVICE_TYPE_FOLDABLE = "foldable";
    public static final String DEVICE_TYPE_PHONE = "phone";
    public static final String DEVICE_TYPE_TABLET = "tablet";

    /**
     * Caches the upper-cased model on the first call; an empty property caches "" too, which no
     * longer equals DEFAULT_NAME, so the property is read only once.
     */
    public static String getDeviceModel() {
        if (!DEFAULT_NAME.equals(sDevcieModel)) {
            return sDevcieModel;
        }
        String deviceModel = getSystemModel().toUpperCase(Locale.getDefault());
        sDevcieModel = deviceModel;
        return deviceModel;
    }

    private static String getDeviceType() {
        if (!TextUtils.isEmpty(sDeviceType)) {
            return sDeviceType;
        }
        // Sets the phone default before the lookup, so a missing class, a thrown error or an empty
        // answer all leave "phone" cached for later calls.
        sDeviceType = DEVICE_TYPE_PHONE;
        try {
            Method getDeviceType = Class.forName("android.util.FtDeviceInfo").getDeclaredMethod("getDeviceType", new Class[0]);
            getDeviceType.setAccessible(true);
            String deviceType = (String) getDeviceType.invoke(null, new Object[0]);
            if (!TextUtils.isEmpty(deviceType)) {
                sDeviceType = deviceType;
            }
        } catch (Exception e) {
        }
        return sDeviceType;
    }

    public static String getSystemModel() {
        return SystemPropertyReader.get("ro.vivo.product.model", "");
    }

    /**
     * Only a foldable answer is cached: isInited is set on that path alone, so on other devices
     * each call repeats the reflective lookup and returns false. The local isFoldable shadows the
     * field, which is why the field is written through the class name.
     */
    public static boolean isFoldableProduct() {
        if (isInited) {
            return isFoldable;
        }
        boolean isFoldable = false;
        try {
            Class cls = Class.forName("android.util.FtDeviceInfo");
            String result = "";
            Method getDeviceTypeMethod = cls.getMethod("getDeviceType", new Class[0]);
            if (getDeviceTypeMethod != null) {
                result = (String) getDeviceTypeMethod.invoke(null, new Object[0]);
            }
            isFoldable = DEVICE_TYPE_FOLDABLE.equalsIgnoreCase(result);
        } catch (Exception e) {
            LogUtils.e(TAG, "isFoldableProduct: " + e.getMessage());
        }
        if (isFoldable) {
            ProductUtils.isFoldable = true;
            isInScreen = false;
            isPad = false;
            isInited = true;
            return true;
        }
        return false;
    }

    /**
     * Matches by substring on the raw property value, not on the upper-cased cached model.
     */
    public static boolean isPD2266() {
        String deviceModel = getSystemModel();
        return deviceModel != null && deviceModel.contains("PD2266");
    }

    public static boolean isPadDevice() {
        return "tablet".equals(getDeviceType());
    }

    public static boolean isPhoneDevice() {
        return "phone".equals(getDeviceType());
    }

    public static boolean isRightCamera() {
        String deviceModel = getSystemModel();
        return deviceModel != null && (deviceModel.contains("PD2178") || deviceModel.contains("PD2266") || deviceModel.contains("PD2229"));
    }
}
