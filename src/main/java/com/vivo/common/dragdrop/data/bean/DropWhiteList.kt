/*
 * Decides whether a single dropped ClipData may be forwarded to a configured shopping app for a
 * given package and activity, and launches that app. Both public entry points scan the same
 * `support` list for entries whose packageName equals the drop target's package, rejecting the
 * drop if any matching entry blacklists the activity. triggerShopping repeats the checks in
 * canSupportShopping, then routes text to a URL opened with ACTION_VIEW and images to an
 * ACTION_SEND to the configured component.
 */
package com.vivo.common.dragdrop.data.bean

import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.LogUtils
import java.net.URLEncoder

class DropWhiteList : BaseConfig() {
    /**
     * When null, canSupportShopping and triggerShopping both return false.
     */
    var support: List<Support>? = null
    private var TAG = "DropWhiteList"
    /**
     * These strings are compared against Support.supportType; any other value means no support.
     */
    private var SUPPORT_ALL = "all"
    private var SUPPORT_TEXT = "text"
    /**
     * Applies URLEncoder.encode `times` times; for example "a b" with times 2 gives "a+b" then
     * "a%2Bb", and times 0 or below returns the input unchanged.
     */
    private fun encodeRecursion(item: String, times: Int): String {
        var item = item
        if (times > 0) {
            val tempItem: String = URLEncoder.encode(item)
            item = encodeRecursion(tempItem, times - 1)
            return item
        }
        return item
    }

    /**
     * Returns false only when startActivity throws; if the application instance or context is
     * null, the launch is skipped yet true is returned.
     */
    private fun openApp(url: String?, packageName: String?): Boolean {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(url)
        intent.setPackage(packageName)
        return try {
            CommonApplication.getInstance()?.applicationContext?.startActivity(intent)
            true
        } catch (ex: Exception) {
            LogUtils.e(TAG, "openApp ex:$ex")
            false
        }
    }

    /**
     * Uses only the first MIME type and the first item's URI.
     */
    private fun triggerImageShopping(shoppingItem: Support, clipData: ClipData): Boolean {
        try {
            val shoppingIntent = Intent(Intent.ACTION_SEND)
            shoppingIntent.component =
                ComponentName(shoppingItem.packageName, shoppingItem.activityName)
            shoppingIntent.type = clipData.description.getMimeType(0)
            shoppingIntent.putExtra(
                Intent.EXTRA_STREAM,
                clipData.getItemAt(0).uri
            )
            shoppingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            CommonApplication.getInstance()?.applicationContext?.startActivity(shoppingIntent)
            return true
        } catch (e: java.lang.Exception) {
            LogUtils.e(TAG, "triggerDropShopping:shopping search error:" + e.message)
        }
        return false
    }

    private fun triggerTextShopping(shoppingItem: Support, dropItem: String): Boolean {
        val times: Int = shoppingItem.encodeTimes
        val url: String? = shoppingItem.url
        val urlAppend: String? = shoppingItem.urlAppend
        val encodeRecursion = encodeRecursion(dropItem, times)
        // The URL is the entry's prefix, the encoded text, then its suffix, concatenated without
        // separators.
        val resUrl = "$url$encodeRecursion$urlAppend"
        return openApp(resUrl, shoppingItem.packageName!!)
    }

    fun canSupportShopping(
        data: ClipData,
        activityName: String,
        pkgName: String?
    ): Boolean {
        // Only zero or one items pass; more than one is rejected below.
        val itemNum = data.itemCount
        val mimeTypeNum = data.description?.mimeTypeCount ?: 0
        if (mimeTypeNum < 1) {
            LogUtils.e(TAG, "mimeTypeNum == 0")
            return false
        }
        if (itemNum > 1) {
            LogUtils.e(TAG, "itemNum > 1")
            return false
        }
        // True if any declared MIME type matches, not just the first.
        val isText = isSupportText(data, mimeTypeNum)
        val isImage = isSupportImage(data, mimeTypeNum)
        var dropType = isText || isImage
        var foundItem: Support? = null
        if (support != null) {
            support?.let {
                for (item in it) {
                    // When several entries share the package, the last one becomes foundItem, but
                    // any of them can reject the activity through its blacklist.
                    if (item.packageName == pkgName) {
                        if (item.activityNameBlackList.contains(activityName)) {
                            return false
                        }
                        foundItem = item
                    }
                }
            }
            if (foundItem == null) {
                return false
            }
            // Example: for a "text/plain" drop, "text" support returns true; for "image/png", only
            // "all" returns true.
            when (foundItem!!.supportType) {
                SUPPORT_ALL -> return dropType
                SUPPORT_TEXT -> return isText
                else -> return false
            }
        }
        return false
    }

    override fun getVersion(): Int {
        return super.getVersion()
    }

    /**
     * Stops at the first "image/" type, so the true value survives the loop.
     */
    fun isSupportImage(data: ClipData, mimeTypeNum: Int): Boolean {
        var isCurType = false
        for (i in 0 until mimeTypeNum) {
            isCurType = data.description.getMimeType(i)!!.startsWith("image/")
            if (isCurType) {
                break
            }
        }
        return isCurType
    }

    fun isSupportText(data: ClipData, mimeTypeNum: Int): Boolean {
        var isCurType = false
        for (i in 0 until mimeTypeNum) {
            isCurType = data.description.getMimeType(i)!!.startsWith("text/")
            if (isCurType) {
                break
            }
        }
        return isCurType
    }

    override fun setVersion(version: Int) {
        super.setVersion(version)
    }

    fun triggerShopping(
        data: ClipData,
        activityName: String,
        pkgName: String?
    ): Boolean {
        // canSupportShopping can accept a drop on a later MIME type, yet the routing below looks
        // only at the first type.
        if (!canSupportShopping(data, activityName, pkgName)) {
            return false
        }
        val itemNum = data.itemCount
        val mimeTypeNum = data.description?.mimeTypeCount ?: 0
        if (mimeTypeNum < 1) {
            LogUtils.e(TAG, "mimeTypeNum == 0")
            return false
        }
        if (itemNum > 1) {
            LogUtils.e(TAG, "itemNum > 1")
            return false
        }
        // Example: types ["application/pdf", "text/plain"] pass the check above under "all", but
        // this first type matches neither branch, so the call returns false.
        val curMimeType: String = data.description.getMimeType(0)
        val item: ClipData.Item? = data.getItemAt(0)
        // Becomes an empty string when the item has no text.
        val dropItem: String = item?.text?.toString() ?: ""
        var foundItem: Support? = null
        if (support != null) {
            support?.let {
                for (item in it) {
                    if (item.packageName == pkgName) {
                        if (item.activityNameBlackList!!.contains(activityName)) {
                            return false
                        }
                        foundItem = item
                    }
                }
            }
            if (foundItem != null) {
                when (foundItem!!.supportType) {
                    SUPPORT_ALL -> {
                        if (curMimeType.startsWith("text/")) {
                            return triggerTextShopping(foundItem!!, dropItem)
                        } else if (curMimeType.startsWith("image/")) {
                            return triggerImageShopping(foundItem!!, data)
                        }
                        return false
                    }
                    SUPPORT_TEXT -> {
                        if (curMimeType.startsWith("text/")) {
                            return triggerTextShopping(foundItem!!, dropItem)
                        }
                        return false
                    }
                }
            }
        }
        return false
    }
}
