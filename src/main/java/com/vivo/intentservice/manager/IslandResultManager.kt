/*
 * Turns drag-and-drop outcomes into island content. The public show and notify methods assemble
 * nested Bundles of left info, right info or capsule, and optional card data. postNotification
 * then wraps them in notification extras and posts them under one fixed tag and id, so each post
 * replaces the previous island and cancelIsland removes it. Taps come back as broadcast
 * PendingIntents aimed at IslandNotificationReceiver. updateIslandState separately pushes state
 * codes with a rect to the SystemUI proxy callback on IslandNotifyThread and, when allowed, hands
 * a copy to LittleVStateManager on HeavyWorkerThread.
 */
package com.vivo.intentservice.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan


import com.vivo.common.R
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.CustomSuperX
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.thread.IslandNotifyThread
import com.vivo.common.dragdrop.utils.BitmapUtils
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ResourceUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.intentservice.bean.EventInfo
import com.vivo.intentservice.bean.KeyEntry
import com.vivo.intentservice.helper.IntentionServiceHelper
import com.vivo.intentservice.proxy.SystemUiIslandProxy

import callback.AnimationEndCallback

import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

object IslandResultManager {
    private const val TAG = "IslandResultManager"
    private val app = CommonApplication.getInstance()

    /**
     * Counts stock cards shown since the last resetCardCount, which replaces the AtomicInteger
     * instead of setting it to zero.
     */
    private var cardCount = AtomicInteger(0)
    /**
     * Set once in init; every use goes through ?., so if the service lookup fails, posts and
     * cancels are skipped without an error.
     */
    private var notificationManager: NotificationManager? = null
    private var channelId = "com.vivo.globaldragdrop.HIGH"
    /**
     * Never changes, so together with notificationTag every post targets the same notification
     * slot: a new island replaces the old one, and cancelIsland clears whichever is showing.
     */
    private var notificationId = 0
    private const val notificationTag = "VIVO_SUPERX_TAG"
    /**
     * Readable from outside but assigned only here; init binds it before any island callback is
     * used.
     */
    var serviceProxy = SystemUiIslandProxy()
        private set

    /**
     * Last code passed to updateIslandState, kept only to drop a repeated codeTen; it starts at
     * IslandState.unknownState (-1), which no code matches.
     */
    private var lastState = LittleVStateManager.IslandState.unknownState

    /**
     * Shows a clickable island whose capsule and island body share one PendingIntent, so tapping
     * either fires the action_trans_island broadcast carrying fileArray.
     */
    private fun showResultWithIcon(
        icon: Icon?,
        appName: String?,
        pkgName: String?,
        fileArray: List<Parcelable>
    ) {
        val styleText = getStyledText(R.string.drop_result_right_text)
        val capsuleBgColor = ResourceUtils.getColor(R.color.capsual_right_text_bgcolor)
        val leftInfo = buildLeftInfoBundle(icon, appName)
        val pendingIntent = createTransIslandPendingIntent(fileArray)
        val capsule = buildCapsuleBundle(
            styleText,
            capsuleBgColor,
            pendingIntent
        )
        val islandBundle = buildClickableIslandBundle(leftInfo, capsule, pkgName, pendingIntent)
        postNotification(islandBundle, null, null)
    }

    private fun sendStateInBackground(bundle: Bundle, state: Int) {
        // A copy: LittleVStateManager rewrites island_state, and SystemUI reads the same bundle on
        // another thread.
        val copy = Bundle(bundle)
        HeavyWorkerThread.getInstance().runThread {
            dispatchState(copy, state)
        }
    }

    private fun dispatchState(bundle: Bundle, state: Int) {
        LittleVStateManager.updateState(bundle, state)
    }

    /**
     * Forwards the state bundle to the proxy's island callback. When the callback is null nothing
     * is sent, and any Throwable from the call is logged instead of escaping the
     * IslandNotifyThread task.
     */
    private fun notifyTransIslandState(state: Int, rect: Rect, tag: String?, bundle: Bundle) {
        try {
            LogUtils.d(TAG, "notifyTransIslandState,state:$state,rect:$rect tag:$tag ${rect.width()}")
            var islandCallback = serviceProxy.islandCallback
            islandCallback?.notifyIslandState(bundle)
        } catch (e: Throwable) {
            LogUtils.e(TAG, "notifyTransIslandState aidl version error:${e.message}")
        }
    }

