/*
 * Converts between dotted file extensions, MIME type strings and Int icon values through four
 * separate lookups. The first is a small map from MIME type to extension. The second is a when
 * from extension to MIME type. The third is a when from extension to icon that offers light and
 * dark variants, and the fourth is a when from MIME type to icon that gives light icons only. The
 * lookups share no data except the package-archive regex, which is written out in both extension
 * methods, so a new type has to be added to each table on its own. Every match is exact and
 * case-sensitive on the whole string, and extensions need their leading dot. Input with no match
 * gives null, an empty string or icon_unknown depending on the method, and since nothing changes
 * after the object is set up, calls can come in any order.
 */
package com.vivo.common.dragdrop.utils

import android.text.TextUtils
import com.vivo.common.R

object MimeTypeUtils {
    /**
     * Each key is a full MIME type and each value is an extension with its leading dot. Passing
     * any value here to findMimeByExtension gives its own key back, e.g. "audio/mpeg" -> ".mp3" ->
     * "audio/mpeg". The trip in the other direction can change the input, since ".jpeg" ->
     * "image/jpeg" -> ".jpg". Because mapOf keeps one value per key, a type gets only one
     * extension here even where findMimeByExtension accepts several spellings for it.
     */
    private val MIME_TYPE_MAP = mapOf(
        "image/jpeg" to ".jpg",
        "image/png" to ".png",
        "image/vnd.dwg" to ".dwg",
        "image/svg+xml" to ".svg",
        "text/plain" to ".txt",
        "text/html" to ".html",
        "text/css" to ".css",
        "text/csv" to ".csv",
        "text/x-vcard" to ".vcf",
        "text/javascript" to ".js",
        "text/markdown" to ".md",
        "text/x-java-source" to ".java",
        "application/x-7z-compressed" to ".7z",
        "application/x-zip-compressed" to ".zip",
        "application/gzip" to ".tgz",
        "application/vnd.android.package-archive" to ".apk",
        "application/pdf" to ".pdf",
        "application/msword" to ".doc",
        "application/vnd.ms-excel" to ".xls",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation" to ".pptx",
        "application/vnd.rar" to ".rar",
        "application/vnd.ms-powerpoint" to ".ppt",
        "video/mp4" to ".mp4",
        "video/x-msvideo" to ".avi",
        "video/x-ms-wmv" to ".wmv",
        "video/x-flv" to ".flv",
        "audio/mpeg" to ".mp3",
        "audio/vnd.wav" to ".wav"
    )

    /**
     * Returns null for any string that is not exactly one of the map's keys, so "image/JPEG" and
     * "text/plain; charset=utf-8" both give null. For "application/gzip" the result is ".tgz" and
     * never ".gz", although findMimeByExtension maps both of those extensions to that type.
     */
    fun findExtensionByMine(mime: String): String? = MIME_TYPE_MAP[mime]

    // 根据文件后缀返回MIME类型
    fun findMimeByExtension(extension: String): String {
        // Empty input returns the same "" that the else branch gives for an unknown extension, so
        // callers see a single value meaning no MIME type.
        if (extension.isEmpty()) {
            return ""
        }
        // Labels include the leading dot and are case-sensitive, so ".jpg" gives "image/jpeg"
        // while "jpg", ".JPG" and "photo.jpg" all reach the else branch and give "". Several
        // labels can share one branch, as the four markdown spellings do. One type can also come
        // from several branches: "audio/mpeg" comes from ".m2a", ".m3a", ".mp2", ".mp3", ".mp2a"
        // and ".mpga".
        return when (extension) {
            ".atomcat" -> "application/atomcat+xml"
            ".atomsvc" -> "application/atomsvc+xml"
            ".markdown", ".md", ".markdn", ".mdown" -> "text/markdown"
            ".7z" -> "application/x-7z-compressed"
            ".aw" -> "application/applixware"
            ".cu" -> "application/cu-seeme"
            ".db" -> "application/vnd.sqlite3"
            ".ez" -> "application/andrew-inset"
            ".gz" -> "application/gzip"
            ".js" -> "text/javascript"
            ".aac" -> "audio/aac"
            ".avi" -> "video/x-msvideo"
            ".css" -> "text/css"
            ".csv" -> "text/csv"
            ".doc", ".dot" -> "application/msword"
            ".dwg" -> "image/vnd.dwg"
            ".flv" -> "video/x-flv"
            ".htm", ".html" -> "text/html"
            ".jar" -> "application/java-archive"
            ".jif", ".jpe", ".jpg" -> "image/jpeg"
            ".m2a", ".m3a" -> "audio/mpeg"
            ".m4a", ".m4b", ".m4p", ".m4r" -> "audio/mp4"
            ".mp2", ".mp3" -> "audio/mpeg"
            ".mp4" -> "video/mp4"
            ".pdf" -> "application/pdf"
            ".pfr" -> "application/font-tdpfr"
            ".png" -> "image/png"
            ".pot", ".ppa", ".pps", ".ppt", ".pwz" -> "application/vnd.ms-powerpoint"
            ".psd" -> "image/vnd.adobe.photoshop"
            ".rar" -> "application/vnd.rar"
            ".ser" -> "application/java-serialized-object"
            ".stk" -> "application/hyperstudio"
            ".svg" -> "image/svg+xml"
            ".tgz" -> "application/gzip"
            ".txt" -> "text/plain"
            ".vcf" -> "text/x-vcard"
            ".wav" -> "audio/vnd.wav"
            ".wiz" -> "application/msword"
            ".wmv" -> "video/x-ms-wmv"
            ".xla", ".xlb", ".xlc", ".xlm", ".xls", ".xlt", ".xlw" -> "application/vnd.ms-excel"
            ".zip" -> "application/x-zip-compressed"
            ".atom" -> "application/atom+xml"
            ".docm" -> "application/vnd.ms-word.document.macroenabled.12"
            ".docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            ".dotm" -> "application/vnd.ms-word.template.macroenabled.12"
            ".dotx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.template"
            ".ecma" -> "application/ecmascript"
            ".emma" -> "application/emma+xml"
            ".epub" -> "application/epub+zip"
            ".java" -> "text/x-java-source"
            ".jfif" -> "image/jpeg"
            ".jpeg" -> "image/jpeg"
            ".jpgv" -> "video/jpeg"
            ".json" -> "application/json"
            ".mp2a" -> "audio/mpeg"
            ".mp4s" -> "application/mp4"
            ".mpga" -> "audio/mpeg"
            ".pjpg" -> "image/jpeg"
            ".ppsx" -> "application/vnd.openxmlformats-officedocument.presentationml.slideshow"
            ".pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            ".svgz" -> "image/svg+xml"
            ".webp" -> "image/webp"
            ".xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            ".xltx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.template"
            ".jfif-tbnl" -> "image/jpeg"
            ".davmount" -> "application/davmount+xml"
            ".db-shm", ".db-wal", ".sqlite3", ".sqlite-shm", ".sqlite-wal", ".sqlite" -> "application/vnd.sqlite3"
            ".ccxml" -> "application/ccxml+xml"
            ".class" -> "application/java-vm"
            ".movie" -> "video/x-sgi-movie"
            else -> {
                // This runs only when no literal label matched. The pattern has two alternatives,
                // and matches() must cover the whole extension. ".apk" fits the first alternative.
                // ".apk.1" fits the second with zero repeats of the group, and ".apk.1.1.1" fits
                // it with two repeats.
                val regex = Regex(".apk|.apk.1(\\.1)*")
                // Strings such as ".apk.2", ".apks" or ".APK" fail both alternatives and give "",
                // the same value as empty input. The package-archive type returned on a match is
                // the key that MIME_TYPE_MAP maps back to ".apk".
                if (regex.matches(extension)) "application/vnd.android.package-archive" else ""
            }
        }
    }

