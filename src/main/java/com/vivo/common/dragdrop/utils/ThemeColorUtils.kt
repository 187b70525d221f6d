/*
 * Sets a view's background from the system theme colour. It does this through a callback object
 * whose methods VThemeIconUtils calls. Only the default and dynamic-colour cases change the view.
 */
package com.vivo.common.dragdrop.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import com.torviria.core.utils.VThemeIconUtils

object ThemeColorUtils {

    private const val TAG = "ThemeColorUtils"

    /**
     * 根据系统主题色设置图标背景色。
     */
    fun setBgFollowSystemColor(context: Context, view: View?) {
        VThemeIconUtils.setSystemColorOS4(context,
            VThemeIconUtils.getFollowSystemColor(),
            object : VThemeIconUtils.ISystemColorRom14 {

                override fun setViewDefaultColor() {
                    view?.setBackgroundColor(Color.TRANSPARENT)
                }

                // The ROM 13-and-earlier, day, night and dynamic-night callbacks do nothing, so in
                // those cases the view keeps whatever background it already had.
                override fun setSystemColorRom13AndLess(romVersion: Float) {
                }

                override fun setSystemColorByDayModeRom14(colors: IntArray) {
                }

                override fun setSystemColorNightModeRom14(colors: IntArray) {
                }

                override fun setMyDynamicColorNightMode() {
                }

                override fun setMyDynamicColor() {
                    // Dynamic colour takes the neutral palette entry at MY_INDEX_95 for the
                    // current context.
                    val drawableBgColor = VThemeIconUtils.getMyDynamicColorByType(
                        context,
                        VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95
                    )
                    view?.setBackgroundColor(drawableBgColor)
                }
            }
        )
    }
}
