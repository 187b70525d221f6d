package report

import android.util.Log
import app.AppParams

/**
 * Stands in for the kit's vcode report SDK: one event per kit call, logged, unless the app turned
 * the kit's vcode off ("isOpenKitVCode" = "false").
 */
object ReportHelper {
    @JvmStatic
    fun report(rid: String, op: String, success: Boolean, code: String) {
        if (AppParams.instance.params()["isOpenKitVCode"] == "false") return
        Log.i("ReportHelper", "report rid=$rid op=$op success=$success code=$code")
    }
}