    // 根据文件后缀返回文件图标，可根据主题区分暗黑无暗黑，需要不同的小图标资源
    fun findResIdByExtension(extension: String, isDarkMode: Boolean = false): Int {
        // For a non-null String, TextUtils.isEmpty is true only for "". That case gives
        // icon_unknown, and icon_unknown has no dark variant on any path of this method.
        if (TextUtils.isEmpty(extension)) {
            return R.drawable.icon_unknown
        } else {
            // Each branch returns directly, and an extension with no branch drops through to the
            // package check after the when. Labels are exact and case-sensitive, so ".PDF" ends at
            // icon_unknown. This table is independent of findMimeByExtension: some extensions
            // here, such as .xml, .tar and .bz2, get an icon but no MIME type there.
            when (extension) {
                ".markdown", ".md", ".markdn", ".mdown" -> {
                    // With the default isDarkMode = false the result is icon_md, and with true it
                    // is icon_md_drak. These four spellings are the ones findMimeByExtension turns
                    // into "text/markdown", and findResIdByMime maps that type to icon_md, so both
                    // routes agree in light mode.
                    return if (isDarkMode) R.drawable.icon_md_drak else R.drawable.icon_md
                }

                ".7z" -> {
                    // findMimeByExtension(".7z") gives "application/x-7z-compressed", which
                    // findResIdByMime turns into icon_7z. Only this method can return
                    // icon_7z_drak.
                    return if (isDarkMode) R.drawable.icon_7z_drak else R.drawable.icon_7z
                }

                ".ai" -> {
                    // icon_ai is returned whatever isDarkMode says, so the icon looks the same in
                    // both themes. findMimeByExtension has no ".ai" label and returns "" for it.
                    return R.drawable.icon_ai
                }

                ".ar" -> {
                    // ".ar" shares the tgz pair with ".gz", ".bz2", ".jar", ".tar", ".tgz",
                    // ".cpio" and ".tbz2", so all eight of these extensions draw the same icon.
                    return if (isDarkMode) R.drawable.icon_tgz_drak else R.drawable.icon_tgz
                }

                ".db" -> {
                    // ".db" has its own branch but still returns icon_unknown. findMimeByExtension
                    // gives "application/vnd.sqlite3" for it, and findResIdByMime also returns
                    // icon_unknown for that type, so both routes agree.
                    return R.drawable.icon_unknown
                }

                ".et" -> {
                    // ".et" and ".ett" use the excel pair. Neither has a label in
                    // findMimeByExtension, so a MIME-based lookup for them starts from "" and ends
                    // at icon_unknown.
                    return if (isDarkMode) R.drawable.icon_excel_drak else R.drawable.icon_excel
                }

                ".gz" -> {
                    // ".gz" gets the tgz pair here. Its MIME type "application/gzip" gives
                    // icon_unknown in findResIdByMime, so the icon shown depends on which method
                    // the caller uses.
                    return if (isDarkMode) R.drawable.icon_tgz_drak else R.drawable.icon_tgz
                }

                ".js" -> {
                    // ".js" ends at icon_unknown in both themes. Its type "text/javascript" has no
                    // label in findResIdByMime either and reaches that method's final return, so
                    // the two routes agree.
                    return R.drawable.icon_unknown
                }

                ".aac" -> {
                    // ".aac" gives icon_audio or icon_audio_drak here. Through findMimeByExtension
                    // it becomes "audio/aac", which findResIdByMime maps to icon_unknown.
                    return if (isDarkMode) R.drawable.icon_audio_drak else R.drawable.icon_audio
                }

                ".avi" -> {
                    // For example, findResIdByExtension(".avi", true) gives icon_video_drak and
                    // findResIdByExtension(".avi") gives icon_video. MIME_TYPE_MAP maps
                    // "video/x-msvideo" back to ".avi", so an extension obtained that way lands on
                    // this branch.
                    return if (isDarkMode) R.drawable.icon_video_drak else R.drawable.icon_video
                }

                ".bz2" -> {
                    // ".bz2" has no label in findMimeByExtension, so this method is the only one
                    // of the four that gives it a specific icon.
                    return if (isDarkMode) R.drawable.icon_tgz_drak else R.drawable.icon_tgz
                }

                ".caj" -> {
                    // ".caj" has an icon pair of its own. findMimeByExtension(".caj") returns "",
                    // and that leads to icon_unknown if passed on to findResIdByMime.
                    return if (isDarkMode) R.drawable.icon_caj_drak else R.drawable.icon_caj
                }

                ".chm" -> {
                    // ".chm", ".iba", ".umd", ".azw3", ".ebk3", ".epub" and ".mobi" all share the
                    // read pair. Of these, only ".epub" has a MIME type in findMimeByExtension.
                    return if (isDarkMode) R.drawable.icon_read_drak else R.drawable.icon_read
                }

                ".css" -> {
                    // ".css" returns icon_unknown even though findMimeByExtension knows it as
                    // "text/css" and MIME_TYPE_MAP maps that type back to ".css". findResIdByMime
                    // has no "text/css" label either, so every route ends at icon_unknown.
                    return R.drawable.icon_unknown
                }

                ".csv" -> {
                    // ".csv" uses the excel pair here. findResIdByMime("text/csv") gives icon_csv
                    // instead, an icon this method never returns, so a CSV file's icon depends on
                    // the route taken.
                    return if (isDarkMode) R.drawable.icon_excel_drak else R.drawable.icon_excel
                }

                ".doc" -> {
                    // ".doc" and ".dot" have separate branches with the same pair. Both become
                    // "application/msword" in findMimeByExtension, and findResIdByMime returns
                    // icon_unknown for that type rather than a word icon.
                    return if (isDarkMode) R.drawable.icon_word_drak else R.drawable.icon_word
                }

                ".dot" -> {
                    // The result is the same as for ".doc".
                    // findExtensionByMine("application/msword") gives ".doc" and never ".dot", so
                    // a round trip through the map lands on the branch above instead of this one.
                    return if (isDarkMode) R.drawable.icon_word_drak else R.drawable.icon_word
                }

                ".dps" -> {
                    // ".dps" and ".dpt" share the ppt pair with the PowerPoint extensions.
                    // findMimeByExtension has no label for either, so it gives "" for both.
                    return if (isDarkMode) R.drawable.icon_ppt_drak else R.drawable.icon_ppt
                }

                ".dpt" -> {
                    return if (isDarkMode) R.drawable.icon_ppt_drak else R.drawable.icon_ppt
                }

                ".dwf" -> {
                    // The five CAD extensions ".dwf", ".dwg", ".dws", ".dwt" and ".dxf" each have
                    // a branch of their own with the cad pair. Of these, only ".dwg" has a MIME
                    // label, "image/vnd.dwg".
                    return if (isDarkMode) R.drawable.icon_cad_drak else R.drawable.icon_cad
                }

                ".dwg" -> {
                    // findExtensionByMine("image/vnd.dwg") gives ".dwg", which reaches this
                    // branch. findResIdByMime("image/vnd.dwg") gives icon_unknown, so the icon
                    // differs between the two routes.
                    return if (isDarkMode) R.drawable.icon_cad_drak else R.drawable.icon_cad
                }

                ".dws" -> {
                    return if (isDarkMode) R.drawable.icon_cad_drak else R.drawable.icon_cad
                }

                ".dwt" -> {
                    return if (isDarkMode) R.drawable.icon_cad_drak else R.drawable.icon_cad
                }

                ".dxf" -> {
                    // findResIdByMime has an "image/vnd.dxf" label that returns icon_unknown,
                    // while ".dxf" gets the cad pair here. findMimeByExtension never produces
                    // "image/vnd.dxf".
                    return if (isDarkMode) R.drawable.icon_cad_drak else R.drawable.icon_cad
                }

                ".ett" -> {
                    return if (isDarkMode) R.drawable.icon_excel_drak else R.drawable.icon_excel
                }

                ".flv" -> {
                    // ".flv" gets the video pair. Its type "video/x-flv" maps back to ".flv" in
                    // MIME_TYPE_MAP but to icon_unknown in findResIdByMime.
                    return if (isDarkMode) R.drawable.icon_video_drak else R.drawable.icon_video
                }

                ".htm" -> {
                    // ".htm" and ".html" are separate branches with one pair. Both become
                    // "text/html" in findMimeByExtension, and findExtensionByMine turns that type
                    // into ".html".
                    return if (isDarkMode) R.drawable.icon_html_drak else R.drawable.icon_html
                }

                ".iba" -> {
                    return if (isDarkMode) R.drawable.icon_read_drak else R.drawable.icon_read
                }

                ".jar" -> {
                    // ".jar" uses the archive pair here. findMimeByExtension gives it
                    // "application/java-archive", which findResIdByMime maps to icon_unknown.
                    return if (isDarkMode) R.drawable.icon_tgz_drak else R.drawable.icon_tgz
                }

                ".jif" -> {
                    // ".jif", ".jpe" and ".jpg" each have a branch with the jpg pair, and all
                    // three become "image/jpeg". findResIdByMime("image/jpeg") gives icon_unknown.
                    return if (isDarkMode) R.drawable.icon_jpg_drak else R.drawable.icon_jpg
                }

                ".jpe" -> {
                    return if (isDarkMode) R.drawable.icon_jpg_drak else R.drawable.icon_jpg
                }

                ".jpg" -> {
                    // findExtensionByMine("image/jpeg") gives ".jpg", so an extension taken from
                    // MIME_TYPE_MAP for a JPEG lands on this branch.
                    return if (isDarkMode) R.drawable.icon_jpg_drak else R.drawable.icon_jpg
                }

                ".key" -> {
                    // ".key" has an icon pair of its own. It has no MIME label, so
                    // findMimeByExtension(".key") returns "".
                    return if (isDarkMode) R.drawable.icon_key_drak else R.drawable.icon_key
                }

                ".m2a" -> {
                    // ".m2a" and ".m3a" become "audio/mpeg". findResIdByMime gives icon_unknown
                    // for that type, while this branch gives the audio pair.
                    return if (isDarkMode) R.drawable.icon_audio_drak else R.drawable.icon_audio
                }

                ".m3a" -> {
                    return if (isDarkMode) R.drawable.icon_audio_drak else R.drawable.icon_audio
                }

                ".m4a" -> {
                    // ".m4a", ".m4b", ".m4p" and ".m4r" each take a branch of their own here.
                    // findMimeByExtension handles them in one branch and gives "audio/mp4" for all
                    // four.
                    return if (isDarkMode) R.drawable.icon_audio_drak else R.drawable.icon_audio
                }

                ".m4b" -> {
                    return if (isDarkMode) R.drawable.icon_audio_drak else R.drawable.icon_audio
                }

                ".m4p" -> {
                    return if (isDarkMode) R.drawable.icon_audio_drak else R.drawable.icon_audio
                }

                ".m4r" -> {
                    return if (isDarkMode) R.drawable.icon_audio_drak else R.drawable.icon_audio
                }

                ".mp2" -> {
                    return if (isDarkMode) R.drawable.icon_audio_drak else R.drawable.icon_audio
                }

                ".mp3" -> {
                    // ".mp3" is the extension MIME_TYPE_MAP gives for "audio/mpeg", so that type's
                    // round trip through findExtensionByMine lands here. A direct
                    // findResIdByMime("audio/mpeg") gives icon_unknown instead.
                    return if (isDarkMode) R.drawable.icon_audio_drak else R.drawable.icon_audio
                }

                ".mp4" -> {
                    // ".mp4" gives the video pair here. "video/mp4" maps back to ".mp4" in
                    // MIME_TYPE_MAP but to icon_unknown in findResIdByMime.
                    return if (isDarkMode) R.drawable.icon_video_drak else R.drawable.icon_video
                }

                ".pdf" -> {
                    // Both routes give a PDF icon for this type. findMimeByExtension gives
                    // "application/pdf", and findResIdByMime maps it to icon_pdf, the light
                    // variant with no dark option on that route.
                    return if (isDarkMode) R.drawable.icon_pdf_drak else R.drawable.icon_pdf
                }

                ".png" -> {
                    // ".png" reuses the jpg pair. findResIdByMime("image/png") gives icon_unknown,
                    // so a PNG gets an image icon only when looked up by extension.
                    return if (isDarkMode) R.drawable.icon_jpg_drak else R.drawable.icon_jpg
                }

                ".pot" -> {
                    // ".pot", ".ppa", ".pps", ".ppt" and ".pwz" each have a branch with the ppt
                    // pair. findMimeByExtension joins them into "application/vnd.ms-powerpoint",
                    // which findResIdByMime maps to icon_unknown.
                    return if (isDarkMode) R.drawable.icon_ppt_drak else R.drawable.icon_ppt
                }

                ".ppa" -> {
                    return if (isDarkMode) R.drawable.icon_ppt_drak else R.drawable.icon_ppt
                }

                ".pps" -> {
                    return if (isDarkMode) R.drawable.icon_ppt_drak else R.drawable.icon_ppt
                }

                ".ppt" -> {
                    // findExtensionByMine("application/vnd.ms-powerpoint") gives ".ppt", so that
                    // round trip lands on this branch.
                    return if (isDarkMode) R.drawable.icon_ppt_drak else R.drawable.icon_ppt
                }

                ".psd" -> {
                    // ".psd" uses the ps pair. findMimeByExtension gives
                    // "image/vnd.adobe.photoshop", and findResIdByMime maps that type to
                    // icon_unknown.
                    return if (isDarkMode) R.drawable.icon_ps_dark else R.drawable.icon_ps
                }

                ".pwz" -> {
                    return if (isDarkMode) R.drawable.icon_ppt_drak else R.drawable.icon_ppt
                }

                ".rar" -> {
                    // Both routes give a rar icon for this type. "application/vnd.rar" gives
                    // icon_rar in findResIdByMime, and findExtensionByMine maps that type back to
                    // ".rar". findResIdByMime also returns icon_rar for
                    // "application/x-rar-compressed", which findMimeByExtension never produces.
                    return if (isDarkMode) R.drawable.icon_rar_drak else R.drawable.icon_rar
                }

                ".svg" -> {
                    // ".svg" returns icon_unknown in both themes, and so does ".svgz". Both become
                    // "image/svg+xml" in findMimeByExtension, for which findResIdByMime also gives
                    // icon_unknown.
                    return R.drawable.icon_unknown
                }

                ".tar" -> {
                    // ".tar" gets the archive pair but has no label in findMimeByExtension. The
                    // "application/x-tar" label in findResIdByMime returns icon_unknown.
                    return if (isDarkMode) R.drawable.icon_tgz_drak else R.drawable.icon_tgz
                }

                ".tgz" -> {
                    // ".tgz" is what findExtensionByMine gives for "application/gzip", so that
                    // round trip lands on the archive pair here even though the type itself gives
                    // icon_unknown.
                    return if (isDarkMode) R.drawable.icon_tgz_drak else R.drawable.icon_tgz
                }

                ".txt" -> {
                    // findExtensionByMine("text/plain") returns ".txt", so a round trip from that
                    // type through the map lands here and picks the variant that matches
                    // isDarkMode.
                    return if (isDarkMode) R.drawable.icon_txt_drak else R.drawable.icon_txt
                }

                ".umd" -> {
                    return if (isDarkMode) R.drawable.icon_read_drak else R.drawable.icon_read
                }

                ".vcf" -> {
                    // ".vcf" uses the vcf pair. Its type "text/x-vcard" has no label in
                    // findResIdByMime and reaches that method's final icon_unknown.
                    return if (isDarkMode) R.drawable.icon_vcf_dark else R.drawable.icon_vcf
                }

                ".vdw" -> {
                    // ".vdw", ".vsd", ".vss", ".vst" and the six four-letter forms further down
                    // share the vsdx pair. None of them has a label in findMimeByExtension, and
                    // findResIdByMime reaches icon_vsdx only through "application/vnd.visio".
                    return if (isDarkMode) R.drawable.icon_vsdx_drak else R.drawable.icon_vsdx
                }

                ".vob" -> {
                    // ".vob" gets the video pair and has no MIME label, so
                    // findMimeByExtension(".vob") returns "".
                    return if (isDarkMode) R.drawable.icon_video_drak else R.drawable.icon_video
                }

                ".vsd" -> {
                    return if (isDarkMode) R.drawable.icon_vsdx_drak else R.drawable.icon_vsdx
                }

                ".vss" -> {
                    return if (isDarkMode) R.drawable.icon_vsdx_drak else R.drawable.icon_vsdx
                }

                ".vst" -> {
                    return if (isDarkMode) R.drawable.icon_vsdx_drak else R.drawable.icon_vsdx
                }

                ".wav" -> {
                    // ".wav" gets the audio pair. "audio/vnd.wav" maps back to ".wav" in
                    // MIME_TYPE_MAP but to icon_unknown in findResIdByMime.
                    return if (isDarkMode) R.drawable.icon_audio_drak else R.drawable.icon_audio
                }

                ".wiz" -> {
                    // ".wiz" uses the word pair and, like ".doc" and ".dot", becomes
                    // "application/msword" in findMimeByExtension.
                    return if (isDarkMode) R.drawable.icon_word_drak else R.drawable.icon_word
                }

                ".wmv" -> {
                    // "video/x-ms-wmv" maps back to this branch through MIME_TYPE_MAP, while
                    // findResIdByMime gives that type icon_unknown.
                    return if (isDarkMode) R.drawable.icon_video_drak else R.drawable.icon_video
                }

                ".xla" -> {
                    // ".xla", ".xlb", ".xlc", ".xlm", ".xls", ".xlt" and ".xlw" each have a branch
                    // with the excel pair. All seven become "application/vnd.ms-excel", which
                    // findResIdByMime maps to icon_excel, so both routes agree in light mode.
                    return if (isDarkMode) R.drawable.icon_excel_drak else R.drawable.icon_excel
                }

                ".xlb" -> {
                    return if (isDarkMode) R.drawable.icon_excel_drak else R.drawable.icon_excel
                }

                ".xlc" -> {
                    return if (isDarkMode) R.drawable.icon_excel_drak else R.drawable.icon_excel
                }

                ".xlm" -> {
                    return if (isDarkMode) R.drawable.icon_excel_drak else R.drawable.icon_excel
                }

                ".xls" -> {
                    // findExtensionByMine("application/vnd.ms-excel") gives ".xls", so that round
                    // trip also reaches the excel pair.
                    return if (isDarkMode) R.drawable.icon_excel_drak else R.drawable.icon_excel
                }

                ".xlt" -> {
                    return if (isDarkMode) R.drawable.icon_excel_drak else R.drawable.icon_excel
                }

                ".xlw" -> {
                    return if (isDarkMode) R.drawable.icon_excel_drak else R.drawable.icon_excel
                }

                ".xml" -> {
                    // ".xml" has the xml pair but no label in findMimeByExtension, so
                    // findMimeByExtension(".xml") returns "". findResIdByMime reaches icon_xml
                    // only from "application/xml".
                    return if (isDarkMode) R.drawable.icon_xml_drak else R.drawable.icon_xml
                }

                ".zip" -> {
                    // ".zip" becomes "application/x-zip-compressed", which findResIdByMime maps to
                    // icon_zip. That method also gives icon_zip for "application/zip" and
                    // "application/zip-compressed".
                    return if (isDarkMode) R.drawable.icon_zip_drak else R.drawable.icon_zip
                }

                ".azw3" -> {
                    // ".azw3" uses the read pair. findMimeByExtension has no label for it and
                    // returns "".
                    return if (isDarkMode) R.drawable.icon_read_drak else R.drawable.icon_read
                }

                ".cpio" -> {
                    // ".cpio" uses the archive pair. findMimeByExtension has no label for it,
                    // while findResIdByMime has an "application/x-cpio" label that returns
                    // icon_unknown.
                    return if (isDarkMode) R.drawable.icon_tgz_drak else R.drawable.icon_tgz
                }

                ".docm" -> {
                    // ".docm", ".docx", ".dotm" and ".dotx" get the word pair here. Each of their
                    // MIME types from findMimeByExtension returns icon_unknown in findResIdByMime.
                    return if (isDarkMode) R.drawable.icon_word_drak else R.drawable.icon_word
                }

                ".docx" -> {
                    // For example, findResIdByExtension(".docx", isDarkMode = true) gives
                    // icon_word_drak, while findResIdByMime(findMimeByExtension(".docx")) gives
                    // icon_unknown.
                    return if (isDarkMode) R.drawable.icon_word_drak else R.drawable.icon_word
                }

                ".dotm" -> {
                    return if (isDarkMode) R.drawable.icon_word_drak else R.drawable.icon_word
                }

                ".dotx" -> {
                    return if (isDarkMode) R.drawable.icon_word_drak else R.drawable.icon_word
                }

                ".ebk3" -> {
                    // ".ebk3" uses the read pair. It has no MIME label, so findMimeByExtension
                    // returns "" for it.
                    return if (isDarkMode) R.drawable.icon_read_drak else R.drawable.icon_read
                }

                ".emmx" -> {
                    // ".emmx", ".mmap" and ".xmind" share the xmind pair, and none of them has a
                    // label in findMimeByExtension.
                    return if (isDarkMode) R.drawable.icon_xmind_dark else R.drawable.icon_xmind
                }

                ".epub" -> {
                    // ".epub" becomes "application/epub+zip" in findMimeByExtension. That type
                    // gives icon_unknown in findResIdByMime, while this branch gives the read
                    // pair.
                    return if (isDarkMode) R.drawable.icon_read_drak else R.drawable.icon_read
                }

                ".html" -> {
                    // ".html" is the extension findExtensionByMine gives for "text/html".
                    // findResIdByMime has no "text/html" label and falls through to icon_unknown.
                    return if (isDarkMode) R.drawable.icon_html_drak else R.drawable.icon_html
                }

                ".java" -> {
                    // ".java" returns icon_unknown in both themes. Its type "text/x-java-source"
                    // maps back to ".java" through MIME_TYPE_MAP, so that round trip also ends at
                    // icon_unknown.
                    return R.drawable.icon_unknown
                }

                ".jfif" -> {
                    return if (isDarkMode) R.drawable.icon_jpg_drak else R.drawable.icon_jpg
                }

                ".jpeg" -> {
                    // ".jpeg" and ".jfif" are separate branches from ".jpg" but give the same
                    // pair. findMimeByExtension turns both into "image/jpeg", and
                    // findExtensionByMine turns that type into ".jpg".
                    return if (isDarkMode) R.drawable.icon_jpg_drak else R.drawable.icon_jpg
                }

                ".jpgv" -> {
                    // ".jpgv" gets the jpg image pair here, although findMimeByExtension gives it
                    // "video/jpeg". findResIdByMime returns icon_unknown for that type.
                    return if (isDarkMode) R.drawable.icon_jpg_drak else R.drawable.icon_jpg
                }

                ".mmap" -> {
                    return if (isDarkMode) R.drawable.icon_xmind_dark else R.drawable.icon_xmind
                }

                ".mp2a" -> {
                    // ".mp2a" and ".mpga" join the audio pair, and both become "audio/mpeg" in
                    // findMimeByExtension.
                    return if (isDarkMode) R.drawable.icon_audio_drak else R.drawable.icon_audio
                }

                ".mp4s" -> {
                    // ".mp4s" gets the video pair here. findMimeByExtension gives it
                    // "application/mp4", which findResIdByMime maps to icon_unknown.
                    return if (isDarkMode) R.drawable.icon_video_drak else R.drawable.icon_video
                }

                ".mobi" -> {
                    // ".mobi" has no label in findMimeByExtension, so that method returns "" for
                    // it. findResIdByMime has an "application/x-mobipocket-ebook" label, which
                    // returns icon_unknown.
                    return if (isDarkMode) R.drawable.icon_read_drak else R.drawable.icon_read
                }

                ".mpga" -> {
                    return if (isDarkMode) R.drawable.icon_audio_drak else R.drawable.icon_audio
                }

                ".pjpg" -> {
                    // ".pjpg" gets the jpg pair and, like the other JPEG spellings, becomes
                    // "image/jpeg" in findMimeByExtension.
                    return if (isDarkMode) R.drawable.icon_jpg_drak else R.drawable.icon_jpg
                }

                ".potm" -> {
                    // ".potm", ".potx", ".ppsm" and ".pptm" get the ppt pair but have no labels in
                    // findMimeByExtension.
                    return if (isDarkMode) R.drawable.icon_ppt_drak else R.drawable.icon_ppt
                }

                ".potx" -> {
                    return if (isDarkMode) R.drawable.icon_ppt_drak else R.drawable.icon_ppt
                }

                ".ppsm" -> {
                    return if (isDarkMode) R.drawable.icon_ppt_drak else R.drawable.icon_ppt
                }

                ".ppsx" -> {
                    // ".ppsx" becomes the presentationml.slideshow type in findMimeByExtension,
                    // and findResIdByMime returns icon_unknown for that type.
                    return if (isDarkMode) R.drawable.icon_ppt_drak else R.drawable.icon_ppt
                }

                ".pptm" -> {
                    return if (isDarkMode) R.drawable.icon_ppt_drak else R.drawable.icon_ppt
                }

                ".pptx" -> {
                    // ".pptx" is what findExtensionByMine gives for the
                    // presentationml.presentation type. findResIdByMime returns icon_unknown for
                    // that type, while this branch gives the ppt pair.
                    return if (isDarkMode) R.drawable.icon_ppt_drak else R.drawable.icon_ppt
                }

                ".svgz" -> {
                    return R.drawable.icon_unknown
                }

                ".tbz2" -> {
                    // ".tbz2" uses the archive pair and has no label in findMimeByExtension.
                    return if (isDarkMode) R.drawable.icon_tgz_drak else R.drawable.icon_tgz
                }

                ".vsdm" -> {
                    return if (isDarkMode) R.drawable.icon_vsdx_drak else R.drawable.icon_vsdx
                }

                ".vsdx" -> {
                    // ".vsdx" gets the vsdx pair. findMimeByExtension(".vsdx") returns "", which
                    // findResIdByMime turns into icon_unknown.
                    return if (isDarkMode) R.drawable.icon_vsdx_drak else R.drawable.icon_vsdx
                }

                ".vssm" -> {
                    return if (isDarkMode) R.drawable.icon_vsdx_drak else R.drawable.icon_vsdx
                }

                ".vssx" -> {
                    return if (isDarkMode) R.drawable.icon_vsdx_drak else R.drawable.icon_vsdx
                }

                ".vstm" -> {
                    return if (isDarkMode) R.drawable.icon_vsdx_drak else R.drawable.icon_vsdx
                }

                ".vstx" -> {
                    return if (isDarkMode) R.drawable.icon_vsdx_drak else R.drawable.icon_vsdx
                }

                ".webp" -> {
                    // ".webp" returns icon_unknown. "image/webp" from findMimeByExtension also
                    // gives icon_unknown in findResIdByMime, so both routes agree.
                    return R.drawable.icon_unknown
                }

                ".xlsm" -> {
                    // ".xlsm" gets the excel pair but has no label in findMimeByExtension.
                    return if (isDarkMode) R.drawable.icon_excel_drak else R.drawable.icon_excel
                }

                ".xlsx" -> {
                    // ".xlsx" and ".xltx" get the excel pair here. Their OOXML MIME types return
                    // icon_unknown in findResIdByMime, unlike the macro-enabled Excel types listed
                    // there, which return icon_excel.
                    return if (isDarkMode) R.drawable.icon_excel_drak else R.drawable.icon_excel
                }

                ".xltx" -> {
                    return if (isDarkMode) R.drawable.icon_excel_drak else R.drawable.icon_excel
                }

                ".jfif-tbnl" -> {
                    // findMimeByExtension also maps ".jfif-tbnl" to "image/jpeg", so this spelling
                    // behaves like ".jpg" on both routes.
                    return if (isDarkMode) R.drawable.icon_jpg_drak else R.drawable.icon_jpg
                }

                ".db-shm" -> {
                    // ".db-shm", ".db-wal" and the four sqlite spellings below return icon_unknown
                    // in both themes. findMimeByExtension puts all of them, together with ".db",
                    // under "application/vnd.sqlite3".
                    return R.drawable.icon_unknown
                }

                ".db-wal" -> {
                    return R.drawable.icon_unknown
                }

                ".numbers" -> {
                    // ".numbers" and ".pages" have icon pairs of their own and no MIME labels.
                    return if (isDarkMode) R.drawable.icon_numbers_drak else R.drawable.icon_numbers
                }

                ".sqlite3" -> {
                    return R.drawable.icon_unknown
                }

                ".sqlite-shm" -> {
                    return R.drawable.icon_unknown
                }

                ".sqlite-wal" -> {
                    return R.drawable.icon_unknown
                }

                ".sqlite" -> {
                    return R.drawable.icon_unknown
                }

                ".movie" -> {
                    // ".movie" gets the video pair. findMimeByExtension gives it
                    // "video/x-sgi-movie", which findResIdByMime maps to icon_unknown.
                    return if (isDarkMode) R.drawable.icon_video_drak else R.drawable.icon_video
                }

                ".pages" -> {
                    return if (isDarkMode) R.drawable.icon_pages_drak else R.drawable.icon_pages
                }

                ".xmind" -> {
                    // This is the last literal label. Any extension not matched above continues to
                    // the package check after the when.
                    return if (isDarkMode) R.drawable.icon_xmind_dark else R.drawable.icon_xmind
                }
            }

            // This uses the same pattern as findMimeByExtension's else branch, so the two methods
            // agree on which strings count as a package archive. ".apk" and ".apk.1.1" reach the
            // apk pair, and ".apk.2" does not.
            return if (Regex(".apk|.apk.1(\\.1)*").matches(extension)) {
                // findResIdByMime("application/vnd.android.package-archive") gives icon_apk too,
                // so a package found by either route shows the same light icon.
                if (isDarkMode) R.drawable.icon_apk_drak else R.drawable.icon_apk
            } else {
                // Every extension with no label and no package match ends here, e.g. ".gif",
                // ".PNG" or ".tar.gz".
                R.drawable.icon_unknown
            }
        }
    }

