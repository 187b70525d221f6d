/*
 * Parcelize generates the Parcelable code for this nullable list of entity file strings.
 */
package com.vivo.common.dragdrop.data.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ExtrasBean(
    /**
     * 实体文件列表
     */
    val entityList: List<String>?
) : Parcelable
