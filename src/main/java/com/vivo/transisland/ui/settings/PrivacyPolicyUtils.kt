/*
 * Builds the settings subtitle text, in which the privacy policy title becomes a recoloured link
 * that opens PrivacyPolicyActivity. getSubtitleSpan formats the text, then places a
 * PrivacyPolicySpan and a colour span over the title's character range; the span handles the tap
 * and reports the event.
 */
package com.vivo.transisland.ui.settings

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ResourceUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils

object PrivacyPolicyUtils {

    fun getSubtitleSpan(context: Context?): SpannableString {
        val trans_island_privacy_title = ResourceUtils.getString(com.vivo.common.R.string.trans_island_privacy_title)
        val formatSummary = String.format(
            ResourceUtils.getString(com.vivo.common.R.string.settings_atom_island_item_title),
            trans_island_privacy_title
        )
        // For example, a format of "Read %s" and a title of "Privacy Policy" give "Read Privacy
        // Policy", so both spans run from index 5 to 19.
        val privacyIndex = formatSummary.indexOf(trans_island_privacy_title)
        val startIndex = privacyIndex
        val endIndex = privacyIndex + trans_island_privacy_title.length
        val subtitleSpan = SpannableString(formatSummary)
        val privacyPolicySpan = PrivacyPolicySpan(context)

        // If the formatted text lacks the title, indexOf gives -1 and setSpan throws; the error is
        // logged and the plain text is returned without spans.
        try {
            subtitleSpan.setSpan(privacyPolicySpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            subtitleSpan.setSpan(
                ForegroundColorSpan(CommonUtils.getSystemColor(com.vivo.common.R.color.os4_normal_system_primary_color)),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } catch (e: Exception) {
            LogUtils.e("PrivacyPolicyUtils", "getSubtitleSpan error: ${e.message}", e)
        }

        return subtitleSpan
    }

    class PrivacyPolicySpan(private val context: Context?) : ClickableSpan() {

        override fun onClick(widget: View) {
            val intent = Intent()
            // The component is resolved against the application instance, but the activity starts
            // from the span's own context; with a null context nothing opens, yet the event is
            // still reported.
            intent.setClass(CommonApplication.getInstance(), PrivacyPolicyActivity::class.java)
            context?.startActivity(intent)
            TraceUtils.reportEvent_10009("1")
        }

        /**
         * Because super is not called, the default link colour and underline are never applied, so
         * the colour comes only from the ForegroundColorSpan.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds?.isUnderlineText = false
        }
    }


}