    // 根据mimeType返回文件图标
    fun findResIdByMime(mimeType: String): Int {
        // Empty input gives icon_unknown. This method takes no isDarkMode argument, so every icon
        // it returns is a light-theme name, and a caller that needs dark icons has to use
        // findResIdByExtension.
        if (TextUtils.isEmpty(mimeType)) {
            return R.drawable.icon_unknown
        } else {
            // Labels are whole, exact and case-sensitive strings, so "Application/PDF" and
            // "application/pdf; charset=binary" reach the final return. Only the labels returning
            // the zip, excel, vsdx, pdf, xml, csv, md, apk, rar, 7z and txt icons change the
            // result. Every other listed type gives the same icon_unknown as an unlisted one, so
            // giving such a type a real icon means editing its own branch.
            when (mimeType) {
                "application/vnd.crick.clicker" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.wt.stf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.stardivision.calc" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.stardivision.draw" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.stardivision.math" -> {
                    return R.drawable.icon_unknown
                }

                "test/vnd.sun.j2me.app-descriptor" -> {
                    return R.drawable.icon_unknown
                }

                "application/pkix-cert" -> {
                    return R.drawable.icon_unknown
                }

                "image/vnd.dwg" -> {
                    // findMimeByExtension(".dwg") produces this type, and findExtensionByMine maps
                    // it back to ".dwg". This branch still gives icon_unknown, while
                    // findResIdByExtension(".dwg") gives the cad pair.
                    return R.drawable.icon_unknown
                }

                "image/vnd.dxf" -> {
                    return R.drawable.icon_unknown
                }

                "image/vnd.fpx" -> {
                    return R.drawable.icon_unknown
                }

                "image/vnd.fst" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.yamaha.hv-voice" -> {
                    return R.drawable.icon_unknown
                }

                "application/smil+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.dolby.mlp" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-java-jnlp-file" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.accpac.simply.aso" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.accpac.simply.imp" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-msaccess" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.quark.quarkxpress" -> {
                    return R.drawable.icon_unknown
                }

