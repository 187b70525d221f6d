package com.vivo.transisland.ui.settings

import android.content.Intent
import android.view.ViewTreeObserver
import androidx.preference.PreferenceGroupAdapter
import com.torviria.widget.recyclerview.VRecyclerView
import com.vivo.common.dragdrop.utils.LogUtils

object HighlightController {
    private const val TAG = "HighlightController"

    /**
     * 窗口焦点变化后，延迟滚动到目标设置项
     */
    class HighlightFocusListener(
        private val view: VRecyclerView,
        private val settingKey: String
    ) : ViewTreeObserver.OnWindowFocusChangeListener {
        /**
         * The listener removes itself on the first focus change, whether gained or lost, so each
         * highlight call scrolls at most twice.
         */
        override fun onWindowFocusChanged(hasFocus: Boolean) {
            // 移除当前监听器，防止重复触发
            view.viewTreeObserver.removeOnWindowFocusChangeListener(this)

            // 延迟 100ms 后滚动到目标位置
            view.postDelayed({
                // The position is looked up again at each pass, so rows bound late are still
                // found.
                scrollToHighlight(settingKey, view)
            }, 100)

            // 延迟 600ms 后再次滚动到目标位置
            view.postDelayed({
                smoothScrollToHighlight(settingKey, view)
            }, 600)

        }

        /**
         * 滚动列表到高亮项
         *
         * @param settingKey 目标设置项的 key
         * @param view       列表容器
         */
        private fun scrollToHighlight(settingKey: String, view: VRecyclerView) {
            val highlightPosition = findHighlightPosition(view, settingKey)
            LogUtils.d(TAG, "settingKey:$settingKey, highlightPosition:$highlightPosition")
            // A negative position means the key has no row, and the list stays where it is.
            if (highlightPosition < 0) {
                // 未找到目标项，不滚动
                return
            }

            view.I1(highlightPosition)
        }


        /**
         * 再次滚动到高亮项
         *
         * @param settingKey 目标设置项的 key
         * @param view       列表容器
         */
        private fun smoothScrollToHighlight(settingKey: String, view: VRecyclerView) {
            val highlightPosition = findHighlightPosition(view, settingKey)
            LogUtils.d(TAG, "settingKey:$settingKey, highlightPosition:$highlightPosition")
            if (highlightPosition < 0) {
                // 未找到目标项，不滚动
                return
            }

            view.c2(highlightPosition, 0)
        }
    }

    /**
     * 添加高亮监听器，在窗口焦点变化时执行滚动逻辑
     *
     * @param settingKey 目标设置项的 key
     * @param view       列表容器
     */
    private fun addHighlightListener(settingKey: String, view: VRecyclerView?) {
        view?.let {
            // A null view registers nothing. Only the view tree holds the listener.
            it.viewTreeObserver.addOnWindowFocusChangeListener(HighlightFocusListener(it, settingKey))
        }
    }

    /**
     * 读取 intent 中的设置项 key
     *
     * @param intent          启动 Intent
     *
     * @return 设置项的 key，若读取失败则返回 null
     */
    private fun getSettingKey(intent: Intent?): String? {
        try {
            // An exception while reading extras is logged and gives null, so no highlight is
            // attempted.
            return intent?.getStringExtra(":settings:fragment_args_key")
        } catch (e: Exception) {
            LogUtils.e(TAG, "highlight getStringExtra error:" + e.message)
        }
        return null
    }


    fun highlight(intent: Intent?, view: VRecyclerView?) {
        val settingKey = getSettingKey(intent)
        // Without a key no listener is added, and the list opens at its normal position.
        if (settingKey != null) {
            // 读取到 key 时，添加高亮监听器
            addHighlightListener(settingKey, view)
        }

    }

    /**
     * 遍历 Adapter 子项，查找 key 匹配的位置
     *
     * @param adapter    Adapter 实例
     * @param settingKey 目标设置项的 key
     * @return key 匹配的第一个子项在 Adapter 中的位置；未找到返回 -1
     */
    private fun findPositionFromKey(adapter: PreferenceGroupAdapter, settingKey: String?): Int {
        LogUtils.d(TAG, "findListPositionFromKey itemCount:" + adapter.itemCount)
        // This is a linear scan over adapter rows, and the first row whose key matches wins.
        for (position in 0..<adapter.itemCount) {
            val pref = adapter.getItem(position)
            if (pref != null && pref.key == settingKey) {
                return position
            }
        }
        return -1
    }

    /**
     * 从列表的 Adapter 中查找设置项位置
     *
     * @param view       列表容器
     * @param settingKey 目标设置项的 key
     * @return 设置项在 Adapter 中的位置；未找到返回 -1
     */
    private fun findHighlightPosition(view: VRecyclerView, settingKey: String?): Int {
        // A missing adapter or one that is not a PreferenceGroupAdapter gives -1, the same as a
        // key with no row.
        val adapter = view.getAdapter() as? PreferenceGroupAdapter ?: return -1
        return findPositionFromKey(adapter, settingKey)
    }
}