    /**
     * Registers the channel on every post before notifying; registering an id that already exists
     * does not add a second channel. The island payload travels only in the extras, and the
     * channel sound is cleared to null.
     */
    private fun postNotification(islandBundle: Bundle, customSuperxStr: String?, eventInfo: String?) {
        val channel =
            NotificationChannel(channelId, app.getString(R.string.notranslate_normal_nt), NotificationManager.IMPORTANCE_HIGH)
        channel.setSound(null, null)
        notificationManager?.createNotificationChannel(channel)
        val bundle = buildNotificationBundle(islandBundle, customSuperxStr, eventInfo)
        val notification =
            Notification.Builder(app, channelId)
                .setSmallIcon(R.drawable.app_icon)
                .setAutoCancel(true)
                .setExtras(bundle)
                .build()
        notificationManager?.notify(notificationTag, notificationId, notification)
    }

    /**
     * Wraps the island bundle in the superx extras with showNotify and sound off. customSuperx is
     * added only when the string is non-empty, while eventInfo is always written, null included.
     */
    private fun buildNotificationBundle(
        islandBundle: Bundle,
        customSuperxStr: String?,
        eventInfo: String?
    ): Bundle {
        return Bundle().apply {
            putInt("notification.superx.operation", 0)
            putBoolean("notification.superx.islandNotify", true)
            putBoolean("notification.superx.showNotify", false)
            putBoolean("notification.superx.sound", false)
            putBundle("notification.superx.island", islandBundle)
            if (!customSuperxStr.isNullOrEmpty()) {
                putString("notification.superx.customSuperx", customSuperxStr)
            }
            putString("notification.superx.eventInfo", eventInfo)
        }
    }

    /**
     * Card base info: the content is the whole CustomSuperX JSON string, next to a fixed title and
     * a subInfo of 4.
     */
    private fun buildBaseInfoBundle(customSuperxStr: String?): Bundle {
        return Bundle().apply {
            putString("notification.superx.baseInfos.title", "this is copy stock")
            putString("notification.superx.baseInfos.content", customSuperxStr)
            putInt("notification.superx.baseInfos.subInfo", 4)
        }
    }

    /**
     * In the stock card paths, describe also receives that JSON string and coreInfo receives
     * mCardInfo.
     */
    private fun buildInfosBundle(describe: String?, coreInfo: String?): Bundle {
        return Bundle().apply {
            putString("notification.superx.infos.describe", describe)
            putString("notification.superx.infos.coreInfo", coreInfo)
        }
    }

    /**
     * Non-clickable island (islandClick 2, showTime 2) with no click response. notifyIslandCard
     * uses it with rightTemplate 4, and showLoading uses it with rightTemplate 3.
     */
    private fun buildLeftRightBundle(
        leftInfo: Bundle,
        rightInfo: Bundle,
        pkgName: String?,
        rightTemplate: Int
    ): Bundle {
        return Bundle().apply {
            putInt("island.superx.leftTemplate", 1)
            putBundle("island.superx.leftInfo", leftInfo)
            putInt("island.superx.rightTemplate", rightTemplate)
            putBoolean("island.superx.forceShow", true)
            putBundle("island.superx.rightInfo", rightInfo)
            putInt("island.superx.islandClick", 2)
            putString("island.superx.landingInfo", pkgName)
            putInt("island.superx.showTime", 2)
        }
    }

    /**
     * Clickable island: rightTemplate 6, islandClick 1 and the PendingIntent as clickResp, shown
     * with showTime 5. Its callers, showResultWithIcon and showKeyEntryIsland, pass the same
     * PendingIntent to the capsule as well.
     */
    private fun buildClickableIslandBundle(
        leftInfo: Bundle,
        rightInfo: Bundle,
        pkgName: String?,
        pendingIntent: PendingIntent?
    ): Bundle {
        return Bundle().apply {
            putInt("island.superx.leftTemplate", 1)
            putBundle("island.superx.leftInfo", leftInfo)
            putInt("island.superx.rightTemplate", 6)
            putBoolean("island.superx.forceShow", true)
            putBundle("island.superx.rightInfo", rightInfo)
            putInt("island.superx.islandClick", 1)
            putParcelable("island.superx.clickResp", pendingIntent)
            putString("island.superx.landingInfo", pkgName)
            putInt("island.superx.showTime", 5)
        }
    }

