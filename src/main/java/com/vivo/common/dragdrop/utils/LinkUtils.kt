/*
 * Classifies URL strings by the scheme or authority of their parsed Uri, and turns
 * protocol-relative image links into https ones. handleWebImageUrl adds "https:" only when a "//"
 * link ends in an extension listed in supportedImageFormats, which it checks through
 * isGlideSupportedImage. Each is* check parses on its own and returns false for null.
 */
package com.vivo.common.dragdrop.utils

import android.net.Uri

/**
 * 链接上帝类
 * 在里面写一个万能模板用来处理乱七八糟的链接
 */
object LinkUtils {

    /**
     * Glide加载的网络图片支持的图片格式
     */
    private val supportedImageFormats = setOf(
        "jpg", "jpeg", "png", "webp", "gif", "bmp", "avif"
    )

    /**
     * 以 // 开头且为支持的图片格式的链接，在此拼接https
     */
    fun handleWebImageUrl(url: String?): String? {
        // Null or blank input returns null.
        var result = url?.takeIf { it.isNotBlank() }
        result?.let {
            if (it.startsWith("//")) {
                val isSupport = it.isGlideSupportedImage()
                if (isSupport) {
                    result = "https:$it"
                }
            }
        }
        return result
    }


    fun String.isGlideSupportedImage(): Boolean {
        // Takes the text after the last dot and lowercases it. With no dot the result is empty, so
        // the check is false. "a.png?w=1" yields "png?w=1", which is not in the set.
        val extension = substringAfterLast('.', "")
            .lowercase()
            .let { ext ->
                supportedImageFormats.contains(ext)
            }
        return extension
    }


    /**
     * 是否是网络链接
     */
    fun isWebUri(url: String?): Boolean {
        if (url == null) {
            return false
        }
        val u = Uri.parse(url)
        return "http" == u?.scheme || "https" == u?.scheme
    }

    /**
     * 是否是媒体库
     */
    fun isMediaProvider(url: String?): Boolean {
        if (url == null) {
            return false
        }
        val u = Uri.parse(url)
        return "media" == u?.authority
    }

    /**
     * 是否是文件
     */
    fun isFileProvider(url: String?): Boolean {
        if (url == null) {
            return false
        }
        val u = Uri.parse(url)
        return "file" == u?.scheme
    }

    /**
     * 是否是 Content
     */
    fun isContentProvider(url: String?): Boolean {
        if (url == null) {
            return false
        }
        val u = Uri.parse(url)
        return "content" == u?.scheme
    }
}
