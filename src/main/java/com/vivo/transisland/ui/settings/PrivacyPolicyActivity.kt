/*
 * Shows a privacy policy page whose title and HTML body are picked by the country of the device's
 * first locale, then rendered with clickable links inside a scrolling container. onCreate reads
 * the "source" extra, finishes at once unless CommonUtils.isSystemSignatureApp passes, and only
 * then builds views, toolbar, delayed accessibility focus and margins. The same extra decides
 * whether links are attached: when it equals the setup wizard package, the text is shown without
 * clickable spans. Configuration changes reapply the same fixed side margins to the container.
 */
package com.vivo.transisland.ui.settings

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.NonNull

import com.torviria.widget.dialog.VCustomScrollView
import com.torviria.widget.toolbar.VToolbar
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.FontWeightUtil
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ResourceUtils
import com.vivo.common.dragdrop.utils.ResourceUtils.TextViewClickablePair
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.transisland.R
import com.vivo.transisland.ui.BlurBaseActivity

import vivo.restrictedusage.annotation.RestrictedUsage

/**
 * 隐私政策页
 *
 */
@RestrictedUsage(supportRegions = 1)
class PrivacyPolicyActivity : BlurBaseActivity(){

    /**
     * scrollView and container are assigned in initViews, so refreshMargins and
     * bindCustomScrollView do nothing before then.
     */
    private var scrollView : VCustomScrollView? = null
    private var contentView: TextView? = null
    /**
     * Null when the launching intent has no "source" extra.
     */
    private var sourceString: String? = null
    private var container: LinearLayout? = null
    /**
     * Computed once per instance and used for both start and end.
     */
    private val margin = ScreenUtils.dipToPx(22)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshMargins()
    }

    /**
     * 刷新间距
     */
    private fun refreshMargins() {
        container?.applyMargins(margin, margin)
    }

    /**
     * 获取国家代码
     */
    private fun getCountryCode(context: Context): String {
        // Any exception while reading the locale falls back to "CN". For example, a zh-HK locale
        // gives "HK" and the hk resources, while en-GB gives "GB" and falls to the cn resources.
        return runCatching {
            val locale = context.resources.configuration.locales[0]
            locale.country
        }.getOrDefault("CN")
    }

    /**
     * 根据语言获取隐私政策跳转链接
     */
    private fun getPrivacyUrl(language: String): String {
        // Only "TW", "US" and "HK" have their own strings; "CN", empty and every other code use
        // the cn variant. This mapping and the ones in getPrivacyContent and getPrivacyTitle list
        // the same codes, which keeps the title, body and link from the same region.
        return when (language) {
            "TW" -> ResourceUtils.getString(R.string.cm_privacy_click_url_tw)
            "US" -> ResourceUtils.getString(R.string.cm_privacy_click_url_us)
            "HK" -> ResourceUtils.getString(R.string.cm_privacy_click_url_hk)
            else -> ResourceUtils.getString(R.string.cm_privacy_click_url_cn)
        }
    }

    /**
     * 根据语言获取隐私政策内容
     */
    private fun getPrivacyContent(language: String): String {
        return when (language) {
            "TW" -> ResourceUtils.getString(R.string.cm_privacy_agreement_content_tw)
            "US" -> ResourceUtils.getString(R.string.cm_privacy_agreement_content_us)
            "HK" -> ResourceUtils.getString(R.string.cm_privacy_agreement_content_hk)
            else -> ResourceUtils.getString(R.string.cm_privacy_agreement_content_cn)
        }
    }

    /**
     * 根据语言获取隐私政策标题
     */
    private fun getPrivacyTitle(language: String): String {
        return when (language) {
            "TW" -> ResourceUtils.getString(R.string.cm_privacy_title_tw)
            "US" -> ResourceUtils.getString(R.string.cm_privacy_title_us)
            "HK" -> ResourceUtils.getString(R.string.cm_privacy_title_hk)
            else -> ResourceUtils.getString(R.string.cm_privacy_title_cn)
        }
    }

    /**
     * View 布局参数扩展
     */
    private fun View.applyMargins(marginStart: Int, marginEnd: Int) {
        // The cast is unchecked and throws ClassCastException if the view's params are not
        // MarginLayoutParams. Assigning the params back makes the view pick up the new margins.
        val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart = marginStart
        layoutParams.marginEnd = marginEnd
        this.layoutParams = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        // Runs before the signature check, so a rejected caller's source value still reaches the
        // log.
        initData()
        if (!CommonUtils.isSystemSignatureApp(this)) {
            LogUtils.d(TAG, "finish,illegal caller: mSourceString = $sourceString")
            finish()
            return
        }
        initViews()
        setToolbar(findViewById<VToolbar>(R.id.vToolBar))
        initToolbar()
        // Must follow setToolbar so that getToolbar returns the toolbar just set.
        postAccessibilityFocus(getToolbar())
        refreshMargins()
        scrollView?.let { bindCustomScrollView(it) }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Failures are only logged. sourceString then stays null, and setClickableText attaches
        // links.
        try {
            val intent = intent
            sourceString = intent.getStringExtra("source")
            LogUtils.d(TAG, "initData: mSourceString = $sourceString")
        } catch (e: Exception) {
            LogUtils.e(TAG, "initData: " + e.message)
        }
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        val language = getCountryCode(this)
        LogUtils.d(TAG, "language:$language")
        val string = getPrivacyContent(language)
        contentView = findViewById(R.id.privacy_content)
        // FROM_HTML_MODE_COMPACT turns the HTML body into styled Spanned text.
        val stressString = Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT)
        scrollView = findViewById(R.id.authorize_scroll)
        container = findViewById(R.id.privacy_container)
        // Unlike the nullable findViewById lookups above, this throws if the title view is
        // missing.
        val textView: TextView = requireViewById(R.id.privacy_title)
        textView.text = getPrivacyTitle(language)
        contentView?.let {
            setClickableText(it, stressString, language)
        }
        FontWeightUtil.setFontWeight(textView, FontWeightUtil.HANYIVAR_VIVO_75)
    }

    /**
     * 延迟发送无障碍事件并请求焦点
     */
    private fun postAccessibilityFocus(view: View?, delayMillis: Long = 100L) {
        view?.let {
            // After the delay, which defaults to 100 ms, the view gets a pane title of one space,
            // a hover-enter event and a focus request. A null view schedules nothing.
            it.postDelayed({
                it.accessibilityPaneTitle = " "
                it.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
                it.requestFocus()
            }, delayMillis)
        }
    }

    /**
     * 设置可点击文本
     */
    private fun setClickableText(textView: TextView, str: Spanned, language: String) {
        // Skip out boot is not allowed
        if (SETUP_WIZARD_PKG == sourceString) {
            // Writes to contentView rather than the textView parameter. In this class both are the
            // same view.
            contentView?.text = str
            LogUtils.d(TAG, "Skip out boot is not allowed")
            return
        }
        // Each pair links a resource string to the span that handles clicks on it. The email text
        // is used twice, and EmailLinkPairSecondary passes 1 as an extra third argument to
        // TextViewClickablePair.
        val emailLinkPair = EmailLinkPair(
            ResourceUtils.getString(R.string.cm_privacy_click_email),
            EmailLinkSpan(this)
        )
        val privacyPolicyPair = PrivacyPolicyUrlPair(
            ResourceUtils.getString(R.string.cm_privacy_click_url_vivo),
            PrivacyPolicySpan(this)
        )
        val childPrivacyUrlPair = PrivacyUrlPair(
            getPrivacyUrl(language),
            ChildPrivacySpan(this)
        )
        val emailLinkPair2 = EmailLinkPairSecondary(
            ResourceUtils.getString(R.string.cm_privacy_click_email),
            EmailLinkSpanSecondary(this)
        )
        // Receives the plain text, the styled Spanned, the system primary color and all four
        // pairs, spread from an array into the vararg.
        ResourceUtils.stressTextViewText(
            textView, str.toString(), str,
            CommonUtils.getSystemColor(
                com.vivo.common.R.color.os4_normal_system_primary_color
            ),
            *arrayOf<TextViewClickablePair>(
                emailLinkPair,
                privacyPolicyPair,
                childPrivacyUrlPair,
                emailLinkPair2
            )
        )
    }

    /**
     * 点击联系邮箱 - 第一处
     */
    private class EmailLinkSpan(@param:NonNull private val activity: PrivacyPolicyActivity) : ClickableSpan() {
        /**
         * Each span keeps the activity only to reach its applicationContext when opening the
         * mailto link.
         */
        override fun onClick(@NonNull widget: View) {
            ResourceUtils.openTheWebPage(
                activity.applicationContext,
                "mailto:privacy@company.example",
                false
            )
        }

        /**
         * Only the underline is set here. The text color is not changed in this method.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds?.isUnderlineText = true
        }
    }

    /**
     * 替换 点击联系邮箱
     */
    private class EmailLinkPair(@NonNull text: String, @NonNull span: ClickableSpan) :
        TextViewClickablePair(text, span)

    /**
     * 点击隐私政策 - 第二处
     */
    private class PrivacyPolicySpan(@param:NonNull private val activity: PrivacyPolicyActivity) : ClickableSpan() {
        override fun onClick(@NonNull widget: View) {
            ResourceUtils.openTheWebPage(
                activity.applicationContext,
                "https://www.company.example/about/privacy-policy",
                false
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            ds?.isUnderlineText = true
        }
    }

    /**
     * 替换 点击隐私政策
     */
    private class PrivacyPolicyUrlPair(@NonNull text: String, @NonNull span: ClickableSpan) :
        TextViewClickablePair(text, span)

    /**
     * 点击未成年人隐私政策 - 第三处
     */
    private class ChildPrivacySpan(@param:NonNull private val activity: PrivacyPolicyActivity) : ClickableSpan() {
        override fun onClick(@NonNull widget: View) {
            ResourceUtils.openTheWebPage(
                activity.applicationContext,
                "https://privacy.company.example/#/privacy-child", false
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            ds?.isUnderlineText = true
        }
    }

    /**
     * 替换 点击未成年人隐私政策
     */
    private class PrivacyUrlPair(
        @NonNull text: String,
        @NonNull span: ChildPrivacySpan
    ) : ResourceUtils.TextViewClickablePair(text, span)

    /**
     * 点击联系邮箱 - 第四处
     */
    private class EmailLinkSpanSecondary(@param:NonNull private val activity: PrivacyPolicyActivity) : ClickableSpan() {
        override fun onClick(@NonNull widget: View) {
            ResourceUtils.openTheWebPage(
                activity.applicationContext,
                "mailto:privacy@company.example",
                false
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            ds?.isUnderlineText = true
        }
    }

    /**
     * 替换 点击联系邮箱
     */
    private class EmailLinkPairSecondary(
        @NonNull textSecondary: String,
        @NonNull spanSecondary: EmailLinkSpanSecondary
    ) : TextViewClickablePair(textSecondary, spanSecondary, 1)

    /**
     * SETUP_WIZARD_PKG is compared with the "source" extra to decide whether links are attached.
     */
    private companion object {
        const val TAG = "PrivacyPolicyActivity"
        const val SETUP_WIZARD_PKG = "com.vivo.setupwizard"
    }
}