    /**
     * Final stock card: sets both forceShowCard and forceShow, islandClick 0, and template 6 with
     * baseInfos and infos. It reuses the clickable layout's rightTemplate 6 and showTime 5.
     */
    private fun buildStockCardBundle(
        leftInfo: Bundle,
        rightInfo: Bundle,
        baseInfos: Bundle,
        infos: Bundle,
        pkgName: String?
    ): Bundle {
        return Bundle().apply {
            putInt("island.superx.leftTemplate", 1)
            putBundle("island.superx.leftInfo", leftInfo)
            putBundle("island.superx.rightInfo", rightInfo)
            putInt("island.superx.rightTemplate", 6)
            putBoolean("island.superx.forceShowCard", true)
            putBoolean("island.superx.forceShow", true)
            putInt("island.superx.islandClick", 0)
            putParcelable("notification.superx.clickResp", null)
            putString("island.superx.landingInfo", pkgName)
            putInt("island.superx.showTime", 5)
            putInt("island.superx.template", 6)
            putBundle("island.superx.baseInfos", baseInfos)
            putBundle("island.superx.infos", infos)
        }
    }

    /**
     * Loading counterpart of buildStockCardBundle: the same template 6 card data, but
     * rightTemplate 3 for the loading right side, islandClick 2, showTime 2 and no force-show
     * flags.
     */
    private fun buildPreStockCardBundle(
        leftInfo: Bundle,
        rightInfo: Bundle,
        baseInfos: Bundle,
        infos: Bundle,
        pkgName: String?
    ): Bundle {
        return Bundle().apply {
            putInt("island.superx.leftTemplate", 1)
            putBundle("island.superx.leftInfo", leftInfo)
            putBundle("island.superx.rightInfo", rightInfo)
            putInt("island.superx.rightTemplate", 3)
            putInt("island.superx.islandClick", 2)
            putString("island.superx.landingInfo", pkgName)
            putInt("island.superx.showTime", 2)
            putInt("island.superx.template", 6)
            putBundle("island.superx.baseInfos", baseInfos)
            putBundle("island.superx.infos", infos)
        }
    }

    /**
     * Null arguments leave their keys out entirely, so the receiver finds the key absent rather
     * than holding null; every caller except showResultWithIcon passes a null appName.
     */
    private fun buildLeftInfoBundle(icon: Icon?, appName: String?): Bundle {
        return Bundle().apply {
            icon?.let { putParcelable("island.superx.leftInfo.icon", icon) }
            appName?.let { putString("island.superx.leftInfo.content", appName) }
        }
    }

    /**
     * Same omission rule as buildLeftInfoBundle; notifyNoSupport passes a null icon, so only the
     * text is sent.
     */
    private fun buildRightInfoBundle(icon: Icon?, rText: CharSequence?): Bundle {
        return Bundle().apply {
            icon?.let { putParcelable("island.superx.rightInfo.icon", icon) }
            rText?.let { putCharSequence("island.superx.rightInfo.content", rText) }
        }
    }

    /**
     * The content is always written; background colour and click response are added only when
     * non-null. For example, showStockCard passes no PendingIntent, so its capsule has no
     * clickResp.
     */
    private fun buildCapsuleBundle(
        capsuleContent: CharSequence,
        bgColor: Int?,
        clickResp: PendingIntent?
    ): Bundle {
        return Bundle().apply {
            putCharSequence("island.superx.rightInfo.capsuleContent", capsuleContent)
            bgColor?.let { putInt("island.superx.rightInfo.capsuleBgColor", bgColor) }
            clickResp?.let { putParcelable("island.superx.rightInfo.clickResp", clickResp) }
        }
    }

    /**
     * Right side for loading states: only the loading colour. showLoading and
     * buildPreStockCardBundle pair it with rightTemplate 3.
     */
    private fun buildLoadingBundle(): Bundle {
        return Bundle().apply {
            putInt("island.superx.rightInfo.loadingColor", app.getColor(R.color.island_right_info_loading_color))
        }
    }

