/*
 * Measures how smoothly an animation runs and reports the figures. beginDetect records a start
 * time and posts one shared Choreographer callback that reposts itself each frame, summing the
 * reflected frame interval and tracking the largest gap between frame timestamps. endDetect stops
 * that chain and, for runs from 200 ms to under 3 s, computes a frame ratio and hands results to
 * sendDataToEpm and/or sendDataToSps. All state lives in the single instance and its callback.
 */
package com.vivo.common.dragdrop.spssdk;

import android.hardware.display.DisplayManager;
import android.os.SystemProperties;
import android.view.Choreographer;

import com.vivo.common.dragdrop.CommonApplication;
import com.vivo.common.dragdrop.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class FrameDetector {
    private static final long ANIMATION_MAX_TIME = 3000000;
    private static final long ANIMATION_MIN_TIME = 200000;
    private static final boolean DEBUG_DRAW = false;
    private static final boolean DYNAMIC_REFRESH_RATE_ALGORITHM = true;
    public static final String KEY_SCENE_SWITCH = "persist.sys.perfdata.scene_switch";
    private static final String TAG = "FrameDetector";
    private Field mFrameField;
    private Method mGetFrameMethod;
    private long responseTime;
    private final VsyncFrameCallback mFrameCallback = new VsyncFrameCallback();
    boolean mDetected = false;
    private long mBeginTime = 0;
    private long mEndTime = 0;
    private long inputUpTime = 0;
    private long inputDownTime = 0;
    private Class<?> mChoreographerClass = null;
    /**
     * Read once when the singleton is built: 0 or below calls only sendDataToEpm, 1 calls both, 2
     * or above only sendDataToSps.
     */
    private int sceneSwitch = SystemProperties.getInt(KEY_SCENE_SWITCH, 0);

    public class VsyncFrameCallback implements Choreographer.FrameCallback {
        long mMaxFrameInterval;
        long mTotalFrameDuration = 0;
        int mFrames = 0;
        long mLastFrameTimeNanos = 0;

        public VsyncFrameCallback() {
        }

        @Override // android.view.Choreographer.FrameCallback
        public void doFrame(long j) {
            this.mFrames++;
            // Adds the Choreographer's nominal interval rather than the measured gap, so the total
            // is roughly frames times the vsync period; a failed reflective read adds 0.
            long frameIntervalNanos = FrameDetector.this.getFrameIntervalNanos();
            this.mTotalFrameDuration += frameIntervalNanos;
            long j2 = this.mLastFrameTimeNanos;
            if (j2 != 0) {
                // The first frame after a reset only stores its timestamp, since there is no
                // earlier one to measure against.
                this.mMaxFrameInterval = Math.max(this.mMaxFrameInterval, j - j2);
            }
            this.mLastFrameTimeNanos = j;
            try {
                // Keep receiving frames while detection is running
                if (FrameDetector.this.mDetected) {
                    Choreographer.getInstance().postFrameCallback(FrameDetector.this.mFrameCallback);
                }
            } catch (Exception e) {
                LogUtils.e(FrameDetector.TAG, "doFrame Detect error:" + e);
            }
        }

        public void resetStatus() {
            this.mFrames = 0;
            this.mTotalFrameDuration = 0L;
            this.mMaxFrameInterval = 0L;
            this.mLastFrameTimeNanos = 0L;
        }
    }

    private static abstract class InstanceHolder {
        /**
         * The instance is built when getInstance first touches this holder class, and JVM class
         * initialization makes that happen once.
         */
        private static final FrameDetector instance = new FrameDetector();
    }

    private FrameDetector() {
    }

    // Reads Choreographer's hidden mFrameIntervalNanos field via reflection
    private long getFrameIntervalNanos() {
        long j = 0;
        try {
            if (this.mChoreographerClass == null) {
                this.mChoreographerClass = Class.forName("android.view.Choreographer");
            }
            if (this.mFrameField == null) {
                Field declaredField = this.mChoreographerClass.getDeclaredField("mFrameIntervalNanos");
                this.mFrameField = declaredField;
                declaredField.setAccessible(true);
            }
            // Class and Field are cached after the first lookup; any failure is logged and 0
            // returned.
            j = ((Long) this.mFrameField.get(Choreographer.getInstance())).longValue();
        } catch (Exception e) {
            LogUtils.e(TAG, "getFrameIntervalNanos", e);
        }
        return j;
    }

    public static FrameDetector getInstance() {
        return InstanceHolder.instance;
    }

    private long getLastFrameIntervalNanos() {
        long j = 0;
        try {
            if (this.mChoreographerClass == null) {
                this.mChoreographerClass = Class.forName("android.view.Choreographer");
            }
            if (this.mGetFrameMethod == null) {
                Method method = this.mChoreographerClass.getMethod("getFrameIntervalNanos", new Class[0]);
                this.mGetFrameMethod = method;
                method.setAccessible(true);
            }
            j = ((Long) this.mGetFrameMethod.invoke(Choreographer.getInstance(), new Object[0])).longValue();
        } catch (Exception e) {
            LogUtils.e(TAG, "getLastFrameIntervalNanos", e);
        }
        return j;
    }

    private float getRefreshRate() {
        DisplayManager displayManager = (DisplayManager) CommonApplication.instance.getApplicationContext().getSystemService("display");
        if (displayManager == null) {
            return 0.0f;
        }
        // Display id 0 is the default display; a missing DisplayManager yields 0 so callers can
        // test for it.
        return displayManager.getDisplay(0).getRefreshRate();
    }

    private float getVsyncTime() {
        float refreshRate = getRefreshRate();
        LogUtils.d(TAG, "RefreshRate: " + refreshRate + " Hz");
        // Microseconds per frame: 60 Hz gives about 16666.7; a rate of 0 returns 0 instead of
        // dividing by zero.
        return refreshRate == 0.0f ? 0.0f : 1.0E6f / refreshRate;
    }

    private void sendDataToEpm(int i) {
    }

    private void sendDataToSps(String str) {
        // Frame total and largest gap are in nanoseconds and are divided by 1,000,000 into
        // milliseconds; begin and end times are wall-clock milliseconds.
        PerfDataReporter.getInstance().reportOnce("app_rom", 1, "213602", "com.vivo.globaldragdrop", this.mBeginTime, this.mEndTime, this.mFrameCallback.mTotalFrameDuration / 1000000, this.mFrameCallback.mMaxFrameInterval / 1000000, this.inputDownTime, this.responseTime, this.inputUpTime, "{\"KinyticKind\":\"" + str + "\"}");
    }

    public void beginDetect() {
        try {
            // Removing first keeps at most one pending copy of the shared callback, so restarting
            // does not double count frames.
            Choreographer.getInstance().removeFrameCallback(this.mFrameCallback);
            Choreographer.getInstance().postFrameCallback(this.mFrameCallback);
            // The callback runs on a later frame of this thread's Choreographer, so resetting
            // after posting still clears the counters before the first doFrame.
            this.mFrameCallback.resetStatus();
            this.mBeginTime = System.currentTimeMillis();
            this.mDetected = true;
            LogUtils.d(TAG, "beginDetect-->mBeginTime:" + this.mBeginTime);
        } catch (Exception e) {
            LogUtils.e(TAG, "beginDetect error:" + e);
        }
    }

    public void beginDetectIfNeed() {
        // Leaves a running measurement alone so its begin time and counters are kept.
        if (this.mDetected) {
            return;
        }
        beginDetect();
    }

    public void endDetect(String str) {
        // Clearing the flag stops doFrame from reposting; a callback already posted may still run
        // once.
        this.mDetected = false;
        this.mEndTime = System.currentTimeMillis();
        // Milliseconds times 1000 gives microseconds: 1500 − 1000 = 500 ms becomes 500000, inside
        // the 200000 to 3000000 window.
        long j = (this.mEndTime - this.mBeginTime) * 1000;
        LogUtils.d(TAG, "endDetect-->endTime:" + this.mEndTime + ",animDuration:" + j);
        if (j >= 200000 && j < 3000000) {
            float vsyncTime = getVsyncTime();
            float refreshRate = getRefreshRate();
            // Summed nominal intervals over elapsed nanoseconds as a percentage capped at 100: 24
            // frames × 16666667 ns over 500 ms gives 80.
            int min = Math.min(100, Math.round((((float) this.mFrameCallback.mTotalFrameDuration) * 100.0f) / ((float) ((this.mEndTime - this.mBeginTime) * 1000000))));
            LogUtils.d(TAG, "endDetect-->frameRatio:" + min + ",vSyncTime:" + vsyncTime + ",refreshRate:" + refreshRate + ",frames:" + this.mFrameCallback.mFrames);
            if (this.sceneSwitch <= 1) {
                sendDataToEpm(min);
            }
            if (this.sceneSwitch >= 1) {
                sendDataToSps(str);
            }
        }
    }
}
