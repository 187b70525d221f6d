package com.vivo.common.dragdrop.data.bean

//文件列表
data class FileListBean(
    /**
     * 文件列表
     */
    val fileList: List<FileInfoBean>? = null
)