                "application/epub+zip" -> {
                    // findMimeByExtension(".epub") gives this type. It ends at icon_unknown here,
                    // whereas findResIdByExtension(".epub") gives the read pair.
                    return R.drawable.icon_unknown
                }

                "application/x-msbinder" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.frogans.fnc" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.frogans.ltf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.chemdraw+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-zip-compressed" -> {
                    // This is one of three labels that reach icon_zip, along with
                    // "application/zip" and "application/zip-compressed". It is the type
                    // findMimeByExtension gives for ".zip", and MIME_TYPE_MAP maps it back to
                    // ".zip".
                    return R.drawable.icon_zip
                }

                "application/srgs+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-x509-ca-cert" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.anser-web-funds-transfer-initiation" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-sigma-x3f" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.debian.binary-package" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.yamaha.smaf-phrase" -> {
                    return R.drawable.icon_unknown
                }

                "test/richtext" -> {
                    return R.drawable.icon_unknown
                }

                "audio/x-ms-wax" -> {
                    return R.drawable.icon_unknown
                }

                "audio/x-ms-wma" -> {
                    return R.drawable.icon_unknown
                }

                "test/prs.lines.tag" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.lotus-freelance" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.businessobjects" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.kde.kpresenter" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-portable-graymap" -> {
                    return R.drawable.icon_unknown
                }

