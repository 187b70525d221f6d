package com.vivo.common.dragdrop.utils.buriedpoint

/**
 * 描述: 选择时机信息，全部是经历的时间，保留时分毫秒, ms
 */

// 选择时机类型，1：按下就选择 2：长按选择 3. 框选选择
data class CatchMomentInfo(
    var catchMomentType: Int? = null,
    // 选择总时间
    var totalTime: String? = null,
    // 无事件时间，用途：统计用户选择的时候按下的无效操作时间，即ActionDown到GRAB的时间
    var catchBefore: String? = null,
    // 选择时间，用途：选择的时间，即GRAB生效的时间。
    var catchTime: String? = null,
    // 首次按下时间戳，用途：用于区分不同时机的选择设置，以及把最终有效数据上报之后设置参数同时关联此值，表示是哪个的设置
    var touchTimestamp: Long? = null,
    // 无事件时间，即ActionDown到GRAB的时间
    var catchBeforeTimeStamp: Long? = null,
    // 选择时间，即GRAB生效的时间。
    var catchTimeStamp: Long? = null
)
