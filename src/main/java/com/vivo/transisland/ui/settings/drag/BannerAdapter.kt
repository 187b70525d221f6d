/*
 * Binds a list of BannerBean items to RecyclerView rows, each showing a title, a content text and
 * a Lottie animation. onCreateViewHolder inflates the item layout, and BannerViewHolder looks up
 * its four views once. onBindViewHolder then fills the text, picks colours and sizes by tablet or
 * phone and by night mode, and loads the light or dark animation file. Playback follows window
 * attachment: attaching a row plays its animation and detaching pauses it, so rows that are off
 * the window do not keep animating.
 */
package com.vivo.transisland.ui.settings.drag

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.torviria.core.utils.VResUtils
import com.vivo.common.R
import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.NightModeUtils
import com.vivo.common.dragdrop.utils.ProductUtils
import com.vivo.common.dragdrop.utils.ResourceUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.transisland.R.id
import com.vivo.transisland.R.layout

class BannerAdapter(
    private val mContext:Context,
    private val mList: List<BannerBean>
) :  RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    /**
     * Hands off to startAnimation, which also runs the base adapter's attach hook before playing.
     */
    override fun onViewAttachedToWindow(holder: BannerViewHolder) {
        startAnimation(holder)
    }

    override fun onViewDetachedFromWindow(holder: BannerViewHolder) {
        stopAnimation(holder)
    }

    /**
     * The position comes from RecyclerView and stays below getItemCount, which is mList.size, so
     * the list lookup is not range checked here.
     */
    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        val item = mList[position]
        holder.run {
            titleView.text = item.title
            contentView.text = item.content
            // The tablet branch uses a fixed 380 dp animation width, 12 sp content text and at
            // least two content lines. At night it uses the same colour resources as the phone
            // branch.
            if (ProductUtils.isPadDevice()) {
                if (NightModeUtils.isNightMode()) {
                    titleView.setTextColor(ResourceUtils.getColor(R.color.super_drag_banner_title_pad_night))
                    contentView.setTextColor(ResourceUtils.getColor(R.color.super_drag_banner_content_pad_night))
                } else {
                    titleView.setTextColor(ResourceUtils.getColor(R.color.super_drag_banner_title_pad))
                    contentView.setTextColor(ResourceUtils.getColor(R.color.super_drag_banner_content_pad))
                }
                contentView.textSize = 12f
                val params = animationView.layoutParams
                params.width = VResUtils.dp2Px(380)
                // In landscape the tablet animation is 216 dp tall; in portrait it is 230 dp.
                params.height =
                    if (ScreenUtils.isLandSpace()) VResUtils.dp2Px(216) else VResUtils.dp2Px(230)
                animationView.layoutParams = params
                contentView.minLines = 2
            } else {
                if (NightModeUtils.isNightMode()) {
                    LogUtils.d(TAG,"isNightMode true")
                    titleView.setTextColor(ResourceUtils.getColor(R.color.super_drag_banner_title_pad_night))
                    contentView.setTextColor(ResourceUtils.getColor(R.color.super_drag_banner_content_pad_night))
                } else {
                    LogUtils.d(TAG,"isNightMode false")
                    titleView.setTextColor(ResourceUtils.getColor(R.color.super_drag_banner_title))
                    contentView.setTextColor(ResourceUtils.getColor(R.color.super_drag_banner_content))
                }
                val params = animationView.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The height is 236 dp multiplied by the drag clip scale factor, so a factor of
                // 0.5 gives dp2Px(118).
                params.height = VResUtils.dp2Px(
                    236 *
                            DragAndDropConstantUtils.getDRAG_CLIP_DATA_VIEW_SCALE()
                )
                animationView.layoutParams = params
                contentView.minLines = 3


                // Overseas builds use single line spacing; others use 1.3 times the line height,
                // with no extra spacing added.
                val lineSpacingMultiplier =
                    if (SystemUtils.isOverseas()) 1.0f else 1.3f
                contentView.setLineSpacing(0f, lineSpacingMultiplier)
            }

            // 设置动画
            animationView.run {
                visibility = View.VISIBLE
                // The composition is loaded without being kept in Lottie's composition cache.
                setCacheComposition(false)
                // A repeat count of 5 plays the animation six times in total for each play call,
                // and then it stops.
                repeatCount = 5
                // The light or dark file is chosen when the row is bound, so a row shows a night
                // mode change only after it is bound again.
                setAnimation(if (!NightModeUtils.isNightMode()) item.lottieFileName else item.lottieFileNameDark)
                NightModeUtils.setNightMode(this, 0)

            }

            itemLayout.run {
                // Accessibility reads the title and content as one announcement, separated by a
                // newline, taken from the text set just above.
                contentDescription = "${titleView.text}\n${contentView.text}"
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BannerViewHolder {
        // 布局填充
        val itemView = LayoutInflater.from(mContext)
            .inflate(layout.super_drag_banner_item, parent, false)
        return BannerViewHolder(itemView)
    }

    class BannerViewHolder : RecyclerView.ViewHolder{

        val titleView: TextView
        val contentView: TextView
        val animationView: LottieAnimationView
        val itemLayout: LinearLayout


        /**
         * The lookups run once per holder and are reused every time the holder is bound again.
         */
        constructor(itemView: View) : super(itemView){
            titleView = itemView.findViewById(id.title)
            contentView = itemView.findViewById(id.content)
            animationView = itemView.findViewById(id.animation_view)
            itemLayout = itemView.findViewById(id.ll_item_super_drag_banner)
        }

    }


    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Pairs with stopAnimation, so a row's animation runs only while it is attached to the window.
     */
    fun startAnimation(holder: BannerViewHolder){
        super.onViewAttachedToWindow(holder)
        holder.animationView.playAnimation()
    }

    fun stopAnimation(holder: BannerViewHolder){
        super.onViewDetachedFromWindow(holder)
        holder.animationView.pauseAnimation()
    }


    companion object{
        private const val TAG = "BannerAdapter"
    }

}
