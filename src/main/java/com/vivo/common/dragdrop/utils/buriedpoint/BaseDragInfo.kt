package com.vivo.common.dragdrop.utils.buriedpoint

import android.graphics.Rect

/**
 *   支持拖拽的界面信息
 */
data class BaseDragInfo(var packageName: String? = null,
                        var activityName: String? = null,
                        var targetViewClassName: String? = null,
                        var targetViewRect: Rect? = null,
                        var touchPoint: String? = null,
                        var targetVersionName: String? = null
)
