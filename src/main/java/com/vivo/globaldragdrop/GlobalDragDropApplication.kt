/*
 * Application entry point that creates a second application object, CommonApplication, by
 * reflection, attaches it to this app's base context and forwards onCreate to it. onCreate then
 * enables global view blur when SystemUtils.checkOSRVersion(15.0f) passes, starts several SDKs,
 * restarts the config engine once per process, runs a weekly switch-status report and registers a
 * package-change receiver. The report path saves its timestamp right away and finishes on
 * HeavyWorkerThread once ConfigListController returns the whitelist config. attachBaseContext must
 * run before onCreate, because commonApp is created there and onCreate reaches it only through a
 * safe call.
 */
package com.vivo.globaldragdrop

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torviria.core.utils.VBlurUtils
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.config.ConfigEngine
import com.vivo.common.dragdrop.data.bean.BaseConfig
import com.vivo.common.dragdrop.data.bean.EnhancedDragWhiteList
import com.vivo.common.dragdrop.data.session.ConfigListController
import com.vivo.common.dragdrop.data.session.ConfigListListener
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.utils.DensityUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils
import com.vivo.common.dragdrop.utils.pm.VersionMetaReceiver
import com.vivo.helpguide.HelpGuideSdk
import com.vivo.vivostitcher.StitcherApplication
import java.lang.reflect.Method
import sdk.SdkConfig
import vboost.VBoostSDKManager

class GlobalDragDropApplication : StitcherApplication(), LifecycleEventObserver {

    private var versionReceiver: VersionMetaReceiver? = null
    /**
     * Set in attachBaseContext and left null if loading fails, which turns its later onCreate call
     * into a no-op.
     */
    private var commonApp: CommonApplication? = null

    /**
     * Listener for the asynchronous whitelist fetch. startTime is the moment the report began and
     * is used only for the logged durations.
     */
    private class ConfigResultCallback(private val startTime:Long) : ConfigListListener {
        override fun onResult(type: String, baseConfig: BaseConfig?) {
            // Moves report building off the thread that delivers the config result.
            HeavyWorkerThread.getInstance().runThread {
                reportSwitchStatus(baseConfig,startTime)
            }
        }

        companion object {
            /**
             * Falls back to the locally stored EnhancedDragWhiteList only when the fetch returned
             * null. A non-null result of another type leaves config null, and then nothing is
             * reported.
             */
            private fun reportSwitchStatus(baseConfig: BaseConfig?,startTime: Long) {
                var config: EnhancedDragWhiteList? = null
                if (baseConfig != null) {
                    LogUtils.d("GlobalDragDropApplication", "baseConfig has data")
                    if (baseConfig is EnhancedDragWhiteList) {
                        config = baseConfig
                    }
                }else{
                    LogUtils.d("GlobalDragDropApplication", "use localConfig")
                    val localConfig = ConfigListController.getLocalConfig("EnhancedDragWhiteList")
                    if (localConfig is EnhancedDragWhiteList) {
                        config = localConfig
                    }
                }
                LogUtils.d("GlobalDragDropApplication", "asyncGetConfig cost time: ${System.currentTimeMillis() - startTime}ms")
                val itemStatusLog = StringBuilder()
                var index = 0
                val offAppList = PrefsUtils.getAppSwitchStatusList()
                // Builds package:flag pairs joined by '#', with flag 0 when the package is in the
                // user's off list and 1 otherwise. Example: configs a, b and c with only b
                // switched off give a:1#b:0#c:1.
                config?.configs?.forEach {
                    // These two packages are always left out of the report.
                    if (it.packageName == "com.vivo.favorite" || it.packageName == "com.vivo.hiboard") {
                        return@forEach
                    }
                    // The separator goes only between entries, so the result has no leading or
                    // trailing '#'.
                    if (index > 0 && itemStatusLog.isNotEmpty()) {
                        itemStatusLog.append("#")
                    }
                    itemStatusLog.append(it.packageName)
                    itemStatusLog.append(":")
                    itemStatusLog.append( if (offAppList.contains(it.packageName)) "0" else "1")
                    index++
                }
                val itemsReportData = itemStatusLog.toString()
                // An empty or missing config sends no item report.
                if (itemsReportData.isNotEmpty()) {
                    TraceUtils.reportSuperDraggingSettingsItemSwitchStatus(itemsReportData)
                }
                LogUtils.d("GlobalDragDropApplication", "final cost time: ${System.currentTimeMillis() - startTime}ms")
            }
        }
    }

    /**
     * 超级拖拽上报开关状态
     * 每周最多上报一次
     */
    private fun reportSettingsStatusIfDue() {
        // A stored 0 means no report has been saved yet, so the first run always reports.
        val prevTime = PrefsUtils.getLong("drag_drop_settings_point_report_time_key", 0L)
        val curTime = System.currentTimeMillis()
        // 604800000 ms is 7 × 24 × 3600 × 1000. Example: with the last report at T, a start at T
        // plus six days returns here, while a start at T plus eight days reports again.
        if (prevTime != 0L && (curTime - prevTime) <= 604800000L) {  //1周
            return
        }
        TraceUtils.reportSuperDraggingSettingsSwitchStatus(PrefsUtils.isGlobalSwitchOpen())
        ConfigListController.asyncGetConfig("EnhancedDragWhiteList", ConfigResultCallback(curTime))
        // The timestamp is saved before the async callback runs, so a slow or failed config fetch
        // still counts as this period's report.
        PrefsUtils.putLong("drag_drop_settings_point_report_time_key", curTime)
    }


