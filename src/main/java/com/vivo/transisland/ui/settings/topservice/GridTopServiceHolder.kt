/*
 * Binds one service cell of a sortable grid: each bind loads the icon through Glide, sets the
 * badge and label, records the cell type, and rebuilds the accessibility delegate for that cell.
 * The type stored by bind then steers both the TalkBack actions and whether a long-click listener
 * is attached, so bind has to run before setClickCallback. Font-size limits and the overseas
 * text-break settings are applied once, when the holder is created.
 */
package com.vivo.transisland.ui.settings.topservice

import android.graphics.drawable.Drawable
import android.text.Layout
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.torviria.core.utils.VFontSizeLimitUtils
import com.vivo.common.dragdrop.ui.view.IconImageView
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.transisland.R
import com.vivo.transisland.ui.settings.SortTopServiceActivity

class GridTopServiceHolder(mRoot: View) : SortBaseHolder(mRoot) {
    private val logTag: String = "SortGridHolder"

    /**
     * Nullable, so click and accessibility wiring is skipped without error when the layout has no
     * content container.
     */
    val contentLayout: LinearLayout? = mRoot.findViewById(R.id.content)

    val iconView = mRoot.findViewById<IconImageView>(R.id.icon)
    val iconBadgeView = mRoot.findViewById<ImageView>(R.id.iconbadge)
    val textView = mRoot.findViewById<TextView>(R.id.text1)


    /**
     * Both fields keep the last non-null value seen in bind, so a null in new data leaves the
     * earlier item's value in place.
     */
    private var packageName: String? = null
    private var activityName: String? = null

    init {
        // Runs once per holder, not per bind, so these text settings carry over to every item
        // later bound to this holder.
        VFontSizeLimitUtils.resetFontsizeIfneeded(textView?.context, textView, 4)
        if (SystemUtils.isOverseas()) {
            applyTextBreakStrategy()
        }
    }

    /**
     * A new delegate is built on every bind so it captures the current data, while dataType is
     * read only when TalkBack asks for node info and so reflects the latest bind.
     */
    private fun setupAccessibilityDelegate(data: ShareGridData) {
        contentLayout?.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val resource = itemView.context.resources
                val name = data.appName
                val label = data.name
                // Persisted cells get a click action labelled with the minus hint and a long-click
                // action labelled for drag sorting; other cells get only a click action labelled
                // for adding.
                if (dataType == SortDataType.GRID_PERSIST) {
                    // 常驻图标
                    info.contentDescription =
                        resource.getString(com.vivo.common.R.string.talkback_has_top_service) + "-" + name + "-" + label
                    val minusString = resource.getString(com.vivo.common.R.string.sort_minus_hint_description)
                    val dragString = resource.getString(com.vivo.common.R.string.talkback_drag_sort)
                    info.addAction(
                        AccessibilityNodeInfo.AccessibilityAction(
                            AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK.id,
                            minusString
                        )
                    )
                    info.addAction(
                        AccessibilityNodeInfo.AccessibilityAction(
                            AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK.id,
                            dragString
                        )
                    )
                } else {
                    // For example, appName "Notes" and name "Scan" give the description
                    // "Notes-Scan".
                    info.contentDescription = "$name-$label"
                    val addString = resource.getString(com.vivo.common.R.string.talkback_top_this_service)
                    info.addAction(
                        AccessibilityNodeInfo.AccessibilityAction(
                            AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK.id,
                            addString
                        )
                    )
                    // 可选图标
                }
            }
        }
    }

    /**
     * Called only from init when SystemUtils.isOverseas() is true; it switches the label to
     * high-quality line breaking with full hyphenation.
     */
    private fun applyTextBreakStrategy() {
        textView.breakStrategy = Layout.BREAK_STRATEGY_HIGH_QUALITY
        textView.hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_FULL
    }

    override fun bind(
        data: ShareDataBean,
        addClickEnable: Boolean,
        mDataManager: SortDataManager?
    ) {
        // Data that is not ShareGridData is ignored, leaving the views as the previous bind left
        // them.
        when (data) {
            is ShareGridData -> {
                sortKey = data.id
                val context=itemView.context
                // Both listener callbacks return true, which tells Glide the event is handled: on
                // success the drawable is set by hand, and on failure no error image is applied,
                // so the icon keeps whatever it showed before.
                Glide.with(context)
                    .load(data.icon)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            return true
                        }
                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            iconView.setImageDrawable(resource)
                            return true
                        }
                    }).into(iconView)
                iconBadgeView?.setImageDrawable(data.badgeIcon)
                // The elvis keeps the old label when name is null, which on a recycled holder
                // means the previous item's text.
                textView?.text = data.name ?: textView?.text

                textView?.isSelected = true
                activityName = data.activityName ?: activityName
                packageName = data.packageName ?: packageName
                // Set before the alpha branch below and before setClickCallback, both of which
                // read it.
                dataType = data.type
                LogUtils.d(logTag, "setData mType:" + dataType + " mAddClickEnable:" + addClickEnable)
                if (dataType == SortDataType.GRID_UNPERSIST) {
                    // The badge is dimmed to 0.3 when adding is disabled. Only unpersisted cells
                    // are dimmed, and persisted cells' alpha is reset to 1.0.
                    iconBadgeView.alpha = if (addClickEnable) 1.0f else 0.3f
                } else {
                    iconBadgeView.alpha = 1.0f
                }
                setupAccessibilityDelegate(data)
            }
        }
    }

    /**
     * Wires the given listener as the short-click handler of the content container; passing null
     * clears it.
     */
    override  fun setDragCallback(listener: SortTopServiceActivity.GridItemClickListener?) {
        contentLayout?.setOnClickListener(listener)
    }

    /**
     * Attaches the long-click listener only to persisted cells, judged by the dataType from the
     * latest bind, so this call must come after bind.
     */
    override fun setClickCallback(listener: SortTopServiceActivity.GridItemLongClickListener?) {
        if (dataType==SortDataType.GRID_PERSIST){
            contentLayout?.setOnLongClickListener(listener)
        }
    }

}
