/*
 * Wraps a reflective vibratorPro(int, long, int) call on the system Vibrator behind a lazily
 * created singleton. The private constructor runs once, when instance() first touches
 * InstanceHolder, and stores the Vibrator and the looked-up Method in static fields. play invokes
 * that method only if the lookup succeeded and a system property reads "1"; otherwise it returns
 * -1.
 */
package com.vivo.common.dragdrop.utils;

import android.content.Context;
import android.os.Vibrator;

import com.vivo.common.dragdrop.CommonApplication;

import systemproperty.SystemPropertyReader;

import java.lang.reflect.Method;

public class VibratorUtils {

    public static final int VIBRATOR_ID_SOFT = 4;
    public static final int VIBRATOR_ID_MODE_SELECTED = 134; // 模式选择

    private static final String TAG = "CameraVibrator";
    private static Vibrator vibrator;
    private static Method methodVibratorPro;

    /**
     * A null Vibrator or a missing method leaves methodVibratorPro null, which makes every play
     * call return -1.
     */
    private VibratorUtils() {
        LogUtils.d(TAG, "init camera vibrator");
        vibrator = (Vibrator) CommonApplication.Companion.getInstance().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        Class<? extends Vibrator> clazz = vibrator.getClass();
        try {
            Class<?>[] mParams = new Class[3];
            mParams[0] = Integer.TYPE;
            mParams[1] = Long.TYPE;
            mParams[2] = Integer.TYPE;
            methodVibratorPro = clazz.getDeclaredMethod("vibratorPro", mParams);
        } catch (Exception e) {
            LogUtils.d(TAG, "init camera vibrator failed");
        }
    }

    public static VibratorUtils instance() {
        return InstanceHolder.INSTANCE;
    }

    public long play(int id, long durationOn, int overMode) {
        if (methodVibratorPro != null &&
                SystemPropertyReader.get("persist.vivo.support.lra", "0").equals("1")) {
            try {
                // The Object result is unboxed to long; any failure, including a result that is
                // not a Long, yields -1.
                return (long) methodVibratorPro.invoke(vibrator, id, durationOn, overMode);
            } catch (Exception e) {
                LogUtils.d(TAG, "vibratorPro invoke err ");
                return -1;
            }
        } else {
            return -1;
        }
    }

    private static abstract class InstanceHolder {
        private static final VibratorUtils INSTANCE = new VibratorUtils();
    }

}
