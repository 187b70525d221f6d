/*
 * Decides whether a drag may proceed for the app and touch point described in a Bundle. On
 * overseas builds isAllowed runs a fixed list of local rules in order and stops at the first one
 * that fails; otherwise it hands the bundle to a content provider and uses its answer. Both paths
 * allow the drag when the bundle is null, and the provider path also allows it when the call
 * returns nothing or throws. The rules read the package, activity and press point from the bundle
 * and consult the recording monitor and the screen size.
 */
package com.vivo.dragdrop.filter

import android.content.ComponentName
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.FtFeature
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.SystemUtils

class DragDropFilterManager private constructor() {
    private val tag = "CatcherFilterManager"
    private val rules: MutableList<FilterRule> = mutableListOf()
    /**
     * check returns true when this rule lets the drag through; description is used only in the log
     * line when it fails.
     */
    private abstract class FilterRule(val description: String, private val featureId: String) {
        abstract fun check(context: Context, bundle: Bundle): Boolean
    }

    private class SetupCompletedRule : FilterRule(
        "Whether it is boot-strap introduction: true",
        "dragdrop-boot-strap"
    ) {
        override fun check(context: Context, bundle: Bundle): Boolean {
            return SystemUtils.isDeviceProvisioned(context)
        }
    }

    /**
     * Rules are registered once here; since the instance is a lazy singleton, the list is built on
     * the first getInstance call.
     */
    init {
        registerRules()
    }

    private fun addRule(rule: FilterRule) {
        rules.add(rule)
    }

    /**
     * Missing keys fall back to empty strings instead of null.
     */
    private fun readComponentName(bundle: Bundle): ComponentName =
        ComponentName(
            bundle.getString("currentPackageName", ""),
            bundle.getString("currentActivityName", "")
        )

    companion object {
        private val sInstance: DragDropFilterManager by lazy {
            DragDropFilterManager()
        }

        fun getInstance(): DragDropFilterManager {
            return sInstance
        }
    }

    /**
     * Order decides which failure is logged: provisioning first, then recording, then edge
     * distance.
     */
    private fun registerRules() {
        addRule(SetupCompletedRule())
        addRule(object : FilterRule(
            "Whether is in Recording App open: true",
            "dragdrop-recording-app"
        ) {
            override fun check(context: Context, bundle: Bundle): Boolean {
                val componentName = readComponentName(bundle)
                return !DragDropRecordingMonitorPolicy.getInstance()
                    .isRecordRestricted(context, componentName)
            }
        })

        addRule(object : FilterRule("Whether it is curved pointer: true, curved pointer",
            "dragdrop-curved-point") {
            override fun check(context: Context, bundle: Bundle): Boolean {
                val pressPoint: Point? = bundle.getParcelable("pressPoint")
                val point = getScreenSize()
                // A missing press point becomes (-1, -1), which lies outside the rectangle, so
                // this rule fails.
                val x: Int = pressPoint?.x ?: -1
                val y: Int = pressPoint?.y ?: -1
                return isValidEdgePointer(point, x, y)
            }
        })
    }

    /**
     * 拖拽支持和上报的判断条件
     * @param bundle 当前传入需要判断的条件
     * @return true 符合条件
     */
    fun isAllowed(bundle: Bundle?): Boolean {
        return if (SystemUtils.isOverseas()) {
            passesOverseasRules(bundle)
        } else {
            isAllowedByConfigProvider(bundle)
        }
    }

    /**
     * 拖拽维度条件的判断
     * 通过configProvider判断
     * @param bundle 当前传入需要判断的条件
     * @return true 符合条件
     */
    fun isAllowedByConfigProvider(bundle: Bundle?): Boolean {
        if (bundle == null) {
            LogUtils.w(tag, "[isAllowedDimension] bundle is null!")
            return true
        }
        val context: Context = CommonApplication.getInstance().getApplicationContext()
        val uri = Uri.parse("content://vivo.accessibilityenhance.config.policy")
        // Starts as true so that a null result or an exception leaves the drag allowed; a result
        // lacking isAllowed also counts as true.
        var allowed = true
        try {
            val result: Bundle? = context.contentResolver
                .call(uri, "METHOD_GLOBAL_DRAG_DROP_SUPPORT",
                    null, bundle)
            if (result != null) {
                allowed = result
                    .getBoolean("isAllowed", true)
                LogUtils.d(tag, "isAllowedDimension "
                        + "getAccessibilityAllowed:$allowed, "
                        + " bundle:$bundle")
            }
        } catch (e: Exception) {
            LogUtils.e(tag, "isAllowedDimension "
                    + " getAccessibilityAllowed Exception:$e")
        }
        return allowed
    }

    /**
     * 拖拽支持和上报判断条件是否符合
     * @param bundle 当前传入需要判断的条件
     * @return true 符合条件
     */
    fun passesOverseasRules(bundle: Bundle?): Boolean {
        if (bundle == null) {
            LogUtils.w(tag, "[isAllowedOverseas] bundle is null!")
            return true
        }
        val context: Context = CommonApplication.getInstance().getApplicationContext()
        for (rule: FilterRule in rules) {
            if (!rule.check(context, bundle)) {
                LogUtils.i(tag, "[isAllowedOverseas] check failed,reason: " + rule.description
                        + ", "
                        + " bundle:" + bundle)
                return false
            }
        }
        return true
    }

    /**
     * 拖拽边缘判断
     * @param screenPoint
     * @param x
     * @param y
     * @return true 符合条件
     */
    fun isValidEdgePointer(screenPoint: Point, x: Int, y: Int): Boolean {
        // The valid area is the screen inset by 70 px on curved-screen devices and 45 px
        // otherwise. Example: a 1080x2400 flat screen gives Rect(45, 45, 1035, 2355);
        // Rect.contains excludes the right and bottom edges, so x=1035 fails, (20, 500) fails and
        // (500, 500) passes.
        val dragRect = Rect()
        if (FtFeature.isFeatureSupport(FtFeature.FEATURE_CURVED_SCREEN_MASK)) {
            dragRect.left = 70
            dragRect.top = 70
            dragRect.right = screenPoint.x - 70
            dragRect.bottom = screenPoint.y - 70
        } else {
            dragRect.left = 45
            dragRect.top = 45
            dragRect.right = screenPoint.x - 45
            dragRect.bottom = screenPoint.y - 45
        }
        LogUtils.d(tag, "[isAllowedOverseas] isValidEdgePointer:"
                + "screenPoint=" + screenPoint
                + "===rect==" + dragRect
                + "====x==" + x
                + "===y===" + y)
        return dragRect.contains(x, y)
    }

    /**
     * Size comes from the current width and height in ScreenUtils, as used by the edge rule.
     */
    fun getScreenSize(): Point = Point(
        ScreenUtils.getCurrentScreenWidth(),
        ScreenUtils.getCurrentScreenHeight()
    )
}
