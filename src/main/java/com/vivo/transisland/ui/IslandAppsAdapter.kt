/*
 * Shows a list of app entries, first as placeholder icons that pulse in alpha and then as real
 * icons that all fade in together once their loads finish. The adapter starts with maxBreatherSize
 * empty IntentionService entries. setAppData swaps in the real list, and each bind calls loadIcon,
 * whose Glide callbacks feed updateLoadingAnimation. When every leading icon has loaded or failed,
 * one 200 ms AnimatorSet fades in the icons and name colours, and its end or cancel sets
 * loadingOver and clears the shared lists through resetLoadingState. Selection is kept as two
 * indices that callers read and write, while AppViewHolder carries each item's scale animations,
 * driven either by a spring or by a fixed grow-and-shrink sequence.
 */
package com.vivo.transisland.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView


import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.torviria.core.utils.VReflectionUtils
import com.torviria.core.utils.VRoundedCornerDrawable
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.ui.view.IconImageView
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.DensityUtils
import com.vivo.common.dragdrop.utils.FontWeightUtil
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ResourceUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.intentservice.bean.IntentionService
import com.vivo.transisland.R
import com.vivo.transisland.TransIslandUtils
import island.geometry.applyIslandSize
import island.geometry.applyIslandStyle


import callback.AnimationEndCallback

/**
 * maxBreatherSize is both the number of placeholder rows created at construction and the upper
 * bound for breatherSize, the count of leading positions that take part in the loading animation.
 */