                "application/rsd+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-ace-compressed" -> {
                    return R.drawable.icon_unknown
                }

                "application/rss+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/oebps-package+xml" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-fuji-raf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.adobe.xdp+xml" -> {
                    return R.drawable.icon_unknown
                }

                "font/woff2" -> {
                    return R.drawable.icon_unknown
                }

                "test/x-java-source" -> {
                    return R.drawable.icon_unknown
                }

                "video/x-ms-asf" -> {
                    return R.drawable.icon_unknown
                }

                "video/x-ms-wmv" -> {
                    // This type comes from ".wmv" through findMimeByExtension. It gives
                    // icon_unknown here, against the video pair in findResIdByExtension.
                    return R.drawable.icon_unknown
                }

                "video/x-ms-wmx" -> {
                    return R.drawable.icon_unknown
                }

                "video/x-ms-wvx" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.fujitsu.oasysgp" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-dtbncx+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.chart" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.image" -> {
                    return R.drawable.icon_unknown
                }

                "test/mimetype" -> {
                    return R.drawable.icon_unknown
                }

                "application/set-registration-initiation" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.sun.xml.writer.template" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.simtech-mindmapper" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.smart.teacher" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.fujitsu.oasys2" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.fujitsu.oasys3" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.text" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.dreamfactory" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.openofficeorg.extension" -> {
                    return R.drawable.icon_unknown
                }

                "application/mac-compactpro" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-cab-compressed" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.curl.pcurl" -> {
                    return R.drawable.icon_unknown
                }

                "video/3gpp" -> {
                    return R.drawable.icon_unknown
                }

                "video/h261" -> {
                    return R.drawable.icon_unknown
                }

                "video/h263" -> {
                    return R.drawable.icon_unknown
                }

                "video/h264" -> {
                    return R.drawable.icon_unknown
                }

                "video/jpeg" -> {
                    // findMimeByExtension gives this type for ".jpgv". That extension therefore
                    // shows icon_unknown on this route but the jpg pair on the extension route.
                    return R.drawable.icon_unknown
                }

                "video/mp2t" -> {
                    return R.drawable.icon_unknown
                }

                "video/mpeg" -> {
                    return R.drawable.icon_unknown
                }

                "video/webm" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-excel.sheet.macroenabled.12" -> {
                    // The macro-enabled workbook type gives the light icon_excel. No extension in
                    // findMimeByExtension produces it, e.g. ".xlsm" returns "" there.
                    return R.drawable.icon_excel
                }

                "application/vnd.uiq.theme" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.americandynamics.acc" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.neurolanguage.nlu" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.handheld-entertainment+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.yamaha.openscoreformat.osfpvg+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.lotus-approach" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.sun.xml.writer" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.publishare-delta-tree" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.groove-help" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-sony-arw" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-sony-sr2" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-sony-srf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.sun.xml.calc.template" -> {
                    return R.drawable.icon_unknown
                }

                "font/woff" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-fontobject" -> {
                    return R.drawable.icon_unknown
                }

                "image/vnd.adobe.photoshop" -> {
                    // findMimeByExtension(".psd") gives this type. It returns icon_unknown here,
                    // versus the ps pair on the extension route.
                    return R.drawable.icon_unknown
                }

                "application/x-ms-application" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-kodak-dcr" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-kodak-k25" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-kodak-kdc" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.dpgraph" -> {
                    return R.drawable.icon_unknown
                }

                "image/vnd.fastbidsheet" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.openxmlformats-officedocument.spreadsheetml.template" -> {
                    // findMimeByExtension produces this type for ".xltx". It gives icon_unknown
                    // here, although ".xltx" gets the excel pair by extension.
                    return R.drawable.icon_unknown
                }

                "test/x-vcalendar" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mediastation.cdkey" -> {
                    return R.drawable.icon_unknown
                }

                "test/uri-list" -> {
                    return R.drawable.icon_unknown
                }

                "image/avif" -> {
                    return R.drawable.icon_unknown
                }

                "image/heic" -> {
                    return R.drawable.icon_unknown
                }

                "image/jpeg" -> {
                    // Every JPEG spelling in findMimeByExtension lands on this type: ".jif",
                    // ".jpe", ".jpg", ".jfif", ".jpeg", ".pjpg" and ".jfif-tbnl". This branch
                    // gives icon_unknown. findExtensionByMine turns the type into ".jpg", whose
                    // extension branch gives the jpg pair.
                    return R.drawable.icon_unknown
                }

                "image/tiff" -> {
                    return R.drawable.icon_unknown
                }

                "image/webp" -> {
                    // This agrees with the extension route, where ".webp" gives icon_unknown as
                    // well.
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-htmlhelp" -> {
                    return R.drawable.icon_unknown
                }

                "test/vnd.graphviz" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ibm.rights-management" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.fujixerox.ddd" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.recordare.musicxml" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-adobe-dng" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.yamaha.openscoreformat" -> {
                    return R.drawable.icon_unknown
                }

                "test/x-pascal" -> {
                    return R.drawable.icon_unknown
                }

                "audio/vnd.nuera.ecelp4800" -> {
                    return R.drawable.icon_unknown
                }

                "audio/vnd.nuera.ecelp7470" -> {
                    return R.drawable.icon_unknown
                }

                "audio/vnd.nuera.ecelp9600" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.anser-web-certificate-issue-initiation" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.zzazz.deck+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.seemail" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-xwindowdump" -> {
                    return R.drawable.icon_unknown
                }

                "test/x-python" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.lotus-screencam" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-csh" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-dvi" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-hdf" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-rpm" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-tar" -> {
                    // findMimeByExtension has no ".tar" label, so it never produces this type.
                    // findResIdByExtension(".tar") gives the tgz pair.
                    return R.drawable.icon_unknown
                }

                "application/x-tcl" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-tex" -> {
                    return R.drawable.icon_unknown
                }

                "application/sparql-query" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.wap.wmlc" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.kinar" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-shockwave-flash" -> {
                    return R.drawable.icon_unknown
                }

                "test/x-setext" -> {
                    return R.drawable.icon_unknown
                }

                "application/shf+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/scvp-vp-request" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.unity" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.visio" -> {
                    // This is the only label here that returns icon_vsdx. findMimeByExtension
                    // produces no Visio type, so the Visio extensions get their icon only through
                    // findResIdByExtension.
                    return R.drawable.icon_vsdx
                }

                "application/vnd.oasis.opendocument.text-template" -> {
                    return R.drawable.icon_unknown
                }

                "application/atom+xml" -> {
                    // findMimeByExtension(".atom") produces this type. findResIdByExtension has no
                    // ".atom" label, so both routes end at icon_unknown.
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-word.document.macroenabled.12" -> {
                    // This type comes from ".docm". It gives icon_unknown here and the word pair
                    // by extension.
                    return R.drawable.icon_unknown
                }

                "application/vnd.nokia.n-gage.data" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.dynageo" -> {
                    return R.drawable.icon_unknown
                }

                "application/mp4" -> {
                    // This is what findMimeByExtension gives for ".mp4s", which gets the video
                    // pair by extension but icon_unknown here.
                    return R.drawable.icon_unknown
                }

                "application/mxf" -> {
                    return R.drawable.icon_unknown
                }

                "application/oda" -> {
                    return R.drawable.icon_unknown
                }

                "application/ogg" -> {
                    return R.drawable.icon_unknown
                }

                "application/pdf" -> {
                    // This returns the light icon_pdf. On the extension route, ".pdf" can also
                    // give icon_pdf_drak.
                    return R.drawable.icon_pdf
                }

                "application/rtf" -> {
                    return R.drawable.icon_unknown
                }

                "application/sdp" -> {
                    return R.drawable.icon_unknown
                }

                "application/xml" -> {
                    // This is the only branch that gives icon_xml. findMimeByExtension does not
                    // produce "application/xml", since it has no ".xml" label.
                    return R.drawable.icon_xml
                }

                "application/zip" -> {
                    // This gives the same icon_zip as the x-zip-compressed type. MIME_TYPE_MAP has
                    // no key for it, so findExtensionByMine returns null.
                    return R.drawable.icon_zip
                }

                "application/vnd.kde.karbon" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.kde.kchart" -> {
                    return R.drawable.icon_unknown
                }

                "test/html" -> {
                    return R.drawable.icon_unknown
                }

                "test/sgml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.epson.quickanime" -> {
                    return R.drawable.icon_unknown
                }

                "test/x-uuencode" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.cups-ppd" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.image-template" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mozilla.xul+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.fdsn.seed" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.solent.sdkm+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.3gpp2.tcap" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.formula-template" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.curl.car" -> {
                    return R.drawable.icon_unknown
                }

                "test/css" -> {
                    return R.drawable.icon_unknown
                }

                "text/csv" -> {
                    // This is the only place icon_csv is returned. findResIdByExtension(".csv")
                    // gives the excel pair instead, so a CSV file's icon depends on which method
                    // is asked.
                    return R.drawable.icon_csv
                }

                "test/x-c" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-pkcs7-certreqresp" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.intu.qbo" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.intu.qfx" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-msdownload" -> {
                    return R.drawable.icon_unknown
                }

                "test/vnd.fmi.flexstor" -> {
                    return R.drawable.icon_unknown
                }

                "audio/vnd.ms-playready.media.pya" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-powerpoint.slideshow.macroenabled.12" -> {
                    return R.drawable.icon_unknown
                }

                "audio/vnd.dts" -> {
                    return R.drawable.icon_unknown
                }

                "audio/vnd.wav" -> {
                    // This type comes from ".wav", and MIME_TYPE_MAP maps it back to ".wav". It
                    // gives icon_unknown here.
                    return R.drawable.icon_unknown
                }

                "application/resource-lists-diff+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.wap.wmlscriptc" -> {
                    return R.drawable.icon_unknown
                }

                "video/x-msvideo" -> {
                    // This type comes from ".avi". It gives icon_unknown here and the video pair
                    // by extension.
                    return R.drawable.icon_unknown
                }

                "application/vnd.openxmlformats-officedocument.presentationml.presentation" -> {
                    // This type comes from ".pptx", and findExtensionByMine maps it back to
                    // ".pptx". It gives icon_unknown here and the ppt pair by extension.
                    return R.drawable.icon_unknown
                }

                "application/vnd.cinderella" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-powerpoint" -> {
                    // ".pot", ".ppa", ".pps", ".ppt" and ".pwz" all reach this type in
                    // findMimeByExtension, and findExtensionByMine gives ".ppt" for it.
                    return R.drawable.icon_unknown
                }

                "image/x-portable-anymap" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.lotus-wordpro" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.sqlite3" -> {
                    // ".db", ".db-shm", ".db-wal", ".sqlite", ".sqlite3", ".sqlite-shm" and
                    // ".sqlite-wal" reach this type. They get icon_unknown on both routes.
                    return R.drawable.icon_unknown
                }

                "application/vnd.ctc-posml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> {
                    // This type comes from ".docx". It gives icon_unknown here and the word pair
                    // by extension.
                    return R.drawable.icon_unknown
                }

                "image/x-portable-bitmap" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-wais-source" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.sun.xml.draw.template" -> {
                    return R.drawable.icon_unknown
                }

                "application/xml-dtd" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.claymore" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.uoml+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.blueice.multipass" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.groove-identity-message" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-epson-erf" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-panasonic-raw" -> {
                    return R.drawable.icon_unknown
                }

                "application/xop+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.data-vision.rdz" -> {
                    return R.drawable.icon_unknown
                }

                "application/ccxml+xml" -> {
                    // findMimeByExtension(".ccxml") produces this type. The extension route has no
                    // ".ccxml" label, so both give icon_unknown.
                    return R.drawable.icon_unknown
                }

                "application/x-ms-xbap" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.formula" -> {
                    return R.drawable.icon_unknown
                }

                "application/ssml+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.geogebra.file" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.geogebra.tool" -> {
                    return R.drawable.icon_unknown
                }

                "application/atomcat+xml" -> {
                    // findMimeByExtension(".atomcat") produces this type. Neither route has a
                    // specific icon for it.
                    return R.drawable.icon_unknown
                }

                "application/java-vm" -> {
                    // findMimeByExtension(".class") produces this type. findResIdByExtension has
                    // no ".class" label, so both routes end at icon_unknown.
                    return R.drawable.icon_unknown
                }

                "application/x-msmoney" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-dtbresource+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/mathml+xml" -> {
                    return R.drawable.icon_unknown
                }

                "image/bmp" -> {
                    return R.drawable.icon_unknown
                }

                "image/cgm" -> {
                    return R.drawable.icon_unknown
                }

                "image/gif" -> {
                    return R.drawable.icon_unknown
                }

                "image/ief" -> {
                    return R.drawable.icon_unknown
                }

                "image/png" -> {
                    // This type comes from ".png". It gives icon_unknown here, while
                    // findResIdByExtension(".png") gives the jpg pair.
                    return R.drawable.icon_unknown
                }

                "application/vnd.musician" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-excel.template.macroenabled.12" -> {
                    // The macro-enabled template type gives the light icon_excel, like the other
                    // Excel types listed. findMimeByExtension has no extension for it.
                    return R.drawable.icon_excel
                }

                "application/x-mswrite" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.intercon.formnet" -> {
                    return R.drawable.icon_unknown
                }

                "application/xslt+xml" -> {
                    return R.drawable.icon_unknown
                }

                "audio/x-pn-realaudio" -> {
                    return R.drawable.icon_unknown
                }

                "application/relax-ng-compact-syntax" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.sun.xml.calc" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.sun.xml.draw" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.sun.xml.math" -> {
                    return R.drawable.icon_unknown
                }

                "test/x-fortran" -> {
                    return R.drawable.icon_unknown
                }

                "application/xspf+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.audiograph" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.google-earth.kmz" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ipunplugged.rcprofile" -> {
                    return R.drawable.icon_unknown
                }

                "test/javascript" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.syncml.dm+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.enliven" -> {
                    return R.drawable.icon_unknown
                }

                "application/wspolicy+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.text-web" -> {
                    return R.drawable.icon_unknown
                }

                "application/font-tdpfr" -> {
                    // findMimeByExtension(".pfr") produces this type, and neither route has a
                    // specific icon for it.
                    return R.drawable.icon_unknown
                }

                "application/vnd.3gpp.pic-bw-large" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-killustrator" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.immervision-ivp" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.immervision-ivu" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.3gpp.pic-bw-small" -> {
                    return R.drawable.icon_unknown
                }

                "audio/3gpp2" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.irepository.package+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.noblenet-sealer" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-portable-pixmap" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.nokia.n-gage.symbian.install" -> {
                    return R.drawable.icon_unknown
                }

                "audio/adpcm" -> {
                    return R.drawable.icon_unknown
                }

                "application/emma+xml" -> {
                    // findMimeByExtension(".emma") produces this type. It has no ".emma" label on
                    // the extension route, so both give icon_unknown.
                    return R.drawable.icon_unknown
                }

                "audio/basic" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-dtbook+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.recordare.musicxml+xml" -> {
                    return R.drawable.icon_unknown
                }

                "test/calendar" -> {
                    return R.drawable.icon_unknown
                }

                "application/postscript" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ecowin.chart" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.yamaha.hv-dic" -> {
                    return R.drawable.icon_unknown
                }

                "application/pkix-crl" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-mspublisher" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.sun.xml.writer.global" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.crick.clicker.palette" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.hbci" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.jisp" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.koan" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mfer" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mfmp" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mseq" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.palm" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.sema" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.semd" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.semf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.smaf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ufdl" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.xara" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.xfdl" -> {
                    return R.drawable.icon_unknown
                }

                "video/x-sgi-movie" -> {
                    // findMimeByExtension gives this type for ".movie". It returns icon_unknown
                    // here, against the video pair by extension.
                    return R.drawable.icon_unknown
                }

                "image/x-minolta-mrw" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.rn-realmedia" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.apple.installer+xml" -> {
                    return R.drawable.icon_unknown
                }

                "image/vnd.djvu" -> {
                    return R.drawable.icon_unknown
                }

                "image/vnd.xiff" -> {
                    return R.drawable.icon_unknown
                }

                "application/onenote" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.sun.xml.impress.template" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.fujitsu.oasysprs" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-freehand" -> {
                    return R.drawable.icon_unknown
                }

                "audio/x-matroska" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ibm.modcap" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.fujixerox.docuworks.binder" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-excel" -> {
                    // The seven Excel extensions from ".xla" to ".xlw" reach this type in
                    // findMimeByExtension, and findExtensionByMine gives ".xls". Only the light
                    // icon_excel is available here.
                    return R.drawable.icon_excel
                }

                "application/vnd.ms-works" -> {
                    return R.drawable.icon_unknown
                }

                "application/rls-services+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-director" -> {
                    return R.drawable.icon_unknown
                }

                "application/java-serialized-object" -> {
                    // findMimeByExtension(".ser") produces this type. ".ser" has no label on the
                    // extension route, so both give icon_unknown.
                    return R.drawable.icon_unknown
                }

                "application/x-bittorrent" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-pentax-pef" -> {
                    return R.drawable.icon_unknown
                }

                "test/tab-separated-values" -> {
                    return R.drawable.icon_unknown
                }

                "application/xenc+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.adobe.xfdf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.yamaha.hv-script" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-excel.sheet.binary.macroenabled.12" -> {
                    // This gives the same light icon_excel as the other Excel types listed. No
                    // extension in findMimeByExtension produces it.
                    return R.drawable.icon_excel
                }

                "application/vnd.oasis.opendocument.presentation-template" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.geometry-explorer" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.clonk.c4group" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.osgi.dp" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.acucorp" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.shana.informed.package" -> {
                    return R.drawable.icon_unknown
                }

                "image/svg+xml" -> {
                    // ".svg" and ".svgz" reach this type, and both routes give icon_unknown.
                    return R.drawable.icon_unknown
                }

                "application/vnd.trid.tpt" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-font-bdf" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-font-otf" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-font-pcf" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-font-snf" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-font-ttf" -> {
                    return R.drawable.icon_unknown
                }

                "chemical/x-cmdf" -> {
                    return R.drawable.icon_unknown
                }

                "chemical/x-csml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.genomatix.tuxedo" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.criticaltools.wbs+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-powerpoint.addin.macroenabled.12" -> {
                    return R.drawable.icon_unknown
                }

                "text/markdown" -> {
                    // The four markdown spellings reach this type. This route gives only the light
                    // icon_md, while findResIdByExtension can also give icon_md_drak.
                    return R.drawable.icon_md
                }

                "application/x-chess-pgn" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.trueapp" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-shellscript" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.spreadsheet-template" -> {
                    return R.drawable.icon_unknown
                }

                "video/quicktime" -> {
                    return R.drawable.icon_unknown
                }

                "test/mathml" -> {
                    return R.drawable.icon_unknown
                }

                "audio/mp4a-latm" -> {
                    return R.drawable.icon_unknown
                }

                "video/3gpp2" -> {
                    return R.drawable.icon_unknown
                }

                "application/gzip" -> {
                    // ".gz" and ".tgz" reach this type and give icon_unknown here, while both
                    // extensions get the tgz pair on the extension route. findExtensionByMine
                    // gives ".tgz" for it.
                    return R.drawable.icon_unknown
                }

                "application/json" -> {
                    // findMimeByExtension(".json") gives this type. findResIdByExtension has no
                    // ".json" label and ends at icon_unknown as well, so the routes agree.
                    return R.drawable.icon_unknown
                }

                "application/marc" -> {
                    return R.drawable.icon_unknown
                }

                "application/mbox" -> {
                    return R.drawable.icon_unknown
                }

                "application/prql" -> {
                    return R.drawable.icon_unknown
                }

                "application/srgs" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-sh" -> {
                    return R.drawable.icon_unknown
                }

                "application/wasm" -> {
                    return R.drawable.icon_unknown
                }

                "application/yaml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.kahootz" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-silverlight-app" -> {
                    return R.drawable.icon_unknown
                }

                "application/mathematica" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.adobe.air-application-installer-package+zip" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.kidspiration" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.visionary" -> {
                    return R.drawable.icon_unknown
                }

                "test/vnd.wap.si" -> {
                    return R.drawable.icon_unknown
                }

                "test/vnd.wap.sl" -> {
                    return R.drawable.icon_unknown
                }

                "video/x-f4v" -> {
                    return R.drawable.icon_unknown
                }

                "video/x-fli" -> {
                    return R.drawable.icon_unknown
                }

                "video/x-flv" -> {
                    // This type comes from ".flv" and maps back to it in MIME_TYPE_MAP. It gives
                    // icon_unknown here and the video pair by extension.
                    return R.drawable.icon_unknown
                }

                "video/x-m4v" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-iso9660-image" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.lotus-1-2-3" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.yamaha.smaf-audio" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-powerpoint.template.macroenabled.12" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.groove-injector" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.android.package-archive" -> {
                    // findMimeByExtension reaches this type only through its package pattern, e.g.
                    // for ".apk.1". This branch gives icon_apk with no dark variant.
                    return R.drawable.icon_apk
                }

                "application/x-sqlite3" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.jcp.javame.midlet-rms" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.sus-calendar" -> {
                    return R.drawable.icon_unknown
                }

                "gcode" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.lotus-notes" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.pocketlearn" -> {
                    return R.drawable.icon_unknown
                }

                "application/zip-compressed" -> {
                    // This is the third label that returns icon_zip. Neither findMimeByExtension
                    // nor MIME_TYPE_MAP uses this type.
                    return R.drawable.icon_zip
                }

                "application/vnd.epson.esf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.epson.msf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.epson.ssf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.route66.link66+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/scvp-cv-request" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-mobipocket-ebook" -> {
                    // ".mobi" gets the read pair by extension, but findMimeByExtension gives ""
                    // for it rather than this type. This label itself returns icon_unknown.
                    return R.drawable.icon_unknown
                }

                "application/vnd.mobius.daf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mobius.dis" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mobius.mbk" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mobius.mqy" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mobius.msl" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mobius.plc" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mobius.txf" -> {
                    return R.drawable.icon_unknown
                }

                "application/pgp-signature" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-sv4cpio" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-stuffit" -> {
                    return R.drawable.icon_unknown
                }

                "audio/aac" -> {
                    // This type comes from ".aac". It gives icon_unknown here and the audio pair
                    // by extension.
                    return R.drawable.icon_unknown
                }

                "audio/mp4" -> {
                    // ".m4a", ".m4b", ".m4p" and ".m4r" reach this type. It gives icon_unknown
                    // here and the audio pair by extension.
                    return R.drawable.icon_unknown
                }

                "audio/ogg" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.contact.cmsg" -> {
                    return R.drawable.icon_unknown
                }

                "image/vnd.ms-modi" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-msmediaview" -> {
                    return R.drawable.icon_unknown
                }

                "test/vnd.wap.wml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.epson.salt" -> {
                    return R.drawable.icon_unknown
                }

                "audio/x-mpegurl" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.crick.clicker.template" -> {
                    return R.drawable.icon_unknown
                }

                "application/ecmascript" -> {
                    // findMimeByExtension(".ecma") produces this type, and ".ecma" has no label on
                    // the extension route, so both give icon_unknown.
                    return R.drawable.icon_unknown
                }

                "application/x-rar-compressed" -> {
                    // This gives icon_rar like "application/vnd.rar", but only the vnd type is
                    // produced by findMimeByExtension and keyed in MIME_TYPE_MAP.
                    return R.drawable.icon_rar
                }

                "font/otf" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-python-code" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.3m.post-it-notes" -> {
                    return R.drawable.icon_unknown
                }

                "audio/x-pn-realaudio-plugin" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.chipnuts.karaoke-mmd" -> {
                    return R.drawable.icon_unknown
                }

                "application/pkixcmp" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.commonspace" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.graphics" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.noblenet-web" -> {
                    return R.drawable.icon_unknown
                }

                "application/pls+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.iccprofile" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.hhe.lesson-player" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.joost.joda-archive" -> {
                    return R.drawable.icon_unknown
                }

                "application/pkcs7-signature" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.muvee.style" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.fuzzysheet" -> {
                    return R.drawable.icon_unknown
                }

                "video/x-ms-wm" -> {
                    return R.drawable.icon_unknown
                }

                "video/vnd.vivo" -> {
                    return R.drawable.icon_unknown
                }

                "application/mediaservercontrol+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.wordperfect" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.syncml+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-msterminal" -> {
                    return R.drawable.icon_unknown
                }

                "test/vnd.wap.wmlscript" -> {
                    return R.drawable.icon_unknown
                }

                "video/vnd.fvt" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.stardivision.writer-global" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.nokia.radio-preset" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.kodak-descriptor" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ezpix-package" -> {
                    return R.drawable.icon_unknown
                }

                "application/davmount+xml" -> {
                    // findMimeByExtension(".davmount") produces this type. Both routes end at
                    // icon_unknown for it.
                    return R.drawable.icon_unknown
                }

                "application/xhtml+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/prs.cww" -> {
                    return R.drawable.icon_unknown
                }

                "application/scvp-cv-response" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.fujixerox.docuworks" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-tex-tfm" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-texinfo" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.lotus-organizer" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.stardivision.impress" -> {
                    return R.drawable.icon_unknown
                }

                "application/lost+xml" -> {
                    return R.drawable.icon_unknown
                }

                "text/plain" -> {
                    // text/plain gives icon_txt here, and is the value findMimeByExtension
                    // produces for ".txt".
                    return R.drawable.icon_txt
                }

                "application/vnd.openxmlformats-officedocument.presentationml.template" -> {
                    return R.drawable.icon_unknown
                }

                "test/troff" -> {
                    return R.drawable.icon_unknown
                }

                "test/x-asm" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.micrografx.flo" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.micrografx.igx" -> {
                    return R.drawable.icon_unknown
                }

                "application/pgp-encrypted" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ibm.minipay" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.olpc-sugar" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-xpinstall" -> {
                    return R.drawable.icon_unknown
                }

                "image/vnd.wap.wbmp" -> {
                    return R.drawable.icon_unknown
                }

                "image/vnd.net-fpx" -> {
                    return R.drawable.icon_unknown
                }

                "application/voicexml+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.nokia.radio-presets" -> {
                    return R.drawable.icon_unknown
                }

                "test/vnd.curl.dcurl" -> {
                    return R.drawable.icon_unknown
                }

                "application/hyperstudio" -> {
                    // findMimeByExtension(".stk") produces this type. Neither route has a specific
                    // icon for it.
                    return R.drawable.icon_unknown
                }

                "test/vnd.curl.mcurl" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.eszigno3+xml" -> {
                    return R.drawable.icon_unknown
                }

                "test/vnd.curl.scurl" -> {
                    return R.drawable.icon_unknown
                }

                "audio/vnd.digital-winds" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.llamagraphics.life-balance.desktop" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.medcalcdata" -> {
                    return R.drawable.icon_unknown
                }

                "model/vnd.dwf" -> {
                    return R.drawable.icon_unknown
                }

                "model/vnd.gdl" -> {
                    return R.drawable.icon_unknown
                }

                "model/vnd.gtw" -> {
                    return R.drawable.icon_unknown
                }

                "model/vnd.mts" -> {
                    return R.drawable.icon_unknown
                }

                "model/vnd.vtu" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-gnumeric" -> {
                    return R.drawable.icon_unknown
                }

                "test/vnd.curl" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-abiword" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.tao.intent-module-archive" -> {
                    return R.drawable.icon_unknown
                }

                "application/msword" -> {
                    // ".doc", ".dot" and ".wiz" reach this type. It gives icon_unknown here and
                    // the word pair by extension, and findExtensionByMine gives ".doc" for it.
                    return R.drawable.icon_unknown
                }

                "application/applixware" -> {
                    // findMimeByExtension(".aw") produces this type, and both routes give
                    // icon_unknown.
                    return R.drawable.icon_unknown
                }

                "application/vnd.fujitsu.oasys" -> {
                    return R.drawable.icon_unknown
                }

                "video/vnd.mpegurl" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.acucobol" -> {
                    return R.drawable.icon_unknown
                }

                "application/patch-ops-error+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.previewsystems.box" -> {
                    return R.drawable.icon_unknown
                }

                "chemical/x-cdx" -> {
                    return R.drawable.icon_unknown
                }

                "chemical/x-cif" -> {
                    return R.drawable.icon_unknown
                }

                "chemical/x-cml" -> {
                    return R.drawable.icon_unknown
                }

                "chemical/x-xyz" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-pki.stl" -> {
                    return R.drawable.icon_unknown
                }

                "application/pkcs10" -> {
                    return R.drawable.icon_unknown
                }

                "application/atomsvc+xml" -> {
                    // findMimeByExtension(".atomsvc") produces this type, and neither route has a
                    // specific icon for it.
                    return R.drawable.icon_unknown
                }

                "application/vnd.groove-tool-template" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.igloader" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.kde.kontour" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.proteus.magazine" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.hydrostatix.sof-data" -> {
                    return R.drawable.icon_unknown
                }

                "application/pics-rules" -> {
                    return R.drawable.icon_unknown
                }

                "image/vnd.fujixerox.edmics-mmr" -> {
                    return R.drawable.icon_unknown
                }

                "image/vnd.fujixerox.edmics-rlc" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-authorware-bin" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-authorware-map" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-authorware-seg" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-msschedule" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-pkcs7-certificates" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-redhat-package-manager" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.shana.informed.formdata" -> {
                    return R.drawable.icon_unknown
                }

                "application/resource-lists+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.openxmlformats-officedocument.wordprocessingml.template" -> {
                    // This type comes from ".dotx". It gives icon_unknown here and the word pair
                    // by extension.
                    return R.drawable.icon_unknown
                }

                "application/vnd.mophun.application" -> {
                    return R.drawable.icon_unknown
                }

                "application/andrew-inset" -> {
                    // findMimeByExtension(".ez") produces this type, and both routes end at
                    // icon_unknown.
                    return R.drawable.icon_unknown
                }

                "x-conference/x-cooltalk" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.kde.kspread" -> {
                    return R.drawable.icon_unknown
                }

                "image/g3fax" -> {
                    return R.drawable.icon_unknown
                }

                "image/pjpeg" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-cmx" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-pcx" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-rgb" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.hp-pclxl" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-bzip" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-chat" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-cpio" -> {
                    // findMimeByExtension has no ".cpio" label, so it never produces this type.
                    // ".cpio" gets the tgz pair by extension.
                    return R.drawable.icon_unknown
                }

                "application/x-doom" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-gtar" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-gzip" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-perl" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-shar" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-xfig" -> {
                    return R.drawable.icon_unknown
                }

                "application/sbml+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.denovo.fcselayout-link" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.llamagraphics.life-balance.exchange+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.groove-tool-message" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-icns" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-icon" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-pict" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-font-ghostscript" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-project" -> {
                    return R.drawable.icon_unknown
                }

                "application/octet-stream" -> {
                    return R.drawable.icon_unknown
                }

                "application/winhlp" -> {
                    return R.drawable.icon_unknown
                }

                "application/cu-seeme" -> {
                    // findMimeByExtension(".cu") produces this type, and both routes end at
                    // icon_unknown.
                    return R.drawable.icon_unknown
                }

                "application/x-cdlink" -> {
                    return R.drawable.icon_unknown
                }

                "application/xv+xml" -> {
                    return R.drawable.icon_unknown
                }

                "video/vnd.ms-playready.media.pyv" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ezpix-album" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.fluxtime.clip" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oma.dd2+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-msmetafile" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-stuffitx" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-debian-package" -> {
                    return R.drawable.icon_unknown
                }

                "message/rfc822" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.tmobile-livetv" -> {
                    return R.drawable.icon_unknown
                }

                "video/jpm" -> {
                    return R.drawable.icon_unknown
                }

                "video/mj2" -> {
                    return R.drawable.icon_unknown
                }

                "video/mp4" -> {
                    // This type comes from ".mp4" and maps back to it in MIME_TYPE_MAP. It gives
                    // icon_unknown here and the video pair by extension.
                    return R.drawable.icon_unknown
                }

                "video/ogg" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.kde.kivio" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.kde.kword" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-xbitmap" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.graphics-template" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-olympus-orf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.wap.wbxml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.fsc.weblaunch" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-word.template.macroenabled.12" -> {
                    // This type comes from ".dotm". It gives icon_unknown here and the word pair
                    // by extension.
                    return R.drawable.icon_unknown
                }

                "application/vnd.sun.xml.impress" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.spotfire.dxp" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.spotfire.sfs" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-bcpio" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-bzip2" -> {
                    // findMimeByExtension has no ".bz2" label, so it never produces this type.
                    // ".bz2" gets the tgz pair by extension.
                    return R.drawable.icon_unknown
                }

                "application/vnd.triscape.mxs" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-krita" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-latex" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.presentation" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-trash" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-ustar" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.arastra.swi" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-7z-compressed" -> {
                    // This type comes from ".7z" and maps back to ".7z" in MIME_TYPE_MAP. This
                    // route gives only the light icon_7z.
                    return R.drawable.icon_7z
                }

                "application/x-font-type1" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mophun.certificate" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.text-master" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.pvi.ptid1" -> {
                    return R.drawable.icon_unknown
                }

                "application/wsdl+xml" -> {
                    return R.drawable.icon_unknown
                }

                "test/x-vcard" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-ms-wmd" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-ms-wmz" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-msclip" -> {
                    return R.drawable.icon_unknown
                }

                "audio/aacp" -> {
                    return R.drawable.icon_unknown
                }

                "audio/aiff" -> {
                    return R.drawable.icon_unknown
                }

                "audio/flac" -> {
                    return R.drawable.icon_unknown
                }

                "audio/midi" -> {
                    return R.drawable.icon_unknown
                }

                "audio/mpeg" -> {
                    // ".m2a", ".m3a", ".mp2", ".mp3", ".mp2a" and ".mpga" reach this type, and
                    // findExtensionByMine gives ".mp3" for it. It gives icon_unknown here and the
                    // audio pair by extension.
                    return R.drawable.icon_unknown
                }

                "audio/opus" -> {
                    return R.drawable.icon_unknown
                }

                "audio/webm" -> {
                    return R.drawable.icon_unknown
                }

                "audio/vnd.dts.hd" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.bmi" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.dna" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.fdf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.gmx" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.jam" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mcd" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.mif" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.rar" -> {
                    // This type comes from ".rar" and maps back to it in MIME_TYPE_MAP. This route
                    // gives the light icon_rar.
                    return R.drawable.icon_rar
                }

                "application/vnd.svd" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.vcx" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.vsf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.wqd" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.zul" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-netcdf" -> {
                    return R.drawable.icon_unknown
                }

                "test/vnd.fly" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-pkcs12" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.openxmlformats-officedocument.presentationml.slideshow" -> {
                    // This type comes from ".ppsx". It gives icon_unknown here and the ppt pair by
                    // extension.
                    return R.drawable.icon_unknown
                }

                "application/vnd.groove-account" -> {
                    return R.drawable.icon_unknown
                }

                "test/vnd.in3d.3dml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.macports.portpkg" -> {
                    return R.drawable.icon_unknown
                }

                "test/vnd.in3d.spot" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.amiga.ami" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.spreadsheet" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.crick.clicker.wordbank" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.novadigm.edm" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.novadigm.edx" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.novadigm.ext" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-sv4crc" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.amazon.ebook" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.stardivision.writer" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.antix.game-component" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-pki.seccat" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.gerber" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.yellowriver-custom-menu" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.grafeq" -> {
                    return R.drawable.icon_unknown
                }

                "image/prs.btif" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.hp-hps" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.hp-pcl" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-mscardfile" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-futuresplash" -> {
                    return R.drawable.icon_unknown
                }

                "application/sparql-results+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-powerpoint.presentation.macroenabled.12" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.framemaker" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ibm.secure-container" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.is-xpr" -> {
                    return R.drawable.icon_unknown
                }

                "application/reginfo+xml" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-xpixmap" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.kde.kformula" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-cmu-raster" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.airzip.filesecure.azf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.airzip.filesecure.azs" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.powerbuilder6" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-powerpoint.slide.macroenabled.12" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.pg.format" -> {
                    return R.drawable.icon_unknown
                }

                "application/x-font-linux-psf" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-ims" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-lrm" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-wpl" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.webturbo" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.shana.informed.formtemplate" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.noblenet-directory" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-xpsdocument" -> {
                    return R.drawable.icon_unknown
                }

                "application/pkix-pkipath" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.groove-vcard" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.fdsn.mseed" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.shana.informed.interchange" -> {
                    return R.drawable.icon_unknown
                }

                "application/pkcs7-mime" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-artgalry" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.openxmlformats-officedocument.presentationml.slide" -> {
                    return R.drawable.icon_unknown
                }

                "application/mac-binhex40" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.picsel" -> {
                    return R.drawable.icon_unknown
                }

                "application/rdf+xml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.flographit" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.hp-hpgl" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.hp-hpid" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.hp-jlyt" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> {
                    // This type comes from ".xlsx". It gives icon_unknown here and the excel pair
                    // by extension.
                    return R.drawable.icon_unknown
                }

                "application/scvp-vp-response" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.symbian.install" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.wap.sic" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.wap.slc" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.3gpp.pic-bw-var" -> {
                    return R.drawable.icon_unknown
                }

                "video/x-matroska" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.hzn-3d-crossword" -> {
                    return R.drawable.icon_unknown
                }

                "audio/vnd.lucent.voice" -> {
                    return R.drawable.icon_unknown
                }

                "application/java-archive" -> {
                    // This type comes from ".jar". It gives icon_unknown here and the tgz pair by
                    // extension.
                    return R.drawable.icon_unknown
                }

                "application/vnd.google-earth.kml+xml" -> {
                    return R.drawable.icon_unknown
                }

                "model/iges" -> {
                    return R.drawable.icon_unknown
                }

                "model/mesh" -> {
                    return R.drawable.icon_unknown
                }

                "model/vrml" -> {
                    return R.drawable.icon_unknown
                }

                "application/set-payment-initiation" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.chart-template" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.syncml.dm+wbxml" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.ms-excel.addin.macroenabled.12" -> {
                    // The add-in type gives the light icon_excel, like the other macro-enabled
                    // Excel labels. findMimeByExtension has no extension for it.
                    return R.drawable.icon_excel
                }

                "application/vnd.umajin" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-nikon-nef" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-canon-cr2" -> {
                    return R.drawable.icon_unknown
                }

                "image/x-canon-crw" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.oasis.opendocument.database" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.rim.cod" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.crick.clicker.keyboard" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.cosmocaller" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.pg.osasli" -> {
                    return R.drawable.icon_unknown
                }

                "application/vnd.kenameaapp" -> {
                    return R.drawable.icon_unknown
                }
            }

            // This is the final result for any non-empty type without a label. Examples include
            // "text/css", "text/html", "text/javascript", "text/x-vcard" and "text/x-java-source",
            // all of which findMimeByExtension can produce.
            return R.drawable.icon_unknown
        }
    }
}
