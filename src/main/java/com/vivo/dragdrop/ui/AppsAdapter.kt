/*
 * Shows a horizontal row of share targets as rounded icons with names, and launches the chosen app
 * for a particular user when an item is tapped. The host sets the public share fields (URIs, text,
 * MIME type, mode flags and targetUserId) before the user taps, because the click handler reads
 * them only at that moment. Each click picks one of three intents from those fields: a multi-file
 * share, a single-file share or a text share. It starts that intent through reflective calls to
 * UserHandle.of and Context.startActivityAsUser, then reports the tapped position to the
 * registered listener.
 */
package com.vivo.dragdrop.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.UserHandle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.vivo.common.dragdrop.data.bean.AppInfo
import com.vivo.common.dragdrop.utils.DensityUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ProductUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.ShareUtils
import com.vivo.common.dragdrop.utils.setTargetUserId
import com.vivo.common.dragdrop.utils.buriedpoint.FfpmUtils
import com.vivo.dragdrop.R

import java.lang.reflect.Method

/**
 * The list passed in is copied once in init, so later changes to appInfoList do not reach the
 * adapter.
 */
class AppsAdapter(private val context: Context, private val appInfoList: ArrayList<AppInfo>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = "AppsAdapter"
    /**
     * Declared as a List but created as an ArrayList, which is what lets init cast it and fill it.
     */
    private var displayList: List<AppInfo> = ArrayList();

    var imageUris: ArrayList<Uri>? = null
    var imageUri: Uri? = null
    var shareText: String = ""
    var shareAsText: Boolean = false
    var shareMultiple: Boolean = false;
    var mimeType: String = "*/*";

    /**
     * User id that every share intent is tagged with and launched as; it stays 0 unless the host
     * sets it.
     */
    var targetUserId: Int = 0

    private var itemClickListener: DragUiListener? = null

    private val corner by lazy {
        DensityUtils.dpPhysical(12f)
    }

    private val packageManager by lazy {
        context.packageManager
    }

    init {
        with(displayList) {
            this as ArrayList<AppInfo>
            addAll(appInfoList)
        }
    }

    private fun getPackageManager2() = packageManager

    private fun getCornerRadius() = corner

    fun setItemClickListener(itemClickListener: DragUiListener) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int = displayList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Stops RecyclerView from reusing this holder, so the edge margins set below are not
        // carried to items at other positions.
        holder.setIsRecyclable(false)
        if (holder is AppViewHolder) {
            val drawable: Drawable?
            val appInfo: ApplicationInfo? = try {
                // A package that is not found is logged and gives a null ApplicationInfo, which is
                // still passed on to getDrawable below.
                getPackageManager2()?.getApplicationInfo(
                    displayList[position].mPkgName,
                    PackageManager.GET_META_DATA
                )
            } catch (e: PackageManager.NameNotFoundException) {
                LogUtils.e(TAG, "onBindViewHolder" + e.message)
                null
            }
            drawable = getPackageManager2()?.getDrawable(displayList[position].mPkgName, displayList[position].mIconRes, appInfo)

            // Skipping the memory cache makes each bind decode the icon again; CenterCrop runs
            // before RoundedCorners so the corners are cut from the cropped square.
            var requestBuilder = Glide.with(context)
                .load(drawable)
                .skipMemoryCache(true)
                .transform(CenterCrop(), RoundedCorners(getCornerRadius())); // 裁剪圆角
            requestBuilder.into(holder.iconView)

            holder.nameView?.let {
                it.text = displayList[position].mAppName
            }

            holder.nameView?.let {
                it.setTextColor(context.resources.getColor(com.vivo.common.R.color.share_list_item_color))
            }

            // On pad devices the label is shrunk to 11sp, replacing the size from the layout.
            if (ProductUtils.isPadDevice()) {
                holder.nameView.textSize = 11f
            }

            // Only the outer ends of the row get a 14dp margin; with a single item only position 0
            // matches, so it gets marginStart but no marginEnd.
            if (0 == position) {
                (holder.rootView?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart =
                    ScreenUtils.dipToPx(14)
            } else if ((displayList.size - 1) == position) {
                (holder.rootView?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd =
                    ScreenUtils.dipToPx(14)
            }

            holder.rootView?.apply {
                // The share fields are read when the item is tapped, not when it is bound. If
                // imageUris is null, `null != 0` is true, so a null list still takes the
                // multi-file path with shareMultiple set.
                setOnClickListener { view ->
                    try {
                        // An empty multi-file list falls through to the single share below
                        if (shareMultiple && imageUris?.size != 0) {
                            displayList[position].let {

                                val shareIntent =
                                    ShareUtils.createShareMultiFileIntent(it, mimeType, imageUris)

                                // The intent is tagged with the target user before the launch
                                // below, which runs under the same user id.
                                shareIntent?.run {
                                    //将intent赋值给app
                                    setTargetUserId(targetUserId)
                                }

                                // UserHandle.of and startActivityAsUser are both looked up by
                                // reflection. Any failure here, such as a missing method or a null
                                // intent, is caught by the Throwable handler at the end.
                                val userHandleClass = Class.forName("android.os.UserHandle")
                                val of1 = userHandleClass.getMethod("of", Integer.TYPE)
                                val invoke = of1.invoke(null, targetUserId)
                                val userHandle = invoke as UserHandle
                                val classStr = "android.content.Context"
                                val cls = Class.forName(classStr)
                                val method: Method = cls.getMethod(
                                    "startActivityAsUser",
                                    Intent::class.java,
                                    UserHandle::class.java
                                )
                                method.invoke(context, shareIntent, userHandle)
                                // The listener is told about the tap only after the launch call
                                // returns without throwing.
                                itemClickListener?.notifyState(position)
                            }
                            return@setOnClickListener
                        }
                        // If shareAsText is false, the single-file intent is built from imageUri,
                        // even when imageUri is null.
                        if (!shareAsText) {
                            displayList[position].let {

                                val shareIntent =
                                    ShareUtils.createShareFileIntent(it, mimeType, imageUri)

                                //将intent赋值给app
                                shareIntent?.run {
                                    setTargetUserId(targetUserId)
                                }

                                val userHandleClass = Class.forName("android.os.UserHandle")
                                val of1 = userHandleClass.getMethod("of", Integer.TYPE)
                                val invoke = of1.invoke(null, targetUserId)
                                val userHandle = invoke as UserHandle
                                val classStr = "android.content.Context"
                                val cls = Class.forName(classStr)
                                val method: Method = cls.getMethod(
                                    "startActivityAsUser",
                                    Intent::class.java,
                                    UserHandle::class.java
                                )
                                method.invoke(context, shareIntent, userHandle)
                                itemClickListener?.notifyState(position)
                            }
                        } else {
                            // An empty shareText only logs. It launches nothing and does not call
                            // notifyState, so the listener hears nothing in this case.
                            if (TextUtils.isEmpty(shareText)) {
                                LogUtils.e(TAG, "share item is empty")
                            } else {
                                displayList[position].let {

                                    val shareIntent =
                                        ShareUtils.createShareTextIntent(it, mimeType, shareText)

                                    //将intent赋值给app
                                    shareIntent?.run {
                                    setTargetUserId(targetUserId)
                                    }

                                    val userHandleClass = Class.forName("android.os.UserHandle")
                                    val of1 = userHandleClass.getMethod("of", Integer.TYPE)
                                    val invoke = of1.invoke(null, targetUserId)
                                    val userHandle = invoke as UserHandle
                                    val classStr = "android.content.Context"
                                    val cls = Class.forName(classStr)
                                    val method: Method = cls.getMethod(
                                        "startActivityAsUser",
                                        Intent::class.java,
                                        UserHandle::class.java
                                    )
                                    method.invoke(context, shareIntent, userHandle)
                                    itemClickListener?.notifyState(position)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // The listener is still notified when the launch throws, so every tap
                        // except the empty-text case reaches notifyState.
                        itemClickListener?.notifyState(position)

                        LogUtils.e(TAG, "onBindViewHolder" + e.message)
                        // The failure message is sent to the reporting utility along with the
                        // fixed codes.
                        FfpmUtils.reportFfpmData("10136_2", "10136_2_1", 3, 1, "loc=2", e.message.toString())
                        return@setOnClickListener
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.prefs_support_app_item, parent, false)
        // Every item uses the same layout, so viewType is ignored.
        return AppViewHolder(itemView)
    }

    /**
     * The three views are looked up once, when the holder is created; the layout must contain all
     * three ids.
     */
    class AppViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.ivAppIcon)
        val nameView: TextView = view.findViewById(R.id.tvAppName)
        val rootView: View = view.findViewById(R.id.rootView)
    }
}
