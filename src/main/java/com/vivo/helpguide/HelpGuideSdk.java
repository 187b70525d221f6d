/*
 * Singleton facade over the tips helper library. init picks a context and initialises
 * TipsHelperSdk, setDebug and setRunEnv pass their settings through, and the notification methods
 * forward to LorvoDorHelper. The show methods log title, content and id before forwarding; cancel
 * does not log.
 */
package com.vivo.helpguide;

import android.content.Context;

import app.lorvodor.LorvoDorHelper;

import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.annotation.NonNull;
import com.vivo.tipshelper.callback.CallBack;
import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.util.common.SLog;

public final class HelpGuideSdk {
        private static final String TAG = "HelpGuideSdk";

        private HelpGuideSdk() {
        }

        /**
         * Lazy holder idiom: the instance is created when InstanceHolder is first loaded, which
         * the JVM does once, under its class-initialisation lock.
         */
        public static HelpGuideSdk getInstance() {
                return InstanceHolder.INSTANCE;
        }

        /**
         * 初始化接口
         *
         * @param useAppContext 是否使用ApplicationContext
         * @return this
         */
        public HelpGuideSdk init(@NonNull Context context, boolean useAppContext) {
                SLog.i(TAG, "init");
                // With useAppContext true, the application context is passed on instead of the
                // given one, for example instead of an Activity.
                Context initContext = useAppContext ? context.getApplicationContext() : context;
                TipsHelperSdk.getInstance().init(initContext);
                // Returns this so calls can be chained after init.
                return this;
        }

        /**
         * 设置debug模式
         */
        public void setDebug(boolean isDebug) {
                SLog.setDebugMode(isDebug);
        }

        /**
         * setRunEnv
         *
         * @param env 运行环境
         */
        public void setRunEnv(NetEnv env) {
                TipsHelperSdk.getInstance().setRunEnv(env);
        }

        /**
         * 展示引导通知
         */
        public boolean showGuideNotification(Context context, String title, String content, int guideId, CallBack<Boolean> callBack) {
                SLog.i(TAG, "showGuideNotification title:" + title + " content:" + content + " guideId:" + guideId);
                // Same as the overload below with isFullNetworkNotification false; the boolean
                // result is whatever LorvoDorHelper returns.
                return LorvoDorHelper.showGuideNotification(context, title, content, guideId, callBack, false);
        }

        public boolean showGuideNotification(Context context, String title, String content, int guideId, CallBack<Boolean> callBack, boolean isFullNetworkNotification) {
                SLog.i(TAG, "showGuideNotification title:" + title + " content:" + content + " guideId:" + guideId);
                return LorvoDorHelper.showGuideNotification(context, title, content, guideId, callBack, isFullNetworkNotification);
        }

        /**
         * 从通知栏取消引导通知
         */
        public void cancelGuideNotification(Context context, int guideId) {
                LorvoDorHelper.cancelGuideNotification(context, guideId);
        }

        public void init(@NonNull Context context) {
                // Defaults to the application context; the returned instance is discarded.
                init(context, true);
        }
        private static abstract class InstanceHolder {
                public static final HelpGuideSdk INSTANCE = new HelpGuideSdk();

        }
}
