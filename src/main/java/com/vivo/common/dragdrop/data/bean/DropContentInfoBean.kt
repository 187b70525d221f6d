/*
 * Parcelable, Gson-serializable record of dropped content: optional text lines, source app, file
 * entries and extras, plus a mutable target.
 */
package com.vivo.common.dragdrop.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import kotlinx.parcelize.Parcelize

@Parcelize
data class DropContentInfoBean(
    val text: List<String>? = null,
    val sourceApp: String?,
    val fileInfo: List<FileInfoBean>? = null,
    @JsonAdapter(GenericSerializer::class)
    val extras: ExtrasBean?,
    var target: String? = null
) : Parcelable
