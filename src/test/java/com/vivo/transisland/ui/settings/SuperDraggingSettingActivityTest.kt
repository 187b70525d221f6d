package com.vivo.transisland.ui.settings

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torviria.widget.blank.VBlankView
import com.torviria.widget.components.indexbar.VThumbSelector
import com.torviria.widget.listitem.VListContent
import com.vivo.common.dragdrop.data.session.ConfigListController
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.daemonservice.unifiedconfig.UnifiedConfigProvider
import com.vivo.transisland.R
import com.vivo.transisland.ui.settings.drag.SuperDragAppBean
import com.vivo.transisland.ui.settings.drag.SuperDragLoadingBean
import com.vivo.transisland.ui.settings.drag.SuperDraggingAdapter
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import start.Hosts
import start.SettingsHosts
import start.StartRun

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class SuperDraggingSettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The apps of the test whitelist that are installed, with their labels. */
    private val installed = mapOf(
        "com.tencent.mm" to "微信", "com.taobao.taobao" to "淘宝", "com.android.chrome" to "Chrome",
        "com.eg.android.AlipayGphone" to "支付宝", "com.ss.android.ugc.aweme" to "抖音", "com.sankuai.meituan" to "美团",
        "com.baidu.searchbox" to "百度", "com.sina.weibo" to "微博", "com.xingin.xhs" to "小红书",
        "com.jingdong.app.mall" to "京东", "com.tencent.mobileqq" to "QQ", "com.netease.cloudmusic" to "网易云",
        "com.kugou.android" to "酷狗", "com.smile.gifmaker" to "快手", "com.zhihu.android" to "知乎",
        "com.ximalaya.ting.android" to "喜马拉雅", "com.youku.phone" to "优酷", "com.tencent.qqlive" to "腾讯视频",
        "com.hupu.games" to "虎扑", "com.ctrip.ctrip" to "携程", "com.lemon.lv" to "剪映", "com.UCMobile" to "UC浏览器",
        "com.vivo.hiboard" to "负一屏",
    )

    @Before
    fun setUp() {
        Hosts.install(app)
        // Every switch on, and the global switch asks before it turns off (the preferences outlive a
        // test in this process).
        PrefsUtils.setGlobalSwitchStatus(true)
        PrefsUtils.putBoolean(key = "global_switch_dialog_no_remind", value = false)
        PrefsUtils.setAppSwitchStatus("com.taobao.taobao", true)
        // The screen opens before the whitelists are loaded (a cold start): its request waits.
        ReflectionHelpers.setStaticField(ConfigListController::class.java, "isInitDrag", false)
        UnifiedConfigProvider.files.clear()
        UnifiedConfigProvider.put("GlobalDragDrop", "1", "2.0", "EnhancedDragWhiteList", "5",
            javaClass.getResource("/settings/EnhancedDragWhiteList.json")!!.readText())
    }

    /** Opens the screen as Settings does, then a config-centre update brings the test whitelist. */
    private fun open(key: String? = null): SuperDraggingSettingActivity {
        val intent = Intent(app, SuperDraggingSettingActivity::class.java)
        key?.let { intent.putExtra(":settings:fragment_args_key", it) }
        val activity = StartRun.open(SuperDraggingSettingActivity::class.java, intent, Hosts.SETTINGS).get()
        idle()
        runBlocking { ConfigListController.initConfig("EnhancedDragWhiteList", true) }
        // The list is built on a worker thread, then replaces the loading row.
        for (i in 0 until 100) {
            if (activity.adapter().items.none { it is SuperDragLoadingBean }) break
            idle()
        }
        idle()
        return activity
    }

    private fun idle() {
        for (i in 0 until 10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun SuperDraggingSettingActivity.list() = findViewById<RecyclerView>(R.id.recycler_view)!!

    private fun SuperDraggingSettingActivity.adapter() = list().adapter as SuperDraggingAdapter

    private fun SuperDraggingSettingActivity.rowLabel(position: Int) =
        list().findViewHolderForAdapterPosition(position)?.itemView?.findViewById<VListContent>(R.id.item_layout)
            ?.titleView?.text?.toString()

    private fun SuperDraggingSettingActivity.switchAt(position: Int) =
        list().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<VListContent>(R.id.item_layout)!!.switchView

    private fun firstVisible(activity: SuperDraggingSettingActivity) =
        (activity.list().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    @Test
    fun listsInstalledWhitelistAppsByPinyinAndStoresTheSwitches() {
        for ((pkg, label) in installed) SettingsHosts.installApp(app, pkg, label)
        val activity = open()
        val list = activity.list()
        // Banner, global switch, then the installed apps by pinyin; the negative screen and the
        // app that is not installed are left out.
        assertNotNull(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.vPageIndicator))
        val labels = (2 until list.adapter!!.itemCount).map { list.scrollToPosition(it); idle(); activity.rowLabel(it) }
        assertEquals(listOf("百度", "Chrome", "抖音", "虎扑", "剪映", "京东", "快手", "酷狗", "美团", "QQ", "淘宝", "腾讯视频",
            "UC浏览器", "网易云", "微博", "微信", "小红书", "携程", "喜马拉雅", "优酷", "支付宝", "知乎"), labels)
        val bar = activity.findViewById<VThumbSelector>(R.id.char_indicator)!!
        assertEquals(View.VISIBLE, bar.visibility)

        // Sliding the index bar to E, which no app starts with, lands on the next letter's app (虎扑).
        list.scrollToPosition(0)
        idle()
        touch(bar, MotionEvent.ACTION_DOWN, letterY(bar, "E"))
        touch(bar, MotionEvent.ACTION_UP, letterY(bar, "E"))
        idle()
        assertEquals("虎扑", activity.rowLabel(firstVisible(activity)))

        // An app switch is stored as it is toggled.
        val taobao = labels.indexOf("淘宝") + 2
        list.scrollToPosition(taobao)
        idle()
        activity.switchAt(taobao).performClick()
        assertFalse(PrefsUtils.isAppSwitchOpen("com.taobao.taobao"))
        assertTrue(PrefsUtils.isAppSwitchOpen("com.tencent.mm"))

        // Turning the global switch off asks first; only the dialog's positive button stores it,
        // and the app rows and the index bar go.
        list.scrollToPosition(0)
        idle()
        activity.switchAt(1).performClick()
        assertTrue(PrefsUtils.isGlobalSwitchOpen())
        val dialog = ShadowDialog.getLatestDialog()
        val buttons = mutableListOf<Button>()
        fun collect(v: View) {
            if (v is Button) buttons.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        buttons.last().performClick()
        idle()
        assertFalse(PrefsUtils.isGlobalSwitchOpen())
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.INVISIBLE, bar.visibility)
    }

    @Test
    @Config(qualifiers = "w360dp-h600dp")
    fun openedWithAPackageKeyScrollsToThatAppAndWithNoAppInstalledShowsTheEmptyView() {
        for ((pkg, label) in installed) SettingsHosts.installApp(app, pkg, label)
        val activity = open("com.zhihu.android")
        // The list scrolls to the app in 600 ms, and its row ends on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        val position = activity.adapter().items.indexOfFirst { it is SuperDragAppBean && it.packageName == "com.zhihu.android" }
        assertEquals("知乎", activity.rowLabel(position))
        val row = activity.list().findViewHolderForAdapterPosition(position)!!.itemView
        assertTrue(row.top >= 0 && row.bottom <= activity.list().height)

        SettingsHosts.uninstall(app)
        for (pkg in installed.keys) shadowOf(app.packageManager).deletePackage(pkg)
        val empty = open()
        empty.list().scrollToPosition(2)
        idle()
        val blank = empty.list().findViewHolderForAdapterPosition(2)!!.itemView.findViewById<VBlankView>(R.id.blank)!!
        assertEquals(View.VISIBLE, blank.visibility)
        assertEquals(View.INVISIBLE, empty.findViewById<View>(R.id.char_indicator)!!.visibility)
    }

    /** The y of a letter on the index bar; a folded row ("." for several letters) is split evenly among them. */
    private fun letterY(bar: VThumbSelector, letter: String): Float {
        val top = ReflectionHelpers.getField<Float>(bar, "mAlphabetOffset") + bar.paddingTop
        val height = ReflectionHelpers.getField<Float>(bar, "mTextHeight")
        bar.alphabet.forEachIndexed { i, row ->
            if (row.content == letter) return top + (i + 0.5f) * height
            val folded = row.placedContent?.map { it.content } ?: emptyList()
            if (letter in folded) return top + i * height + (folded.indexOf(letter) + 0.5f) * height / folded.size
        }
        throw AssertionError("no $letter on the bar")
    }

    private fun touch(view: View, action: Int, y: Float) {
        val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, view.width / 2f, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }
}
