/*
 * Parcelable pair of a file uri string and a file type, either of which may be null.
 */
package com.vivo.common.dragdrop.data.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class FileInfoBean(
    /**
     * 文件路径
     */
    val uri: String?,

    /**
     * 文件类型
     */
    val fileType: String?
) : Parcelable