class IslandAppsAdapter(private val context: Context, private val maxBreatherSize: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced as a whole by setAppData rather than changed in place; the init block is the only
     * place in this class that adds entries to it.
     */
    private var appItems: List<IntentionService?>
    /**
     * RecyclerView.NO_POSITION is -1, so the starting value already means no selection.
     */
    private var selectedPosition = -1
    private var lastSelectedPosition = -1
    private var labelVisible = false
    private var listener: IslandStateCallback? = null
    /**
     * True once setAppData has received a non-empty list; together with loadingOver it decides
     * whether a bind starts breathing, hides the icon for the fade-in, or shows the icon plainly.
     */
    private var hasAppData = false
    /**
     * Every placeholder pulse joins this one set through breathBuilder, so the pulses start
     * together and are cancelled together.
     */
    private var breathAnimatorSet: AnimatorSet? = null
    private var breathBuilder: AnimatorSet.Builder? = null

    private val logTag = "TransIslandAppsAdapter"
    private var loadingAnimatorSet: AnimatorSet? = null
    /**
     * Set to true when the fade-in ends or is cancelled, or when an empty list arrives, and never
     * set back to false in this class; after that, binds and loads skip every loading step.
     */
    private var loadingOver = false
    /**
     * Holds two animators per loaded holder, one for the name colour and one for the icon alpha,
     * played together by loadingAnimatorSet.
     */
    private var loadingAnimators: MutableList<Animator?> = ArrayList<Animator?>()
    /**
     * Holders whose leading icon loaded during the loading phase; the fade-in test counts them,
     * and cancelAnimations walks them to stop their scale animations.
     */
    private var loadedHolders: MutableList<AppViewHolder> = ArrayList<AppViewHolder>()
    /**
     * Each failed leading load lowers the number of successes needed before the fade-in starts.
     */
    private var loadingFailCount = 0
    /**
     * Shrinks to the real list size when fewer items arrive than maxBreatherSize: with
     * maxBreatherSize 5 and 3 items it becomes 3.
     */
    private var breatherSize = maxBreatherSize

    init {
        // Placeholder entries shown as breathing icons until real data arrives
        appItems = ArrayList<IntentionService?>()
        // The half-open range 0..<maxBreatherSize adds exactly maxBreatherSize entries; with 0 the
        // list stays empty.
        for (index in 0..<maxBreatherSize) {
            appItems += IntentionService()
        }
    }

    /**
     * Keeps the outgoing index in lastSelectedPosition, so callers can still reach the previously
     * selected item after the selection is cleared.
     */
    fun clearSelection() {
        lastSelectedPosition = selectedPosition
        selectedPosition = RecyclerView.NO_POSITION
        LogUtils.d(
            logTag,
            "cancelSelect:mLastSelectPosition:" + lastSelectedPosition + ",mCurrentSelectPosition:" + selectedPosition
        )
    }

    fun getAppItems(): List<IntentionService?> {
        return appItems
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun getLastSelectedPosition(): Int {
        return lastSelectedPosition
    }

    fun getLabelVisible(): Boolean {
        return labelVisible
    }

    /**
     * Checks both for no selection and for an index past the end, since setSelectedPosition stores
     * any value and setAppData can shorten the list.
     */
    fun getSelectedService(): IntentionService? {
        return if (selectedPosition != RecyclerView.NO_POSITION && appItems.size > selectedPosition) appItems.get(
            selectedPosition
        ) else null
    }

    fun getSelectedPositionOrNone(): Int {
        return if (selectedPosition == RecyclerView.NO_POSITION) -1 else selectedPosition
    }

    /**
     * Changes neither lastSelectedPosition nor any bound view; callers that track the previous
     * index set it through setLastSelectedPosition.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        LogUtils.d(
            logTag,
            "onItemSelect:mLastSelectPosition:" + lastSelectedPosition + ",mCurrentSelectPosition:" + selectedPosition
        )
    }

    /**
     * loadingFailCount is reset so the new list's failures are counted from zero. An empty list
     * ends the loading phase at once, because with no rows no icon load would ever call
     * updateLoadingAnimation to end it. notifyDataSetChanged then rebinds every row under the new
     * state.
     */
    fun setAppData(mAppInfoList: List<IntentionService?>, showLabel: Boolean) {
        appItems = mAppInfoList
        this.labelVisible = showLabel
        this.loadingFailCount = 0
        this.hasAppData = !mAppInfoList.isEmpty()
        breatherSize = Math.min(maxBreatherSize, mAppInfoList.size)
        if (!loadingOver && !hasAppData) {
            loadingOver = true
            resetLoadingState("empty")
        }
        notifyDataSetChanged()
    }

    /**
     * Stops the shared breath and loading sets and drops their references so they are rebuilt on
     * next use, then cancels the spring and scale set of each holder still listed in
     * loadedHolders.
     */
    fun cancelAnimations() {
        if (breathAnimatorSet != null) {
            breathAnimatorSet!!.cancel()
            breathAnimatorSet = null
        }
        if (loadingAnimatorSet != null) {
            loadingAnimatorSet!!.cancel()
            loadingAnimatorSet = null
        }
        for (holder in loadedHolders) {
            if (holder.getScaleSpring() != null) {
                holder.getScaleSpring()!!.cancel()
            }
            if (holder.getScaleAnimatorSet() != null) {
                holder.getScaleAnimatorSet()!!.cancel()
            }
        }
    }

    fun setListener(listener: IslandStateCallback?) {
        this.listener = listener
    }

    fun setLastSelectedPosition(lastSelectedPosition: Int) {
        this.lastSelectedPosition = lastSelectedPosition
        LogUtils.d(
            logTag,
            "onItemSelect:mLastSelectPosition:" + lastSelectedPosition + ",mCurrentSelectPosition:" + selectedPosition
        )
    }

    override fun getItemCount(): Int {
        return appItems.size
    }

    /**
     * The tag only labels the log line. Dropping breathBuilder and breathAnimatorSet means a later
     * startBreathing call builds a new set instead of adding to a cancelled one, and clearing both
     * lists means no later count or cancel uses holders from the previous load.
     */
    fun resetLoadingState(tag: String) {
        LogUtils.i(logTag, "loading animator " + tag + ". size:" + breatherSize)
        breathAnimatorSet?.cancel()
        breathBuilder = null
        breathAnimatorSet = null
        loadingAnimators.clear()
        loadedHolders.clear()
    }

    /**
     * Reports every bound position to the listener before anything else, then stores the position
     * as the item view's tag. Rows whose service has no info or no aieAppInfo return early and
     * keep whatever the recycled view last showed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        listener?.onIndexChanged(position)

        holder.itemView.setTag(position)
        if (holder is AppViewHolder) {
            val service = appItems.get(position)

            val info = service!!.intentionServiceInfo
            if (info == null) {
                return
            }

            val aieAppInfo = info.aieAppInfo
            if (aieAppInfo == null) {
                return
            }

            // Placeholders pulse only before any real data has arrived; each bind of a leading
            // position adds one animator to the shared breath set.
            if (!loadingOver && !hasAppData && position < breatherSize) {
                startBreathing(holder.getBreathIcon(), position)
            }

            // While real data is loading, leading icons start fully transparent so the combined
            // fade-in can reveal them; in every other case the alpha goes back to 1, which also
            // restores a recycled view left at 0.
            if (hasAppData && !loadingOver && position < breatherSize) {
                holder.getAppIcon()?.setAlpha(0f)
            } else if (holder.getAppIcon()?.getAlpha() != 1f) {
                holder.getAppIcon()?.setAlpha(1f)
            }
            // Stored on the holder because getItemTextColor and updateScale both read it to choose
            // the selected text colour.
            holder.setTypeSupported(aieAppInfo.isTypeSupport)
            loadIcon(holder, position)

            holder.getMirrorIcon()
                ?.setVisibility(if (aieAppInfo.isMirror) View.VISIBLE else View.GONE)
            if (labelVisible) {
                holder.getAppName()?.setVisibility(View.VISIBLE)
                val appName = aieAppInfo.appName
                // The text and content description are reset only when the name differs from what
                // the view shows, or when the name is null. The description joins applicationName,
                // the name (empty if null) and a string resource with hyphens.
                if (appName == null || !appName.equals(holder.getAppName()?.getText())) {
                    holder.getAppName()?.setText(aieAppInfo.appName)

                    val packageName = aieAppInfo.applicationName
                    val label = aieAppInfo.appName ?: ""
                    val talkback =
                        ResourceUtils.getString(com.vivo.common.R.string.island_appicon_talkback_3)
                    holder.getAppName()
                        ?.setContentDescription(packageName + "-" + label + "-" + talkback)
                }
            } else {
                holder.getAppName()?.setVisibility(View.INVISIBLE)
            }
            // Applied on each bind, and only when both system checks pass; onScaleUpdate later
            // rewrites the same style with a brightness that follows the spring value.
            if (CommonUtils.isGreaterThanOS6() && CommonUtils.isSupportRealtimeBlur(context)) {
                holder.getAppName()?.let {
                    it.applyIslandSize(
                        152,
                        1,
                        2
                    )
                    it.applyIslandStyle(
                        0.15f,
                        0f,
                        0x737373,
                        0.9f,
                        0,
                        0,
                        0f,
                        0,
                        1f,
                        0
                    )
                }
            }
            FontWeightUtil.setFontWeight50(holder.getAppName())
            if (SystemUtils.isSystemLayoutRtl(context)) {
                holder.getAppName()?.setTextDirection(View.TEXT_DIRECTION_RTL)
            }

            // With corner support, the first item gets the card margin at its start and the others
            // get the card offset converted to physical pixels, while only the last item gets an
            // end margin. Without it, only the outer edges of the first and last items get 10 dp.
            // A single item gets both margins. The margins are recomputed on every bind because a
            // recycled view can move between the first, middle and last positions.
            if (ScreenUtils.isSupportCorner()) {
                val params: RecyclerView.LayoutParams? =
                    holder.getRlContainer()?.getLayoutParams() as? RecyclerView.LayoutParams
                params?.setMarginStart(if (position == 0) (TransIslandUtils.getCardMargin()) else DensityUtils.dpPhysical(
                    TransIslandUtils.getCardOffset().toFloat()
                ))
                params?.setMarginEnd(if (position == (getItemCount() - 1)) (TransIslandUtils.getCardMargin()) else 0)
                holder.getRlContainer()?.setLayoutParams(params)
            } else {
                val params = holder.getRlContainer()?.getLayoutParams() as? RecyclerView.LayoutParams
                params?.setMarginStart(if (position == 0) DensityUtils.dpPhysical(10f) else 0)
                params?.setMarginEnd(if (position == (getItemCount() - 1)) DensityUtils.dpPhysical(10f) else 0)
                holder.getRlContainer()?.setLayoutParams(params)
            }
        }
    }

    /**
     * Inflates through the density context so the item's dimensions resolve under it.
     * getItemViewType is not overridden, so every row uses this one layout and viewType is
     * ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(DensityUtils.getDensityContext(parent.context))
            .inflate(R.layout.trans_island_prefs_support_app_item, parent, false)
        return AppViewHolder(layout)
    }

    /**
     * An item counts as selected when its holder's bindingAdapterPosition equals selectedPosition.
     * A selected item is white when its type is supported and 30% alpha white when it is not,
     * while every other item uses island_app_textcolor.
     */
    private fun getItemTextColor(position: AppViewHolder): Int {
        val itemTextColor: Int
        if (position.bindingAdapterPosition == selectedPosition) {
            itemTextColor = if (position.isTypeSupported())
                ResourceUtils.getColor(com.vivo.common.R.color.white) else Color.argb(0.3f, 1f, 1f, 1f)
        } else {
            itemTextColor = ResourceUtils.getColor(com.vivo.common.R.color.island_app_textcolor)
        }
        return itemTextColor
    }

    /**
     * Each placeholder pulses its alpha between 0.1 and 0.2 over one second, reversing forever,
     * delayed by 250 ms per position, so position 3 starts at 750 ms. The first call creates the
     * set and anchors breathBuilder on its animator, and later calls attach with with(). The set
     * starts only when position breatherSize - 1 binds, so the earlier pulses wait for it.
     */
    private fun startBreathing(breathIcon: IconImageView?, position: Int) {
        val drawable = VRoundedCornerDrawable(
            DensityUtils.dpPhysical(15f),
            ResourceUtils.getColor(com.vivo.common.R.color.white)
        )
        breathIcon?.setAlpha(0.1f)
        breathIcon?.setImageDrawable(drawable)
        val breathingAnimator = ObjectAnimator.ofFloat(breathIcon, "alpha", 0.1f, 0.2f)
        if (breathingAnimator != null) {
            breathingAnimator.setDuration(1000)
        }
        if (breathingAnimator != null) {
            breathingAnimator.setRepeatCount(ValueAnimator.INFINITE)
        }
        if (breathingAnimator != null) {
            breathingAnimator.setRepeatMode(ObjectAnimator.REVERSE)
        }
        if (breathingAnimator != null) {
            breathingAnimator.setInterpolator(PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f))
        }
        if (breathingAnimator != null) {
            breathingAnimator.setStartDelay((250 * position).toLong())
        }
        if (breathAnimatorSet == null) {
            breathAnimatorSet = AnimatorSet()
            breathBuilder = breathAnimatorSet!!.play(breathingAnimator)
        } else {
            breathBuilder?.with(breathingAnimator)
        }
        if (position == breatherSize - 1) {
            breathAnimatorSet?.start()
        }
    }

    /**
     * Loads iconLink when it is non-empty and iconRes otherwise, with iconRes also serving as the
     * error fallback. The listener drives the loading phase: successes and failures at leading
     * positions both call updateLoadingAnimation, which starts the fade-in once their counts add
     * up to breatherSize.
     */
    private fun loadIcon(holder: AppViewHolder, position: Int) {
        val aieAppInfo = appItems.get(position)!!.intentionServiceInfo.aieAppInfo
        LogUtils.d(logTag, "loadIcon------- appName:" + aieAppInfo!!.appName + " iconLink:" + aieAppInfo.iconLink)
        if (holder.getAppIcon() != null) {
            Glide.with(context).load(
                if (aieAppInfo.iconLink.isEmpty()) aieAppInfo.iconRes else aieAppInfo.iconLink
            ).error(aieAppInfo.iconRes)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        LogUtils.e(
                            logTag,
                            "onLoadFailed: hasData=" + hasAppData + ",isLoadingOver=" + loadingOver + ", pos:" + position + ", breatherSize:" + breatherSize
                        )
                        // Only failures at leading positions during the loading phase are counted.
                        // Returning false lets Glide go on to show the error drawable.
                        if (hasAppData && !loadingOver && position < breatherSize) {
                            LogUtils.i(
                                logTag,
                                "pos:" + position + "==loadFail," + aieAppInfo.appName + "==>>" + e?.message + ' '
                            )
                            loadingFailCount += 1
                            updateLoadingAnimation(position, false)
                        }
                        return false
                    }

                    // Reached through onResourceReady with non-null arguments. The mask view is
                    // shown whenever the type is unsupported. During loading, this method sets the
                    // drawable itself, stores it in iconRes and returns true, so Glide does not
                    // set it a second time. Otherwise it hides the placeholder view and returns
                    // false, so Glide shows the resource normally.
                    fun onResourceSuccess(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable?>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        holder.getAppIcon()?.setHasMaskView(!aieAppInfo.isTypeSupport)
                        if (hasAppData && !loadingOver && position < breatherSize) {
                            aieAppInfo.iconRes = resource
                            holder.getAppIcon()?.setImageDrawable(resource)
                            // Added once per successful leading load; the fade-in test compares
                            // this list's size with breatherSize minus the failures.
                            loadedHolders.add(holder)
                            LogUtils.d(
                                logTag,
                                "====pos:" + position + " loadsucc: " + dataSource + "===========\n"
                            )
                            updateLoadingAnimation(position, true)

                            return true
                        }
                        holder.getBreathIcon()?.setVisibility(View.GONE)
                        return false
                    }

                    // Unwraps Glide's nullable arguments with !! and passes them to
                    // onResourceSuccess.
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return onResourceSuccess(
                            resource!!,
                            model!!,
                            target,
                            dataSource!!,
                            isFirstResource
                        )
                    }
                }).into(holder.getAppIcon()!!)
        }
    }

    /**
     * Hides the placeholder view once the fade-in passes alpha 0.4, so the real icon is mostly
     * opaque before the placeholder disappears beneath it.
     */
    private fun onLoadingAnimatorUpdate(holder: AppViewHolder?, animation: ValueAnimator) {
        val alpha = animation.getAnimatedValue() as Float
        if (alpha > 0.4f && ((holder!!.getBreathIcon() == null) || (holder.getBreathIcon()!!
                .getVisibility() != View.GONE))
        ) {
            holder.getBreathIcon()?.setVisibility(View.GONE)
        }
    }

    /**
     * After loading has ended, this only stops a breath set that is still running; positions at or
     * past breatherSize are ignored. Otherwise it starts the fade-in as soon as successes equal
     * breatherSize minus failures. For example, with breatherSize 4, three successes followed by
     * one failure meet the test on that failure call (3 == 4 - 1).
     */
    fun updateLoadingAnimation(position: Int, isLoadSucc: Boolean) {
        if (loadingOver || position >= breatherSize) {
            if (loadingOver) {
                if (breathAnimatorSet != null && breathAnimatorSet!!.isRunning()) {
                    breathAnimatorSet!!.cancel()
                    breathBuilder = null
                    breathAnimatorSet = null
                }
            }
            return
        } else {
            LogUtils.i(
                logTag,
                "loading animator：" + isLoadSucc + ",size:" + loadedHolders.size + ",loading info:" + loadingAnimators.size + ",breatherSize:" + breatherSize + " ,loadingFailSize:" + loadingFailCount
            )
            // Fade in all loaded icons together once every non-failed icon has loaded
            if (loadedHolders.size == breatherSize - loadingFailCount) {
                for (holder in loadedHolders) {
                    // Fades the name from ARGB 0, which is fully transparent, up to the colour
                    // getItemTextColor gives, in step with the icon's alpha.
                    val appNameAnimator = ObjectAnimator.ofArgb(
                        holder.getAppName(),
                        "textColor",
                        0,
                        getItemTextColor(holder)
                    )
                    val breatherViewAlpha: ObjectAnimator =
                        ObjectAnimator.ofFloat(holder.getAppIcon(), "alpha", 0.0f, 1.0f)
                    if (breatherViewAlpha != null) {
                        breatherViewAlpha.addUpdateListener { animation ->
                            this.onLoadingAnimatorUpdate(
                                holder,
                                animation
                            )
                        }
                    }
                    if (breatherViewAlpha != null) {
                        breatherViewAlpha.addListener(object : AnimatorListenerAdapter() {
                            // A cancelled fade leaves the icon fully visible rather than stuck
                            // partway.
                            override fun onAnimationCancel(animation: Animator) {
                                super.onAnimationCancel(animation)
                                holder.getAppIcon()?.setAlpha(1f)
                            }
                        })
                    }
                    loadingAnimators.add(appNameAnimator)
                    loadingAnimators.add(breatherViewAlpha as Animator?)
                }
                LogUtils.d(
                    logTag,
                    "loading animator:size:" + loadedHolders.size + ",loading info:" + loadingAnimators.size + ",breatherSize:" + breatherSize + " loadingFailSize:" + loadingFailCount
                )
                // The 200 ms duration and linear interpolator are set on the set, so they apply to
                // every child animator. Both end and cancel set loadingOver, so later binds and
                // loads take the plain path without any loading animation.
                loadingAnimatorSet = AnimatorSet()
                loadingAnimatorSet!!.setDuration(200)
                loadingAnimatorSet!!.setInterpolator(LinearInterpolator())
                loadingAnimatorSet!!.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        loadingOver = true
                        resetLoadingState("end")
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        loadingOver = true
                        resetLoadingState("cancel")
                    }
                })
                loadingAnimatorSet!!.playTogether(loadingAnimators)
                loadingAnimatorSet!!.start()
            }
        }
    }

    /**
     * Looks up the item's views once, resizes them from ratio-based dimensions, and owns two scale
     * animations: a spring built by updateScale and a fixed sequence from playScaleAnimation.
     */
    class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private var appIcon: IconImageView? = null
        private var breathIcon: IconImageView? = null
        private var appName: TextView? = null
        private var rlContainer: View? = null
        private var rootView: View? = null
        private var mirrorIcon: ImageView? = null

        private var scaleSpring: SpringAnimation? = null
        private var scaleAnimatorSet: AnimatorSet? = null
        private var typeSupported = false

        /**
         * When true, spring updates still restyle the name but leave the icon's scale as it is.
         */
        private var suppressScale = false
        /**
         * This view is not attached to any layout in this class. It is only handed to the SpringAnimation as its
         * argument.
         */
        private val springTarget: ImageView =
            ImageView(view.getContext())

        /**
         * findViewById can return null for each id, so every resize below is guarded by a null
         * check.
         */
        init {
            appIcon = view.findViewById<IconImageView?>(R.id.ivAppIcon)
            breathIcon = view.findViewById<IconImageView?>(R.id.ivAppIcon_breathview)
            appName = view.findViewById<TextView?>(R.id.tvAppName)
            rlContainer = view.findViewById<View?>(R.id.rl)
            rootView = view.findViewById<View?>(R.id.rootView)
            mirrorIcon = view.findViewById<ImageView?>(R.id.ivfenshen)
            // Burmese text gets a taller, centred name row.
            if (SystemUtils.isBurmeseLocale()) {
                if (appName != null) {
                    val layoutParams: RelativeLayout.LayoutParams =
                        appName!!.getLayoutParams() as RelativeLayout.LayoutParams
                    layoutParams.height = DensityUtils.getRatioDimen(R.dimen.island_tv_appname_height)
                    appName!!.setGravity(Gravity.CENTER)
                    appName!!.setLayoutParams(layoutParams)
                }
            }
            // With corner support, the row and root width both come from the hole size in physical
            // dp, and the root height comes from island_indicator_height.
            if (ScreenUtils.isSupportCorner()) {
                if (rlContainer != null) {
                    val params: RecyclerView.LayoutParams =
                        rlContainer!!.getLayoutParams() as RecyclerView.LayoutParams
                    params.width = (DensityUtils.dpPhysical(TransIslandUtils.getHoleSize().toFloat()))
                    rlContainer!!.setLayoutParams(params)
                }
                if (rootView != null) {
                    val params: RelativeLayout.LayoutParams =
                        rootView!!.getLayoutParams() as RelativeLayout.LayoutParams
                    params.width = (DensityUtils.dpPhysical(TransIslandUtils.getHoleSize().toFloat()))
                    params.height = (DensityUtils.getRatioDimen(R.dimen.island_indicator_height))
                    rootView!!.setLayoutParams(params)
                }
            }
            // The icon and the placeholder get the same size, so the placeholder sits exactly
            // beneath the icon.
            if (appIcon != null) {
                val params: RelativeLayout.LayoutParams =
                    appIcon!!.getLayoutParams() as RelativeLayout.LayoutParams
                params.width = (DensityUtils.getRatioDimen(R.dimen.island_item_icon_size))
                params.height = (DensityUtils.getRatioDimen(R.dimen.island_item_icon_size))
                appIcon!!.setLayoutParams(params)
            }
            if (breathIcon != null) {
                val params: RelativeLayout.LayoutParams =
                    breathIcon!!.getLayoutParams() as RelativeLayout.LayoutParams
                params.width = DensityUtils.getRatioDimen(R.dimen.island_item_icon_size)
                params.height = DensityUtils.getRatioDimen(R.dimen.island_item_icon_size)
                breathIcon!!.setLayoutParams(params)
            }
            VReflectionUtils.setNightMode(appIcon, 0)
        }

        /**
         * Copies the spring value to the icon's scale unless it is suppressed. The distance from 1
         * becomes a colour fraction of |value - 1| * 10, so 1.05 gives 0.5 and 1.1 gives 1.0. With
         * realtime blur, the name's style brightness moves between the two literal colours;
         * otherwise the text colour moves from island_app_textcolor towards selectColor.
         */
        private fun onScaleUpdate(
            selectColor: Int,
            anim: DynamicAnimation<*>?,
            value: Float,
            vel: Float
        ) {
            if (!suppressScale) {
                appIcon?.scaleX = value
                appIcon?.scaleY = value
            }
            if (CommonUtils.isGreaterThanOS6() && CommonUtils.isSupportRealtimeBlur(CommonApplication.getInstance()
                    .getApplicationContext())
            ) {
                if (appName != null) {
                    val brightness: Int? = ArgbEvaluator.getInstance()
                        .evaluate(Math.abs(value - 1) * 10, 0x737373, 0xFFFFFF) as? Int

                    if (brightness != null) {
                        appName!!.applyIslandStyle(
                            0f,
                            0f,
                            brightness,
                            Math.abs(value - 1) * 0f * 10 + 0.9f,
                            0,
                            0,
                            0f,
                            0,
                            1f,
                            0
                        )
                    }
                }
            } else {
                val itemTextColor: Int? = ArgbEvaluator.getInstance()
                    .evaluate(Math.abs(value - 1) * 10, ResourceUtils.getColor(com.vivo.common.R.color.island_app_textcolor), selectColor) as? Int
                if (itemTextColor != null) {
                    appName?.setTextColor(itemTextColor)
                }
            }
        }

        fun getBreathIcon(): IconImageView? {
            return breathIcon
        }

        fun getAppIcon(): IconImageView? {
            return appIcon
        }

        fun getScaleAnimatorSet(): AnimatorSet? {
            return scaleAnimatorSet
        }

        fun setScaleAnimatorSet(scaleAnimatorSet: AnimatorSet?) {
            this.scaleAnimatorSet = scaleAnimatorSet
        }

        fun getScaleSpring(): SpringAnimation? {
            return scaleSpring
        }

        fun setScaleSpring(scaleSpring: SpringAnimation?) {
            this.scaleSpring = scaleSpring
        }

        fun getRlContainer(): View? {
            return rlContainer
        }

        fun getAppName(): TextView? {
            return appName
        }

        fun isTypeSupported(): Boolean {
            return typeSupported
        }

        fun setTypeSupported(typeSupported: Boolean) {
            this.typeSupported = typeSupported
        }

        fun getMirrorIcon(): ImageView? {
            return mirrorIcon
        }

        /**
         * Builds the spring on the first call, starting from the icon's current scale and
         * animating SCALE_X of springTarget with damping ratio 1 and stiffness 200; onScaleUpdate
         * then copies its values onto the real views. Every call sets the spring's final position
         * to targetScale.
         */
        fun updateScale(targetScale: Float) {
            if (scaleSpring == null) {
                scaleSpring = SpringAnimation(
                    springTarget,
                    DynamicAnimation.SCALE_X
                )
                // Read once, when the spring is built, so a later setTypeSupported does not change
                // the colour this spring blends towards.
                val selectColor = if (typeSupported)
                    ResourceUtils.getColor(com.vivo.common.R.color.white) else Color.argb(0.3f, 1f, 1f, 1f)
                scaleSpring?.addUpdateListener { anim, value, vel ->
                    onScaleUpdate(
                        selectColor,
                        anim,
                        value,
                        vel
                    )
                }

                scaleSpring?.setSpring(
                    SpringForce()
                        .setDampingRatio(1f)
                        .setStiffness(200f)
                )
                scaleSpring?.setStartValue((if (appIcon != null) appIcon!!.getScaleX() else 1f))
            }
            if ((if (scaleSpring != null) scaleSpring?.spring else null) != null) {
                scaleSpring?.spring!!.setFinalPosition(targetScale)
            }
        }

        fun setNameSelected(selected: Boolean) {
            if (appName != null) {
                appName!!.setSelected(selected)
            }
        }

        fun setSuppressScale(suppressScale: Boolean) {
            this.suppressScale = suppressScale
        }

        /**
         * Grows the icon from its current scale (1.1 if there is no icon) to 1.2 over 300 ms, then
         * shrinks it back to 1 over another 300 ms. The shrink pair is chained after
         * scaleYAnimator, which runs together with scaleXAnimator, so it waits for the grow to
         * finish.
         */
        fun playScaleAnimation(onAnimationEnd: AnimationEndCallback) {
            val startScale: Float = if (appIcon != null) appIcon!!.getScaleX() else 1.1f
            val scaleXAnimator =
                ObjectAnimator.ofFloat(appIcon, "scaleX", startScale, 1.2f)
            scaleXAnimator.setInterpolator(
                PathInterpolator(
                    0.25f,
                    0.1f,
                    0.25f,
                    1f
                )
            )
            scaleXAnimator.setDuration(300)
            val scaleYAnimator =
                ObjectAnimator.ofFloat(appIcon, "scaleY", startScale, 1.2f)
            scaleYAnimator.setInterpolator(
                PathInterpolator(
                    0.25f,
                    0.1f,
                    0.25f,
                    1f
                )
            )
            scaleYAnimator.setDuration(300)
            val scaleXAnimatorBack =
                ObjectAnimator.ofFloat(appIcon, "scaleX", 1.2f, 1f)
            scaleXAnimatorBack.setInterpolator(
                PathInterpolator(
                    0.25f,
                    0.1f,
                    0.25f,
                    1f
                )
            )
            scaleXAnimatorBack.setDuration(300)
            val scaleYAnimatorBack =
                ObjectAnimator.ofFloat(appIcon, "scaleY", 1.2f, 1f)
            scaleYAnimatorBack.setInterpolator(
                PathInterpolator(
                    0.25f,
                    0.1f,
                    0.25f,
                    1f
                )
            )
            scaleYAnimatorBack.setDuration(300)
            // This stored set is the one cancelAnimations cancels; an Animator that is cancelled
            // also reports its end, so the callback runs in that case too.
            scaleAnimatorSet = AnimatorSet()
            scaleAnimatorSet!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    onAnimationEnd.invoke()
                }
            })
            scaleAnimatorSet!!.play(scaleXAnimator)?.with(scaleYAnimator)
            scaleAnimatorSet!!.play(scaleXAnimatorBack)?.with(scaleYAnimatorBack)
                ?.after(scaleYAnimator)
            scaleAnimatorSet!!.start()
        }
    }
}
