/*
 * Mutable holder for one drag: where the image comes from (bitmaps, URIs, download URL), the touch
 * point and visible area, selected text and its size, and switches that control image filtering
 * and trimming. Callers set fields one at a time, and no field depends on another inside this
 * class. Most fields start as empty strings, false, or -1 rather than null, so unset values can be
 * read without null checks. Only a few fields appear in toString.
 */
package com.vivo.common.dragdrop.data.bean

import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri

/**
 * 描述：数据信息
 */
class DragInfo : DataInfo() {

    /**
     * 本地的BitMap格式的Image数据
     */
    @Volatile
    var localBitmap: Bitmap? = null

    /**
     * 下载到本地的bitmap
     */
    var downloadBitmap: Bitmap? = null

    /**
     * 上报的图片名称
     */
    var fileName: String = ""

    /**
     * 上报的图片格式（JPEG、PNG、GIF、WEBP等）
     */
    var imageFormat: String = ""

    /**
     * 集装器 WidgetBean
     */
    var widgetType: String = "0"

    /**
     * 集装器 WidgetItemBean
     */
    var currentWidgetItem: WidgetItemBean? = WidgetItemBean()

    /**
     * Empty string until assigned, like fileName and id, so callers test for emptiness rather than
     * null.
     */
    var reqId: String = ""

    /**
     * 本地上报的id
     */
    var id: String = ""

    /**
     * 本地上报的filePath
     */
    var filePath: String = ""

    /**
     * 长按位置的 X 坐标
     */
    var touchX = 0f

    /**
     * 长按位置的 Y 坐标
     */
    var touchY = 0f

    /**
     * 滚动区域
     */
    var visibleRect = Rect()

    /**
     * 长按点击到的catchItem
     */
    var catchItem = ""

    /**
     * 选中内容
     */
    var selectionContent = ""

    /**
     * 文字拖拽的文字大小
     */
    var textSize = -1f

    /**
     * 文字的顶部到文本竖直居中的距离
     */
    var lineHeight = -1

    /**
     * 是否来自虚拟屏
     */
    var isVirtualDisplay = false

    /**
     * dump 数据
     */
    var dumpFileBean: DumpFileBean? = null

    /**
     * dump 文件的上长按到的 View 的响应 bean
     */
    var fileRule: FileRulesBean? = null

    /**
     * 灰度策略下选中的视图
     */
    var strictModeViewBean: StrictModeViewBean? = null

    /**
     * 灰色模式
     */
    var strictMode = false

    @Volatile
    var uri: Uri? = null

    @Volatile
    var downloadUri: Uri? = null

    /**
     * 下载链接
     */
    @Volatile
    var url: String = ""

    /**
     * Non-null and empty by default; its type is inferred from the initializer as String.
     */
    var type = ""

    /**
     * 是否应用targetHash
     */
    var targetHashEnable = true

    /**
     * Non-null, unlike generalizeCompositionId below, which starts empty but can later be set to
     * null.
     */
    var generalizeCompositionItem = ""

    /**
     * 基座透传文件类型
     */
    var generalizeCompositionIdFileType = ""

    /**
     * 场景文件类型
     */
    var generalizeCompositionId: String? = ""

    /**
     * 泛化识别配置名称
     */
    var generalizeConfigName = ""

    /**
     * 是否黑名单视图
     */
    var isBlackView = false

    /**
     * 黑名单视图
     */
    var blackWidgets: List<BlackWidgetBean>? = null

    /**
     * 是否过滤图片
     */
    var filterImage = false

    /**
     * 是否过滤透明区域
     */
    var ignoreAlphaFilter = false

    /**
     * 是否过滤纯色点
     */
    var ignorePurePixel: Boolean? = null

    /**
     * 是否裁剪 Bitmap
     */
    var trimBitmap = false

    /**
     * 是否跳过纯色判定
     */
    var isIgnorePureImageCheck = false

    /**
     * 将DataInfo转换为字符串
     * @return 返回DataInfo转换后的字符串
     */
    override fun toString(): String {
        // Leaves out url, filePath, imageFormat, type, the dump, rule and strict-mode beans, and
        // most filter and generalize fields, so logs built from this string do not show them.
        return "DragInfo(localBitmap=$localBitmap, downloadBitmap=$downloadBitmap, " + "fileName='$fileName', widgetType='$widgetType', currentWidgetItem=$currentWidgetItem, reqId='$reqId', " + "id='$id', touchX=$touchX, touchY=$touchY, visibleRect=$visibleRect, catchItem='$catchItem', " + "selectionContent='$selectionContent', textSize=$textSize, lineHeight=$lineHeight, uri=$uri, " + "downloadUri=$downloadUri,isIgnorePureImageCheck=$isIgnorePureImageCheck)"
    }
}
