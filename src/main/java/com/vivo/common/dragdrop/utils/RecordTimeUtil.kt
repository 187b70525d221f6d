/*
 * Times named stages by storing a start timestamp for each tag and logging the elapsed
 * milliseconds when the stage ends. A start is set by recordStartTime, nextTime or nextTimes, and
 * an end is read by recordEndTime, recordExceptionTime, nextTime, nextTimes or recordEndTimes.
 * Ends given an index from 0 to 3 also store their duration in percentTotalList, which
 * printTimePercent turns into shares of slot 3. reset clears both stores. The map is a
 * ConcurrentHashMap, while the duration list is a plain ArrayList.
 */
package com.vivo.common.dragdrop.utils

import java.util.concurrent.ConcurrentHashMap

object RecordTimeUtil {
    /**
     * Tags are only map keys, so any string works. Reusing a tag overwrites its start time.
     */
    val TRIGGER_TOTAL = "triggerTotal"

    val TRIGGER_TO_SHOWUI = "triggerToShowUI"

    val AIE_REQUEST_TIME = "aieRequestTime"

    val VIPC_TIME = "vipcTime"
    val VIPC_RESULT_BEAN = "vipcResultBean"
    val VIPC_RECOMMEND = "vipcRecommend"

    val SERVICE_ID_MAP = "serviceIdMap"
    val SERVICE_SORT = "serviceSort"
    val SERVICE_MERGE = "serviceMerge"

    val TIMEOUT_TO_USER = "timeoutToUser"

    val SUCC_CREATE = "succCreate"
    val SUCC_MERGE = "succMerge"
    val SUCC_TO_USER = "succToUser"
    val FAILED_TO_USER = "failedToUser"

    val REFRESH_CONFIG = "refreshConfig"
    val INIT_LOCAL_INTENTION_SERVICE_JSON = "initLocalIntentionServiceJson"
    val GET_SERVICE_ICON = "getServiceIcon"

    val GET_CONTENT_INFO = "getContentInfo"
    val CHECK_SERVICE_IS_SUPPORT_TYPE = "checkServiceIsSupportType"
    val LOAD_AND_COMPRESS_BITMAP = "loadAndCompressBitmap"
    val JOB_CHECK_IMAGE_IS_QRCODE = "jobCheckImageIsQrCode"
    val CHECK_IMAGE_IS_QRCODE = "checkImageIsQrCode"

    /**
     * Slots in percentTotalList, as printTimePercent reads them: 0 for the AIE request, 1 for
     * VIPC, 2 for the merge, 3 for the total.
     */
    val INDEX_0 = 0
    val INDEX_1 = 1
    val INDEX_2 = 2
    val INDEX_3 = 3

    val TAG = "RecordTimeUtil"
    /**
     * Start timestamps in epoch milliseconds, keyed by tag.
     */
    private val map = ConcurrentHashMap<String, Long>()

    fun recordStartTime(tag: String) {
        map[tag] = System.currentTimeMillis()
    }


    /**
     * Each slot holds the last duration written to it, not a sum, because every indexed end
     * overwrites its slot.
     */
    private val percentTotalList = arrayListOf<Long>(0, 0, 0, 0)

    fun printTimePercent() {
        // Skipped until a total is recorded, which also avoids dividing by zero.
        if (percentTotalList[INDEX_3] > 0) {
            // E.g. slots of 300, 500, 100 and 1000 give aie 0.3, vipc 0.5, merge 0.1, main 0.8 and
            // other 0.1.
            val aiePercent =
                (percentTotalList[INDEX_0] * 1.0f) / (percentTotalList[INDEX_3].toFloat())
            val vipcPercent =
                (percentTotalList[INDEX_1] * 1.0f) / (percentTotalList[INDEX_3].toFloat())
            val mergePercent =
                (percentTotalList[INDEX_2] * 1.0f) / (percentTotalList[INDEX_3].toFloat())
            val mainTimePercent = aiePercent + vipcPercent
            LogUtils.i(
                TAG,
                "main time percent :$mainTimePercent "
                        + "${AIE_REQUEST_TIME}:$aiePercent"
                        + ",${VIPC_TIME}:$vipcPercent"
                        + ",${SERVICE_MERGE}:$mergePercent" + " (${percentTotalList[INDEX_2]}) "
                        + "other:${1.0f - aiePercent - vipcPercent - mergePercent}"
                        + ",,total cost:${percentTotalList[INDEX_3]}"
            )
        }


    }