    /**
     * Colours the whole resource string white with one inclusive span from 0 to length.
     */
    private fun getStyledText(resourceId: Int): CharSequence {
        val msgText = ResourceUtils.getString(resourceId)
        return SpannableString(msgText).apply {
            setSpan(
                ForegroundColorSpan(ResourceUtils.getColor(R.color.white)),
                0,
                length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    }

    /**
     * Runs on first access to the object, so the proxy is bound and NotificationManager is fetched
     * before any public method builds or posts an island.
     */
    init {
        serviceProxy.bindIsland()
        notificationManager =
            app.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
    }

    /**
     * Returns null for a null drawable. Otherwise it rasterises the drawable, passing true to
     * drawable2Bitmap only when serviceId is in IntentionServiceManager's white-background list,
     * and false when serviceId is null or not listed.
     */
    fun createIcon(drawable: Drawable?, serviceId: String? = null): Icon? {
        return drawable?.let {
            Icon.createWithBitmap(
                BitmapUtils.drawable2Bitmap(
                    it,
                    serviceId?.let { id -> IntentionServiceManager.getDrawWhiteBgServiceIdList().contains(id) } ?: false
                )
            )
        }
    }

    /**
     * Broadcast to IslandNotificationReceiver with action_click_island. Request code 0 with
     * FLAG_UPDATE_CURRENT means later calls, whose intents differ only in extras, overwrite the
     * extras of the same PendingIntent. FLAG_IMMUTABLE keeps the holder from changing them.
     */
    private fun createClickPendingIntent(
        targetPkgName: String?,
        text: String?,
        sourceApp: String?,
        request_id: String?
    ): PendingIntent {
        val intent = Intent(app, IslandNotificationReceiver::class.java).apply {
            action = "action_click_island"
            putExtra("targetPkgName", targetPkgName)
            putExtra("text", text)
            putExtra("source_app", sourceApp)
            putExtra("request_id", request_id)
        }
        return PendingIntent.getBroadcast(
            app,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Same request code and flags as createClickPendingIntent, but the different action keeps the
     * two PendingIntents apart. The list is copied into an ArrayList because
     * putParcelableArrayListExtra takes that type.
     */
    private fun createTransIslandPendingIntent(fileArray: List<Parcelable>): PendingIntent {
        val intent = Intent(app, IslandNotificationReceiver::class.java).apply {
            action = "action_trans_island"
            putParcelableArrayListExtra("fileList", ArrayList(fileArray))
        }
        return PendingIntent.getBroadcast(
            app,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Non-clickable card: the left side shows leftIcon, and the right side shows rightIcon next to
     * the white-styled resource text, posted with rightTemplate 4.
     */
    fun notifyIslandCard(leftIcon: Icon?, resourceId: Int, rightIcon: Icon?, pkgName: String) {
        val rText = getStyledText(resourceId)
        val leftInfo = buildLeftInfoBundle(leftIcon, null)
        val rightInfo = buildRightInfoBundle(rightIcon, rText)
        val islandBundle = buildLeftRightBundle(leftInfo, rightInfo, pkgName, 4)
        postNotification(islandBundle, null, null)
    }

    /**
     * A null or empty file list falls back to a plain card with the car_ok icon. A non-empty list
     * gives the clickable capsule whose broadcast carries those files.
     */
    fun saveGalleryResult(
        drawable: Drawable?,
        pkgName: String,
        serviceId: String,
        fileInfoArray: List<Parcelable>?
    ) {
        val icon = createIcon(drawable, serviceId)
        if (fileInfoArray.isNullOrEmpty()) {
            LogUtils.d(TAG, "save gallery uri or fileType empty")
            val iconResult = Icon.createWithResource(app, R.drawable.car_ok)
            notifyIslandCard(icon, R.string.drop_result_album, iconResult, pkgName)
        } else {
            LogUtils.d(TAG, "save gallery fileInfoArray:$fileInfoArray")
            showResultWithIcon(
                icon,
                ResourceUtils.getString(R.string.drop_result_album),
                pkgName,
                fileInfoArray
            )
        }
    }

    /**
     * Failure card: the right icon is always icon_fail, unlike dispatchResult, which uses car_ok.
     */
    fun notifyAppResult(aieAppInfo: AIEAppInfo, resourceId: Int) {
        val icon = createIcon(aieAppInfo.iconRes, aieAppInfo.serviceId)
        val pkgName = aieAppInfo.pkgName
        val rIcon = Icon.createWithResource(app, R.drawable.icon_fail)
        notifyIslandCard(icon, resourceId, rIcon, pkgName)
    }

    /**
     * 向[岛的状态]分发通知
     * 并发送广播
     */
    fun updateIslandState(state: Int, rect: Rect, tag: String? = "") {
        // Only a consecutive repeat of codeTen is dropped. codeTen, codeTen sends one update,
        // while codeTen, codeNine, codeTen sends all three; any other code is sent again even when
        // repeated.
        if (lastState == state && state == LittleVStateManager.IslandCode.codeTen) {
            LogUtils.e(TAG, "repeat notifyTransIslandState,state:$state,rect:$rect tag:$tag ${rect.width()}")
            return
        }
        var bundle = Bundle().apply {
            putInt("island_state", state)
            putParcelable("island_rect", rect)
        }
        IslandNotifyThread.getInstance().runThread {
            notifyTransIslandState(state, rect, tag, bundle)
        }
        // Recorded before the overseas and version checks, so the repeat filter also works on
        // devices that never get the broadcast.
        lastState = state

        // The LittleVStateManager broadcast is skipped on overseas builds and when the checked
        // package's version code is below 6000; in both cases the proxy callback above is already
        // queued.
        if (SystemUtils.isOverseas()) {
            return
        }
        val versionAICopilot = SystemUtils.getAppVersionCode("com.vivo.ai.copilot")
        if (versionAICopilot < 6000) {
            return
        }
        // 发送广播时 移到子线程中
        sendStateInBackground(bundle, state)
    }

    fun resetCardCount() {
        cardCount = AtomicInteger(0)
    }

    fun showKeyEntryIsland(
        keyEntity: KeyEntry,
        sourceApp: String?,
        text: String,
        requestId: String?
    ) {
        val pkg = keyEntity.pkg
        // A null or empty keyEntity.text falls back to the text argument.
        val finalContentText = keyEntity.text?.ifEmpty { null } ?: text
        val localeText = keyEntity.getButtonTextLocale()
        val buttonIntentInfo = keyEntity.getButtonText()

        // 左侧展示
        val drawable = IntentionServiceHelper.getIconDrawable(app, pkg)
        val icon = createIcon(drawable, null)
        val leftInfo = buildLeftInfoBundle(icon, null)

        // 右侧胶囊按钮
        val styledText = SpannableString(localeText).apply {
            setSpan(ForegroundColorSpan(Color.WHITE), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                AbsoluteSizeSpan(10, true),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val capsuleBgColor = app.getColor(R.color.island_capsule_background_color)
        // The PendingIntent receives requestId as given, possibly null, while the event info below
        // substitutes a random UUID for null.
        val clickPendingIntent = createClickPendingIntent(pkg, finalContentText, sourceApp, requestId)
        val capsule = buildCapsuleBundle(styledText, capsuleBgColor, clickPendingIntent)

        val islandBundle =
            buildClickableIslandBundle(leftInfo, capsule, pkg, clickPendingIntent)

        val mSourceApp = sourceApp ?: ""
        val mRequestId = requestId ?: UUID.randomUUID().toString()
        val eventInfo = EventInfo(island_content = buttonIntentInfo, app_trigger = mSourceApp, app_suggest = pkg, request_id = mRequestId, app_extra_info = "")
        // The serialized event info rides in the notification extras under eventInfo, next to the
        // island bundle.
        val eventInfoStr = GsonUtils.toJson(eventInfo)
        LogUtils.d(TAG, "getIslandEventInfo info : $eventInfoStr")
        postNotification(islandBundle, null, eventInfoStr)
    }

    fun showStockCard(
        drawable: Drawable?,
        serviceId: String,
        pkgName: String,
        extra: CustomSuperX
    ) {
        LogUtils.d(TAG, "TransIsland-ShowStockCard count:${cardCount.get()}")
        // The count is logged before it is incremented, so the first card after a reset logs 0.
        cardCount.incrementAndGet()
        // This JSON fills the baseInfos content, the infos describe and the notification's
        // customSuperx extra.
        val customSuperxStr = GsonUtils.toJson(extra)
        val coreInfo = extra.mCardInfo
        // 卡片模式
        val leftInfo = buildLeftInfoBundle(createIcon(drawable, serviceId), null)
        val rightInfo = buildCapsuleBundle(
            getStyledText(R.string.stock_detail),
            app.getColor(R.color.island_capsule_background_color),
            null
        )
        val baseInfos = buildBaseInfoBundle(customSuperxStr)
        val infos = buildInfosBundle(customSuperxStr, coreInfo)
        val card = buildStockCardBundle(leftInfo, rightInfo, baseInfos, infos, pkgName)
        // Island code 7 is pushed with an empty rect before the card is posted.
        updateIslandState(
            LittleVStateManager.IslandCode.codeSeven,
            Rect(0, 0, 0, 0)
        )
        LogUtils.d(TAG, "notifyTransIslandState 7")
        postNotification(card, customSuperxStr, null)
    }

    /**
     * Loading version of showStockCard: it leaves cardCount unchanged, pushes codeEight instead of
     * codeSeven and uses the loading right side.
     */
    fun showPreStockCard(
        drawable: Drawable?,
        serviceId: String,
        pkgName: String,
        extra: CustomSuperX
    ) {
        LogUtils.d(TAG, "TransIsland-ShowStockCard pre count:${cardCount.get()}")
        val customSuperxStr = GsonUtils.toJson(extra)
        val coreInfo = extra.mCardInfo
        // 卡片模式
        val leftInfo = buildLeftInfoBundle(createIcon(drawable, serviceId), null)
        val rightInfo = buildLoadingBundle()
        val baseInfos = buildBaseInfoBundle(customSuperxStr)
        val infos = buildInfosBundle(customSuperxStr, coreInfo)
        val card = buildPreStockCardBundle(leftInfo, rightInfo, baseInfos, infos, pkgName)
        updateIslandState(
            LittleVStateManager.IslandCode.codeEight,
            Rect(0, 0, 0, 0)
        )
        LogUtils.d(TAG, "notifyTransIslandState 8")
        postNotification(card, customSuperxStr, null)
    }

    /**
     * Removes the island notification posted under the shared tag and id; without a
     * NotificationManager it does nothing.
     */
    fun cancelIsland() {
        notificationManager?.cancel(notificationTag, notificationId)
    }

    fun registerActions(action: AnimationEndCallback, dismissIsland: AnimationEndCallback) {
        serviceProxy.cancelSystemAnimation(action, dismissIsland)
    }

    /**
     * Success card: same layout as notifyAppResult, with car_ok as the right icon.
     */
    fun dispatchResult(aieAppInfo: AIEAppInfo, resourceId: Int) {
        LogUtils.i(TAG, "dispatchResult  $aieAppInfo====")
        val icon = createIcon(aieAppInfo.iconRes, aieAppInfo.serviceId)
        val pkgName = aieAppInfo.pkgName
        notifyIslandCard(icon, resourceId, Icon.createWithResource(app, R.drawable.car_ok), pkgName)
    }

    /**
     * Passes no right icon, so the right side shows only the no-support text.
     */
    fun notifyNoSupport(aieAppInfo: AIEAppInfo) {
        val icon = createIcon(aieAppInfo.iconRes, aieAppInfo.serviceId)
        val pkgName = aieAppInfo.pkgName
        notifyIslandCard(icon, R.string.drop_result_nosupport, null, pkgName)
        LogUtils.d(TAG, "touch up,notify no support")
    }

    /**
     * appName appears only in the log line. The island shows the service icon with the loading
     * right side under rightTemplate 3.
     */
    fun showLoading(
        icon: Drawable?,
        serviceId: String, pkgName: String, appName: String?
    ) {
        LogUtils.d(TAG, "notify loading info: appName:$appName pkgName:$pkgName")
        val leftInfo = buildLeftInfoBundle(createIcon(icon, serviceId), null)
        val rightInfo = buildLoadingBundle()
        val islandBundle = buildLeftRightBundle(leftInfo, rightInfo, pkgName, 3)
        postNotification(islandBundle, null, null)
    }
}
