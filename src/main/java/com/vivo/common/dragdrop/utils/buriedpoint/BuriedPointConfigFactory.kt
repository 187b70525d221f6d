/*
 * A single registry maps lists of event IDs to the handler that reports them. It also keeps the
 * timestamp that submit uses to measure intervals between events. Creating it through getInstance
 * runs initEvents, which registers one AppEventPoint for every listed ID. getEvent then finds an
 * ID by scanning those lists.
 */
package com.vivo.common.dragdrop.utils.buriedpoint

import java.util.concurrent.ConcurrentHashMap

/**
 *   埋点工厂类
 */


class BuriedPointConfigFactory private constructor() {

    /**
     * Each key is a whole list of IDs, so a single ID cannot be looked up directly and needs the
     * scan in getEvent.
     */
    private val mPointMap: MutableMap<List<String>, BuriedPointBase> = ConcurrentHashMap()
    /**
     * Millisecond timestamp of the last submit that found a handler; it stays 0 until then and is
     * shared by every caller of submit.
     */
    var startTime: Long = 0

    private fun initEvents() {
        // The list holds 22 IDs. For any ID missing from it, getEvent returns null and submit
        // reports nothing.
        val appIds = listOf(EVENT_ID_1, EVENT_ID_2, EVENT_ID_3, EVENT_ID_4, EVENT_ID_5, EVENT_ID_6,
                EVENT_ID_7, EVENT_ID_8, EVENT_ID_9, EVENT_ID_10, EVENT_ID_11, EVENT_ID_12, EVENT_ID_13
                , EVENT_ID_14, EVENT_ID_15, EVENT_ID_16, EVENT_ID_17, EVENT_ID_18, EVENT_ID_19
                , EVENT_ID_22, EVENT_ID_23, EVENT_ID_24)
        val appEvent = AppEventPoint(appIds)
        mPointMap[appIds] = appEvent
    }

    fun getEvent(id: String): BuriedPointBase? {
        // Linear search over every registered list; the first list that contains id wins. getValue
        // finds its entry because the key was just taken from the map's own key set.
        for (keys in mPointMap.keys) {
            for (key in keys) {
                if (key == id) {
                    return mPointMap.getValue(keys)
                }
            }
        }
        return null
    }

    companion object {
        /** 模块ID"F820"  */
        const val MODULE_ID = "F820"


        /**
         *1、对象抓取（启动抓取时打点）sdk外调用 submit 接口埋点，注意不能延迟打点回调。
         *2、对象松开（拖拽结束后立即打点）
         *3、对象区命中包/类名 sdk外调用 submit 接口埋点，注意不能延迟打点回调。
         *4、拖拽对象进入垃圾站中打点
         *5、拖拽对象移出垃圾站中打点
         *6、拖拽对象进入投放站中打点
         *7、拖拽对象移出投放站中打点
         *8、拖拽对象进入内容收集区中打点
         *9、拖拽对象移出内容收集区中打点
         * */


        /** 对象抓取[ms]：firstTime */
        const val EVENT_ID_1 = "F820|10003"
        /** 对象松开[ms]：firstTime */
        const val EVENT_ID_2 = "F820|10004"
        /** 接入方-包名/类名：firstTime */
        const val EVENT_ID_3 = "F820|10005"
        /** 接入方-[ms]：catchTime */
        const val EVENT_ID_4 = "F820|10006"
        /** 对象区-[ms]:tryTime */
        const val EVENT_ID_5 = "F820|10007"
        /** 对象区-[ms]:normalTime */
        const val EVENT_ID_6 = "F820|10008"
        /** 对象区-[ms]:recognizeTime */
        const val EVENT_ID_7 = "F820|10009"
        /** 对象区-[ms]:captureTime */
        const val EVENT_ID_8 = "F820|10010"
        /** 粘贴板-[ms]:firstTime */
        const val EVENT_ID_9 = "F820|10011"
        /** 投放站-[ms]:firstTime */
        const val EVENT_ID_10 = "F820|10012"
        /** 投放站-[ms]:putTime */
        const val EVENT_ID_11 = "F820|10013"
        /** 次投放站-[ms]:firstTime */
        const val EVENT_ID_12 = "F820|10014"
        /** 次投放站-[ms]:putTime */
        const val EVENT_ID_13 = "F820|10015"

        /**书写面板-启动 */
        const val EVENT_ID_14 = "F820|10021"
        /**拖拽对象进入垃圾站中打点[ms]：putTime */
        const val EVENT_ID_15 = "F820|10016"
        /**拖拽对象移出垃圾站中打点[ms]：firstTime */
        const val EVENT_ID_16 = "F820|10017"
        /**拖拽对象进入投放站中打点[ms]：putTime*/
        const val EVENT_ID_17 = "F820|10018"
        /**拖拽对象移出投放站中打点[ms]：firstTime*/
        const val EVENT_ID_18 = "F820|10019"
        /**拖拽对象进入内容收集区中打点[ms]：putTime*/
        const val EVENT_ID_19 = "F820|10020"
        const val EVENT_ID_22 = "F820|10022"
        const val EVENT_ID_23 = "F820|10023"
        const val EVENT_ID_24 = "F820|10024"

        private var sMBuriedPointFactory: BuriedPointConfigFactory? = null
        /**
         * Creates the factory on the first call and returns that same object afterwards; the shown
         * code never returns null even though the type allows it.
         */
        fun getInstance(): BuriedPointConfigFactory? {
            if (sMBuriedPointFactory == null) {
                sMBuriedPointFactory = BuriedPointConfigFactory()
            }
            return sMBuriedPointFactory
        }
    }

    /**
     * This block runs after mPointMap is set up, because Kotlin runs property initialisers and
     * init blocks in the order they appear. Moving it above the mPointMap declaration would make
     * initEvents find the map still null.
     */
    init {
        initEvents()
    }
}