    fun recordEndTime(tag: String, msg: String = "", index: Int = -1) {
        // A tag with no start falls back to Long.MAX_VALUE, so the log shows a large negative
        // duration instead of failing.
        LogUtils.d(
            TAG,
            "$tag cost time is ${System.currentTimeMillis() - map.getOrDefault(tag, Long.MAX_VALUE)}, msg:$msg"
        )
        if (index >= 0) {
            // An index above 3 is ignored, and the default of -1 means no slot is written.
            if (index <= (percentTotalList.size - 1)) {
                // Reads the clock a second time, so the stored value can differ slightly from the
                // logged one.
                percentTotalList[index] =
                    (System.currentTimeMillis() - map.getOrDefault(tag, Long.MAX_VALUE))
            }
        }
        map.remove(tag)
    }

    fun recordExceptionTime(tag: String, msg: String = "") {
        LogUtils.e(
            TAG,
            "$tag exception cost time is ${System.currentTimeMillis() - map.getOrDefault(tag, Long.MAX_VALUE)}, msg:$msg"
        )
        map.remove(tag)
    }

    /**
     * 当打点结束时间和下一个task的开始时间一致时
     */
    fun nextTime(
        endLastTag: String,
        startNextTag: String,
        msg: String = "",
        index: Int = -1
    ) {
        // A single timestamp both ends the last stage and starts the next, so the two measurements
        // share one boundary.
        val timeMillis = System.currentTimeMillis()
        LogUtils.d(
            TAG,
            "$endLastTag cost time is ${timeMillis - map.getOrDefault(endLastTag, Long.MAX_VALUE)}, msg:$msg" +
                    ",$endLastTag-$startNextTag record start"
        )
        if (index >= 0) {
            if (index <= (percentTotalList.size - 1)) {
                percentTotalList[index] =
                    (System.currentTimeMillis() - map.getOrDefault(endLastTag, Long.MAX_VALUE))
            }
        }
        map.remove(endLastTag)
        // Runs after the remove, so when both tags are equal the tag is restarted rather than
        // dropped.
        map[startNextTag] = timeMillis
    }

    fun nextTimes(
        endLastTag: String,
        startNextTags: Array<String>,
        msg: String = "",
        index: Int = -1
    ) {
        val timeMillis = System.currentTimeMillis()
        LogUtils.d(
            TAG,
            "$endLastTag cost time is ${timeMillis - map.getOrDefault(endLastTag, Long.MAX_VALUE)}, msg:$msg" +
                    ",${startNextTags.joinToString("-")} record start"
        )
        if (index >= 0) {
            if (index <= (percentTotalList.size - 1)) {
                percentTotalList[index] =
                    (System.currentTimeMillis() - map.getOrDefault(endLastTag, Long.MAX_VALUE))
            }
        }
        // endLastTag stays in the map unless one of startNextTags overwrites it. Every tag given
        // here starts at the same instant.
        startNextTags.forEach {
            map[it] = timeMillis
        }
    }

    fun recordEndTimes(tags: Array<String>, msg: String = "") {
        tags.forEach {
            // Each tag reads the clock separately, and a tag that was never started logs with the
            // Long.MAX_VALUE fallback.
            LogUtils.d(
                TAG,
                "$it cost time is ${System.currentTimeMillis() - map.getOrDefault(
                    it,
                    Long.MAX_VALUE
                )}" + ",msg:$msg"
            )
            map.remove(it)
        }
    }

    /**
     * 清空所有记录的开始时间和耗时统计
     */
    fun reset() {
        if (map.isNotEmpty()) {
            map.clear()
        }
        // Zeroes the slots in place, so the list keeps its four entries and indexes 0 to 3 stay
        // valid.
        percentTotalList[INDEX_3] = 0
        percentTotalList[INDEX_2] = 0
        percentTotalList[INDEX_1] = 0
        percentTotalList[INDEX_0] = 0
        LogUtils.d(TAG, "reset")
    }
}