    /**
     * Returns the cached instance after the first successful load. An exception is printed and
     * leaves commonApp as it was, possibly null.
     */
    private fun loadCommonApplication(paramContext: Context): CommonApplication? {
        try {
            // 如果 CommonApplication 未初始化过，则进行初始化操作
            if (commonApp == null) {
                // 使用上下文的 ClassLoader 加载 CommonApplication 类
                val localClass: Class<*> = paramContext.getClassLoader().loadClass(CommonApplication::class.java.getName())
                if (localClass != null) {
                    // 通过反射实例化 CommonApplication 类
                    val localCommonApplication: Any = localClass.newInstance()
                    // 将实例化的 CommonApplication 对象转换为具体类型
                    commonApp = localCommonApplication as CommonApplication
                }
            }
        } catch (localException: Exception) {
            // 捕获并打印可能发生的异常
            localException.printStackTrace()
        }
        return commonApp
    }

    fun getApplication(): Application {
        return this
    }

    companion object {
        private var initialized = false;
    }

    /**
     * Runs before onCreate. It calls the hidden Application.attach(Context) by reflection on
     * commonApp, passing this app's base context, so the separately created instance gets that
     * context without the framework registering it. Any exception in the try block, including one
     * from a null commonApp, is printed and skips CrashHandler setup.
     */
    public override fun attachBaseContext(paramContext: Context) {
        super.attachBaseContext(paramContext)

        commonApp = loadCommonApplication(this);
        try {
            val baseContextMethod: Method? = Application::class.java.getDeclaredMethod(
                "attach",
                Context::class.java
            )
            if (baseContextMethod != null) {
                baseContextMethod.isAccessible = true
                baseContextMethod.invoke(commonApp, getBaseContext())
            }
            CrashHandler.getInstance().init(this)
        } catch (localException: Exception) {
            localException.printStackTrace()
        }
    }



    /**
     * Recomputes the cached density and display information after every configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        DensityUtils.initDefaultDisplayDensity()
        ScreenUtils.refreshIsFirstFold();   // adpation fold
        ScreenUtils.refreshDisplayInfo()
        LogUtils.d("GlobalDragDropApplication", "onConfigurationChanged")
    }

    override fun onCreate() {
        super.onCreate()

        // Forwards creation to the reflected instance, and is skipped when loading failed.
        commonApp?.onCreate()

        // 设置全局开关
        if (SystemUtils.checkOSRVersion(15.0f)) {
            VBlurUtils.setGlobalViewBlurEnabled(true);
        }

        SdkConfig.setDebugEnabled(true)
        // The init result arrives in onBoostSdkInit.
        VBoostSDKManager.getInstance().init(getApplication(), null) {
                resultCode, msg, exp ->
                onBoostSdkInit(resultCode, msg, exp)
        }

        com.vivo.common.dragdrop.utils.TraceUtils.setAppTracingAllowed(true)

        // A failure in the help SDK is logged and does not stop the rest of startup.
        try {
            HelpGuideSdk.getInstance().init(this.getApplicationContext())
        } catch (th: Throwable) {
            LogUtils.e("GlobalDragDropApplication", ":onCreate:" + th.message)
        }

        // The flag lives in the companion object, so the engine restart runs at most once per
        // process.
        if (!initialized) {
            LogUtils.d("GlobalDragDropApplication", "run: init")
            initialized = true
            // Uses device-protected storage, which Android makes available before the user first
            // unlocks the device. stopEngine comes first so that init and startEngine begin from a
            // stopped engine.
            ConfigEngine.getInstance(createDeviceProtectedStorageContext())?.apply {
                stopEngine()
                init()
                startEngine()
            }
        }

        // 开关状态上报打点
        reportSettingsStatusIfDue()

        // 注册应用安装广播
        registerPackageReceiver()

        logToolInit()
    }

    private fun logToolInit() {
        LogUtils.d("GlobalDragDropApplication", "initTool start buildType:false")
    }

    /**
     * Result code 0 is treated as success. Only then is the report permission queried, and that
     * result is only logged.
     */
    private fun onBoostSdkInit(resultCode: Int, msg: String?, exp: Bundle?) {
        LogUtils.d("GlobalDragDropApplication", "VBoostSDKManager init " + resultCode)
        if (resultCode == 0) {
            val result = VBoostSDKManager.getInstance().getReportPermission(2019)
            LogUtils.d("GlobalDragDropApplication", "registerReportPermission init $result")
        }
    }

    /**
     * The field check means repeated calls register only one receiver.
     */
    private fun registerPackageReceiver() {
        if (versionReceiver != null) {
            return
        }

        val receiver = VersionMetaReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED")
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED")
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED")
        // The package scheme is needed because package broadcasts carry a package: data URI, and a
        // filter with actions but no scheme would not match them.
        intentFilter.addDataScheme("package")
        registerReceiver(receiver, intentFilter)
        versionReceiver = receiver
    }

    private fun unregisterPackageReceiver() {
        versionReceiver?.let {
            unregisterReceiver(it)
            versionReceiver = null
        }
    }

    /**
     * Android calls onTerminate only in emulated processes, so on a device the receiver stays
     * registered for the life of the process.
     */
    override fun onTerminate() {
        // 注销应用安装广播
        unregisterPackageReceiver()

        super.onTerminate()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        getApplication()
    }
}
