/*
 * Applies typefaces or text weights to TextViews from a font family code. setFontWeight maps each
 * code to a fixed Typeface or to a TypefaceUtils HanYi typeface at a numeric weight, and the list
 * overload repeats that for each view in order. setFontWeight50 instead sets a custom weight
 * through VTextWeightUtils, choosing the value by whether SystemUtils.isOverseas() is true.
 */
package com.vivo.common.dragdrop.utils

import android.graphics.Typeface
import android.provider.Settings
import android.widget.TextView
import com.torviria.core.utils.VTextWeightUtils

object FontWeightUtil {

    val FONT_FAMILY_FES = "FES"
    val FONT_FAMILY_FZS = "FZS"
    val FONT_FAMILY_EES = "EES"
    val FONT_FAMILY_EZS = "EZS"
    val FONT_FAMILY_DES = "DES"
    val HANYIVAR_VIVO_30 = "VIVO_30"
    val HANYIVAR_VIVO_55 = "VIVO_55"
    val HANYIVAR_VIVO_60 = "VIVO_60"
    val HANYIVAR_VIVO_65 = "VIVO_65"
    val HANYIVAR_VIVO_70 = "VIVO_70"
    val HANYIVAR_VIVO_75 = "VIVO_75"
    val HANYIVAR_VIVO_75X2 = "VIVO_75X2"
    val HANYIVAR_VIVO_80 = "VIVO_80"

    @JvmStatic
    fun setFontWeight(textView: TextView, fontFamily: String?) {
        // Logs the cur_font_type system setting, or -1 when it is absent; the value is only logged
        // and does not affect the choice below.
        LogUtils.d(
            "FontWeightUtil",
            "setFontWeight curFontType: ${
                Settings.System.getLong(
                    textView.context.contentResolver,
                    "cur_font_type",
                    -1L
                )
            }"
        )
        // FES gives the default bold face, FZS a sans-serif medium from TypefaceUtils, EZS HanYi
        // weight 50, and each VIVO_n code HanYi weight n, with VIVO_75X2 passing 2 as a second
        // argument; EES, DES, null and any other code fall through to Typeface.DEFAULT.
        if (fontFamily == FONT_FAMILY_FES) {
            textView.typeface = Typeface.DEFAULT_BOLD
        } else if (fontFamily == FONT_FAMILY_FZS) {
            textView.typeface = TypefaceUtils.getNormalSansSerifMedium()
        } else if (fontFamily == FONT_FAMILY_EZS) {
            textView.typeface = TypefaceUtils.getHanYiTypeface(50)
        } else if (fontFamily == HANYIVAR_VIVO_30) {
            textView.typeface = TypefaceUtils.getHanYiTypeface(30)
        } else if (fontFamily == HANYIVAR_VIVO_55) {
            textView.typeface = TypefaceUtils.getHanYiTypeface(55)
        } else if (fontFamily == HANYIVAR_VIVO_60) {
            textView.typeface = TypefaceUtils.getHanYiTypeface(60)
        } else if (fontFamily == HANYIVAR_VIVO_65) {
            textView.typeface = TypefaceUtils.getHanYiTypeface(65)
        } else if (fontFamily == HANYIVAR_VIVO_70) {
            textView.typeface = TypefaceUtils.getHanYiTypeface(70)
        } else if (fontFamily == HANYIVAR_VIVO_75) {
            textView.typeface = TypefaceUtils.getHanYiTypeface(75)
        } else if (fontFamily == HANYIVAR_VIVO_75X2) {
            textView.typeface = TypefaceUtils.getHanYiTypeface(75, 2)
        } else if (fontFamily == HANYIVAR_VIVO_80) {
            textView.typeface = TypefaceUtils.getHanYiTypeface(80)
        } else {
            textView.typeface = Typeface.DEFAULT
        }
    }

    fun setFontWeight(textViewList: List<TextView>, fontFamily: String) {
        for (item in textViewList) {
            setFontWeight(item, fontFamily)
        }
    }

    /**
     * A null view is ignored; when isOverseas() is true overSeasWeight is applied (400 by
     * default), otherwise textWeight (50 by default).
     */
    fun setFontWeight50(textView: TextView?, overSeasWeight: Int = 400, textWeight: Int = 50) {
        textView?.let {
            if (SystemUtils.isOverseas()) {
                VTextWeightUtils.setTextWeightCustom(it, overSeasWeight)
            } else {
                VTextWeightUtils.setTextWeightCustom(it, textWeight)
            }
        }
    }
}
