/*
 * Detects whether an app's visible task is in split-screen or freeform mode and uses that to
 * decide how to open it. openApp checks both modes first. If the app is already in either mode, or
 * windowType is 1, it starts the intent directly for the chosen user. Otherwise it resolves a
 * launcher activity through getActivityName and passes it to launchSmallMultiWindow, which asks
 * the system multi-window service for a small window. Window modes are read by reflection, so any
 * read failure counts as not being in that mode.
 */
package com.vivo.common.dragdrop.utils

import android.app.ActivityManager
import android.app.ActivityTaskManager
import android.app.WindowConfiguration
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.UserHandle
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.pm.VersionUtils

object SmartMultiWindowUtils {

    private const val TAG = "SmartMultiWindowUtils"

    /**
     * 分身用户ID
     */
    const val CLONE_USER_ID = 999

    /**
     * 一个异常识别码
     */
    const val EMPTY_NAME_ERROR = "-1"

    /**
     * WINDOWING_MODE_FREEFORM
     */
    const val WINDOWING_MODE_FREEFORM = 5

    /**
     * WINDOWING_MODE_FREEFORM
     */
    const val WINDOWING_MODE_FREEFORM_ANDR_15 = 106

    /**
     * WINDOWING_MODE_MULTI_WINDOW
     */
    const val WINDOWING_MODE_MULTI_WINDOW = 6

    /**
     * 判断应用是否在分屏模式中
     */
    fun isAppInSplitScreen(pkgName: String): Boolean {
        return isAppInWindowMode(pkgName, WINDOWING_MODE_MULTI_WINDOW)
    }

