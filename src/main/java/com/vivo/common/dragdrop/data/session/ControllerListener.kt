/*
 * Callback for a caught DumpFileBean, which may be null, and a result code.
 */
package com.vivo.common.dragdrop.data.session

import com.vivo.common.dragdrop.data.bean.DumpFileBean

interface ControllerListener {
    fun onCatchItem(dumpFileBean: DumpFileBean?)
    fun onResultCallBack(code: Int)
}
