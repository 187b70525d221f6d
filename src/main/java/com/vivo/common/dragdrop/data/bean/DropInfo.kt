/*
 * DropInfo adds no members of its own to DataInfo.
 */
package com.vivo.common.dragdrop.data.bean

class DropInfo : DataInfo()