    /**
     * 判断应用是否在小窗口中
     */
    fun isAppInFreeform(pkgName: String): Boolean {
        // Up to UPSIDE_DOWN_CAKE, freeform is compared against WINDOWING_MODE_FREEFORM. Later API
        // levels use WINDOWING_MODE_FREEFORM_ANDR_15.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            return isAppInWindowMode(pkgName, WINDOWING_MODE_FREEFORM)
        }else{
            return isAppInWindowMode(pkgName, WINDOWING_MODE_FREEFORM_ANDR_15)
        }
    }

    fun isAppInWindowMode(pkgName: String, winMode: Int): Boolean {
        if (pkgName.isEmpty()) {
            return false
        }
        // 检测近期任务判断是否在指定窗口模式
        val tasks = ActivityTaskManager.getService().getTasks(4, true, true, 0) ?: return false
        // Only the first visible task whose top activity belongs to pkgName is checked. Another
        // visible task of the same app in a different mode is ignored.
        val task = tasks.firstOrNull {
            it.topActivity?.packageName.equals(pkgName) && it.isVisible == true
        } ?: return false
        try {
            // configuration and windowConfiguration are read by reflection. A missing field or a
            // failed cast ends up in the catch and gives false.
            val configuration = ReflectUtils.getFieldValue(
                ActivityManager.RunningTaskInfo::class.java, task,
               "configuration"
            ) as Configuration
            val windowConfiguration = ReflectUtils.getFieldValue(
                Configuration::class.java, configuration, "windowConfiguration"
            ) as WindowConfiguration
            LogUtils.d(TAG, "$pkgName is in windowMode:${windowConfiguration.windowingMode}")
            if (windowConfiguration.windowingMode == winMode) {
                return true
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "failed to getWindowMode from RunningTaskInfo:", e)
        }
        return false
    }

    /**
     * 获取当前用户ID
     */
    fun getCurrentIdentifier(): Int {
        // The -1 fallback becomes the user id that getActivityName queries for non-clone lookups.
        return try {
            UserHandle.CURRENT.identifier
        } catch (e: Exception) {
            LogUtils.e(TAG, "getCurrentIdentifier error", e)
            -1
        }
    }

    fun launchSmallMultiWindow(targetPkgName: String?, activityName: String?,
                               mirrorType: Int, startIntent: Intent?, context: Context) {
        val isSmallWindowV2 = VersionUtils.isSmallWindowV2
        LogUtils.d(TAG, "launchSmallMultiWindow isSmallWindowV2:$isSmallWindowV2 targetPkgName:$targetPkgName activityName:$activityName mirrorType:$mirrorType startIntent:$startIntent")
        val wtIntent = Intent()
        val bundle = Bundle()
        // The source package depends on the small-window version. The calling package below is the
        // same in both cases.
        if (isSmallWindowV2) {
            bundle.putString("source_package_name", "com.vivo.globaldragdrop")
        } else {
            bundle.putString("source_package_name", "com.vivo.ai.gptagent")
        }

        if (!targetPkgName.isNullOrEmpty() && !activityName.isNullOrEmpty()) {
            val componentName = ComponentName(targetPkgName, activityName)

            // extra: component_name
            bundle.putParcelable("component_name", componentName)
        }
        // 全局拖拽拉起....
        bundle.putString("calling_package_name", "com.vivo.globaldragdrop")
        // Unlike the SmallMultiWindowsUtils variant, this one always sends calling_package_name
        // and start_mode, and start_mode has a fixed value.
        bundle.putInt("start_mode", 2)
        if (startIntent != null) {
            bundle.putParcelable("intent", startIntent)
        }
        // 0 ==> 普通Main 1 ==> 分身
        bundle.putInt("mirror_type", mirrorType)
        wtIntent.putExtras(bundle)
        wtIntent.action = "com.vivo.smartmultiwindow.manager_smartmultiwindow_state"
        wtIntent.`package` = "com.vivo.smartmultiwindow"
        try {
            context.startService(wtIntent)
        } catch (e: Exception) {
            LogUtils.i(TAG, "Start SmartMultiWindow Service error :" + e)
        }
    }

    fun openApp(targetPkgName: String, mirrorType: Int, windowType: Int?, startIntent: Intent) {
        val appContext = CommonApplication.getInstance().applicationContext
        // For example, mirrorType 0 starts as USER_SYSTEM, and any other value, such as 1, starts
        // as CLONE_USER_ID 999.
        val startUserId = if (mirrorType == SmallMultiWindowsUtils.MIRROR_TYPE_MAIN) {
            UserHandle.USER_SYSTEM
        } else {
            // android 分身用户ID 为独立 999 uid
            CLONE_USER_ID
        }
        val isAppInSplitScreen = isAppInSplitScreen(targetPkgName)
        val isAppInFreeform = isAppInFreeform(targetPkgName)
        LogUtils.d(TAG, "execute isAppInSplitScreen=$isAppInSplitScreen isAppInFreeform=$isAppInFreeform")

        // windowType 为 1 时直接全屏启动
        if (windowType == 1 || isAppInSplitScreen || isAppInFreeform) {
            appContext.startActivityAsUserExt(startIntent, startUserId)
        } else {
            // The target user is set on the intent itself, because launchSmallMultiWindow forwards
            // the intent only as an extra.
            startIntent.setTargetUserId(startUserId)
            val launcherApp1 = appContext.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
            val activityName = getActivityName(launcherApp1, targetPkgName, mirrorType)
            launchSmallMultiWindow(
                targetPkgName,
                activityName.takeIf { it != EMPTY_NAME_ERROR }, mirrorType, startIntent, appContext
            )
        }
    }

    /**
     * 获取应用的启动Activity名称
     */
    fun getActivityName(am: LauncherApps, packageName: String, mirrorType: Int): String {
        // mirrorType 1 looks up activities of CLONE_USER_ID, and any other value uses
        // getCurrentIdentifier.
        val usrID = if (mirrorType == 1) CLONE_USER_ID else getCurrentIdentifier()
        LogUtils.d(
            TAG, "packageName $packageName mirrorType $mirrorType usrID $usrID"
        )

        val duplicateList = am.getActivityList(packageName, UserHandle.of(usrID))
        // The first launcher activity in the list is used. A null name gives an empty string,
        // which openApp passes on, unlike EMPTY_NAME_ERROR.
        val activityName: String = if (duplicateList.isNotEmpty()) {
            LogUtils.d(TAG, "getActivityName not empty")
            duplicateList[0].name ?: ""
        } else {
            LogUtils.d(TAG, "List is empty")
            EMPTY_NAME_ERROR
        }
        return activityName
    }
}
