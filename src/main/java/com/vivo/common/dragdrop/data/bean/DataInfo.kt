package com.vivo.common.dragdrop.data.bean

/**
 * 描述：数据抽象，可自由扩展
 */
open class DataInfo
