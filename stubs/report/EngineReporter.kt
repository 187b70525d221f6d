package report

import android.util.Log

/** Stands in for the kit's report SDK: engine start and task end events, logged. */
object EngineReporter {
    @JvmStatic
    fun reportInit(type: String, params: Map<String, String?>, success: Boolean) {
        Log.i("EngineReporter", "init $type success=$success params=${params.keys}")
    }

    @JvmStatic
    fun reportTaskEnd(type: String, sid: String, traceId: String, requestId: String, success: Boolean) {
        Log.i("EngineReporter", "taskEnd $type sid=$sid trace=$traceId request=$requestId success=$success")
    }
}
