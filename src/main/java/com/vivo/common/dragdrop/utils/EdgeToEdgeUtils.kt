/*
 * Pads an activity's content view by the system bar insets, so content is not drawn under the
 * status or navigation bars, on Android 15 and above. disableEdgeToEdgeNavigationBar decides from
 * the navigation mode and taskbar state whether to apply it. disableEdgeToEdge adds the API-level
 * gate and logs any exception, and setupEdgeToEdge installs the insets listener that does the
 * padding.
 */
package com.vivo.common.dragdrop.utils

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object EdgeToEdgeUtils {
    const val TAG = "EdgeToEdgeUtils"

    /**
     * 禁用导航栏 Edge-To-Edge（兼容 Android 版本）
     * @param activity 当前 Activity 上下文
     */
    private fun disableEdgeToEdge(activity: Activity) {
        try {
            // VANILLA_ICE_CREAM is API 35, so on older releases no listener is installed and the
            // view keeps its padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                setupEdgeToEdge(activity)
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "disableEdgeToEdge err:$e")
        }
    }

    /**
     * 设置边缘到边缘的布局（Edge-to-Edge）。(针对安卓15以上的使用)
     *
     * 此函数通过 `ViewCompat.setOnApplyWindowInsetsListener` 设置监听器，捕获窗口插入（如状态栏、导航栏）变化，
     * 并动态调整内容区域的 Padding，以避免内容被系统 UI 遮挡。
     *
     */
    private fun setupEdgeToEdge(activity: Activity) {
        // 1. 获取内容根视图（android.R.id.content）
        val contentView = activity.requireViewById<View>(android.R.id.content)
        // 2. 设置窗口插入监听器（ViewCompat.setOnApplyWindowInsetsListener）
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, windowInsets ->
            // 3. 获取系统窗口插入信息
            val insets =
                windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            LogUtils.d(TAG, "insets params:insets.top" + insets.top + ",insets.bottom：" + insets.bottom)

            // Padding is replaced, not added, so repeated inset dispatches do not accumulate;
            // returning CONSUMED keeps child views from applying the same insets again.
            v.setPadding(
                insets.left, // 左边距
                insets.top, // 顶部距离
                insets.right, // 右边距
                insets.bottom  // 底部距离
            )

            // 4. 返回已消费的 Insets
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * 在非手势导航或任务栏显示时，为内容视图按系统窗口插入设置 Padding（仅 Android 15 及以上生效）。
     *
     * @param activity 当前的 Activity 实例
     */
    fun disableEdgeToEdgeNavigationBar(activity: Activity) {
        // Applies with button navigation, or with gesture navigation while the launcher taskbar is
        // shown.
        if (!ScreenUtils.isNavGesture(activity) || ScreenUtils.getLauncherTaskBarShow(activity)) {
            disableEdgeToEdge(activity)
        }
    }
}
