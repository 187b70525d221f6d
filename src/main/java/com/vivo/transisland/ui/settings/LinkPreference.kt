/*
 * Hosts a single title text that may contain clickable links, using its own link_preference
 * layout. The text is only stored until the view is bound; binding then copies it into the title
 * TextView, turns on link handling and sets the side margins.
 */
package com.vivo.transisland.ui.settings

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.torviria.core.utils.VPixelUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.transisland.R

/**
 * 可点击链接的 Preference
 */
class LinkPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Null until setText is called. A later setText only takes effect on the next
     * onBindViewHolder.
     */
    private var text: CharSequence? = null
    private val marginSmall = VPixelUtils.dp2Px(4f)
    private val marginLarge = VPixelUtils.dp2Px(24f)

    init {
        layoutResource = R.layout.link_preference
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        (holder.findViewById(R.id.title) as TextView).apply {
            text = this@LinkPreference.text
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
            val layoutParams = this.layoutParams as? RelativeLayout.LayoutParams
            // When checkOSRVersion(15f) is true, both margins are 4dp; otherwise they are 24dp. If
            // the title's params are not RelativeLayout.LayoutParams, the safe calls skip both
            // margins.
            if (SystemUtils.checkOSRVersion(15f)) {
                layoutParams?.marginStart = marginSmall
                layoutParams?.marginEnd = marginSmall
            } else {
                layoutParams?.marginStart = marginLarge
                layoutParams?.marginEnd = marginLarge
            }
        }
    }

    fun setText(textView: CharSequence) {
        this.text = textView
    }
}
