/*
 * Callback that delivers a config result, which may be null, with its type string.
 */
package com.vivo.common.dragdrop.data.session

import com.vivo.common.dragdrop.data.bean.BaseConfig

interface ConfigListListener {
    fun onResult(type: String, baseConfig: BaseConfig?)
}
