/*
 * Wraps the app's resources and common view updates in one singleton. Strings, colors, dimensions
 * and drawables are all read through the application context of CommonApplication.instance, so the
 * application must exist before any of these calls. The setter helpers hide a view (GONE) when its
 * text, resource id or score is missing or out of range, rather than showing it empty.
 * stressTextViewText formats a text and colors each given substring, attaching its ClickableSpan.
 * It then installs the shared AvoidSlideMovementMethod so those spans respond only to a tap that
 * did not slide. openTheWebPage turns a bare address into an https Uri and starts a VIEW intent
 * for it.
 */
package com.vivo.common.dragdrop.utils

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.vivo.common.dragdrop.CommonApplication

import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object ResourceUtils
{
    private const val TAG = "ResourceUtils"

    // Sentinel that callers pass for "no resource". setText(TextView?, Int) and setImage hide the
    // view for it instead of resolving it.
    const val INVALID_RES_ID = -1

    private var sSysFontLevel: FloatArray? = null

    // completeTextString is a format string whose arguments are the pairs' mResString values, in
    // order. For example, "Read %1$s and %2$s" with pairs "Terms" and "Privacy". Each pair's text
    // then gets a foreground color, a normal-style span and its ClickableSpan over the matched
    // range. When spanned is given, the spans are laid on a copy of it, using indices found in the
    // formatted text.
    @JvmStatic
    fun stressTextViewText(
        textView: TextView?,
        completeTextString: String,
        spanned: Spanned? = null,
        stressColor: Int,
        vararg textViewClickablePair: TextViewClickablePair
    )
    {
        // A null view means nothing is formatted or set.
        textView ?: return
        val args: MutableList<String> = ArrayList()
        for (textViewClickablePairItem in textViewClickablePair)
        {
            args.add(textViewClickablePairItem.mResString)
        }

        val argsList: Array<out String> = args.toTypedArray()
        val completeText = String.format(completeTextString, *argsList)

        val spannable = when (spanned)
        {
            null -> {
                SpannableString(completeText)
            }

            else -> {
                SpannableStringBuilder(spanned)
            }
        }

        // When a target text is absent, start and end keep their previous values. The spans then
        // cover the previous pair's range or, for the first pair, the whole text.
        var start = 0
        var end = completeText.length

        for (textViewClickablePairItem in textViewClickablePair)
        {
            val targetText = textViewClickablePairItem.mResString
            if (completeText.contains(targetText))
            {
                // count 0 picks the first occurrence and any other value the last. With "a b a"
                // and target "a", count 0 gives 0..1 and count 1 gives 4..5.
                start = when (textViewClickablePairItem.count)
                {
                    0 -> {
                        completeText.indexOf(targetText)
                    }

                    else -> {
                        completeText.lastIndexOf(targetText)
                    }
                }
                end = start + targetText.length
            }
            spannable.setSpan(
                ForegroundColorSpan(stressColor), start, end,
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE
            )

            //设置字体样式
            spannable.setSpan(StyleSpan(Typeface.NORMAL), start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)

            //设置点击事件
            spannable.setSpan(textViewClickablePairItem.mClickableSpan, start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // A transparent highlight hides the selection color drawn over a pressed link.
        textView.highlightColor = Color.TRANSPARENT
        // ClickableSpan taps only reach onClick through a LinkMovementMethod. This subclass also
        // drops taps that slid.
        textView.movementMethod = AvoidSlideMovementMethod.instance
        textView.text = spannable
    }

    fun getString(@StringRes id: Int) = CommonApplication.instance.applicationContext.resources.getString(id)

    fun getString(@StringRes id: Int, vararg formatArgs: Any) = CommonApplication.instance.applicationContext.resources.getString(id, *formatArgs)

    // A null view is ignored. Null or empty text hides the view; otherwise the text is set and the
    // view made visible.
    fun setText(textView: TextView?, text: String?)
    {
        if (null != textView)
        {
            if (TextUtils.isEmpty(text))
            {
                textView.visibility = View.GONE
            }
            else
            {
                textView.text = text
                textView.visibility = View.VISIBLE
            }
        }
    }

    // INVALID_RES_ID hides the view and logs. Any other id is resolved and passed to
    // setText(TextView?, String?), so a resource holding an empty string also hides the view.
    fun setText(textView: TextView?, textResId: Int)
    {
        if (INVALID_RES_ID != textResId)
        {
            setText(textView, getString(textResId))
        } else
        {
            textView?.visibility = View.GONE
            LogUtils.d(TAG, "text id is invalid")
        }
    }

    @JvmStatic
    fun stressTextViewText(textView: TextView, completeTextResId: Int, stressColor: Int, vararg textViewClickablePair: TextViewClickablePair)
    {
        val completeTextString = getString(completeTextResId)
        // spanned stays null here, so the spans are laid on a fresh SpannableString of the
        // formatted text.
        stressTextViewText(textView, completeTextString, stressColor = stressColor, textViewClickablePair = *textViewClickablePair)
    }

    // Returns true as soon as any argument is empty. With no arguments it returns false.
    private fun objectIllegal(vararg stringLists: String): Boolean
    {
        for (stringListItem in stringLists)
        {
            if (TextUtils.isEmpty(stringListItem))
            {
                return true
            }
        }
        return false
    }

    fun getColor(@ColorRes id: Int): Int
    {
        return ContextCompat.getColor(CommonApplication.instance.applicationContext, id)
    }

    fun getColorStateList(@ColorRes id: Int): ColorStateList
    {
        // Falls back to Resources.getColorStateList when ContextCompat returns null.
        return ContextCompat.getColorStateList(CommonApplication.instance.applicationContext, id)
                ?: CommonApplication.instance.applicationContext.resources.getColorStateList(id, null)
    }

    // Replaces the alpha byte of baseColor with alpha scaled to 0..255 and clamped. For example,
    // 0.5 gives (0.5 * 255).toInt() = 127 = 0x7F, so 0xFF112233 becomes 0x7F112233. An alpha of
    // 1.5 clamps to 0xFF and -0.2 to 0x00.
    fun getColorWithAlpha(alpha: Float, baseColor: Int): Int
    {
        val alpha2 = min(0xff, max(0x00, (alpha * 0xff).toInt()))
        return alpha2 shl 24 or (baseColor and 0x00ffffff)
    }

    fun getDimen(@DimenRes id: Int) = CommonApplication.instance.applicationContext.resources.getDimensionPixelSize(id)

    fun getDrawable(@DrawableRes id: Int): Drawable?
    {
        return ResourcesCompat.getDrawable(CommonApplication.instance.applicationContext.resources, id, null)
    }

    // Joins the non-empty strings with the divider resource, so ["a", "", "b"] with "," gives
    // "a,b". A null, empty or all-empty list gives "".
    fun getStringWithDivider(rawStringList: List<String>?, @StringRes dividerId: Int): String
    {
        when (rawStringList)
        {
            null -> {
                return ""
            }

            else -> {
                //使用ArrayList备份获取到的data
                val stringList = ArrayList<String>()
                //已获取并保存到ArrayList中的data长度
                var sourceListLength = 0
                for (stringListItem in rawStringList)
                {
                    if (!TextUtils.isEmpty(stringListItem))
                    {
                        stringList.add(stringListItem)

                        sourceListLength++
                    }
                }

                // The capacity guesses 16 characters per item; the builder grows past it as
                // needed.
                val stringBuilder = StringBuilder(sourceListLength * 16)
                val divider = getString(dividerId)
                if (sourceListLength > 0)
                {
                    for (i in 0 until sourceListLength)
                    {
                        if (!TextUtils.isEmpty(stringList[i]))
                        {
                            stringBuilder.append(stringList[i])
                        }

                        //判断最后一个元素不需要加分隔符
                        if (i < sourceListLength - 1)
                        {
                            stringBuilder.append(divider)
                        }
                    }
                    return stringBuilder.toString()
                }
                else
                {
                    return ""
                }
            }
        }
    }

    // Returns "" if any argument is empty; otherwise the resource is formatted with all of them.
    fun getStringWithParam(@StringRes prefixId: Int, vararg strings: String): String?
    {
        return if (objectIllegal(*strings))
        {
            ""
        }
        else
        {
            CommonApplication.instance.applicationContext.resources.getString(prefixId, *strings)
        }
    }

    // Empty or null content yields "" rather than a lone prefix; the same rule holds for the
    // suffix variants below.
    fun getStringWithPrefix(@StringRes prefixId: Int, contentString: String?): String
    {
        return if (TextUtils.isEmpty(contentString))
        {
            ""
        }
        else
        {
            "${getString(prefixId)}$contentString"
        }
    }

    fun getStringWithPrefixSuffix(@StringRes prefixId: Int, @StringRes suffixId: Int, contentString: String?): String
    {
        return if (TextUtils.isEmpty(contentString))
        {
            ""
        }
        else
        {
            "${getString(prefixId)}$contentString${getString(suffixId)}"
        }
    }

    fun getStringWithSuffix(@StringRes suffixId: Int, contentString: String?): String
    {
        return if (TextUtils.isEmpty(contentString))
        {
            ""
        }
        else
        {
            "$contentString${getString(suffixId)}"
        }
    }

    // measureSpecWidth and measureSpecHeight are MeasureSpec modes, not sizes. Each is paired with
    // the display's pixel width or height, so AT_MOST lets the view size itself up to the full
    // screen. A null view is ignored.
    fun measure(view: View?, measureSpecWidth: Int, measureSpecHeight: Int)
    {
        val displayMetrics = CommonApplication.instance.applicationContext.resources.displayMetrics
        view?.measure(
            View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, measureSpecWidth),
            View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, measureSpecHeight)
        )
    }

    /**
     * 判断url是否含有协议类型
     * @param url 要打开的链接
     * @param isImage isImage true: 图片类型/false: 网页类型
     */
    fun openTheWebPage(context: Context, url: String, isImage: Boolean)
    {
        // An empty url starts no intent.
        if (TextUtils.isEmpty(url))
        {
            return
        }
        // Links with a scheme, and the mail and pages of the company's own domain, are kept as they are.
        val uri = if (url.contains("://") || url.contains("company.example"))
        {
            Uri.parse(url)
        }
        else
        {
            Uri.parse("https://$url")
        }
        LogUtils.d(TAG, "openTheWebPage: $uri")
        // 1、创建Intent对象
        val intent = if (isImage)
        {
            Intent(Intent.ACTION_VIEW)
            .apply {
                setDataAndType(uri,"image/*")
            }
        }
        else
        {
            Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        // A missing handler or any other start failure is logged, not thrown.
        try
        {
            context.startActivity(intent)
        }
        catch (e: Exception)
        {
            LogUtils.e(TAG, "openTheWebPage: failed, url is $url" + e.message)
        }
    }

    // An invalid id hides the view. A valid id sets the image but leaves visibility unchanged.
    fun setImage(imageView: ImageView?, @DrawableRes imageResId: Int)
    {
        if (INVALID_RES_ID != imageResId)
        {
            imageView?.setImageResource(imageResId)
        } else
        {
            imageView?.visibility = View.GONE
            LogUtils.d(TAG, "setImage id is invalid")
        }
    }

    // Hides parentView only when every child is GONE; an INVISIBLE or VISIBLE child returns early.
    // An empty list hides the parent. This method never makes the parent visible.
    fun setParentViewVisible(parentView: View, childViewLists: List<View>)
    {
        for (childViewListItem in childViewLists)
        {
            if (View.GONE != childViewListItem.visibility)
            {
                return
            }
        }
        parentView.visibility = View.GONE
    }

    // Scores in (0, 5] are shown: 0 or 5.5 hide the bar, while 0.5 and 5 show it.
    fun setRatingBarScores(ratingBar: RatingBar, scores: Float)
    {
        if (scores <= 0.0f || scores > 5.0f)
        {
            ratingBar.visibility = View.GONE
        } else
        {
            ratingBar.rating = scores
            ratingBar.visibility = View.VISIBLE
        }
    }

    // Describes one substring to stress. mResString is both the format argument and the text
    // searched for, mClickableSpan is attached over it, and count chooses the first (0) or last
    // occurrence.
    open class TextViewClickablePair(resString: String, clickableSpan: ClickableSpan, count: Int = 0)
    {
        var mResString: String = resString
        var mClickableSpan: ClickableSpan = clickableSpan
        var count: Int = count
    }

    /**
     * 仅当抬起点与按下点的偏差都小于 TOUCH_SLOP 时才交给 LinkMovementMethod 处理，
     * 滑动后抬起不会进入 ClickableSpan.onClick() 的调用流程
     */
    class AvoidSlideMovementMethod: LinkMovementMethod()
    {
        companion object
        {
            // Read once, when the companion is first used, from the application context, so
            // CommonApplication.instance must exist by then.
            val TOUCH_SLOP = ViewConfiguration.get(CommonApplication.instance.applicationContext).scaledTouchSlop

            private var sInstance: AvoidSlideMovementMethod? = null

            // Created on first access and reused afterwards, so every TextView given this instance
            // shares the down and up arrays.
            val instance: AvoidSlideMovementMethod?
                get() {
                    if (sInstance == null) {
                        sInstance = AvoidSlideMovementMethod()
                    }
                    return sInstance
                }
        }

        /**
         * Holds the last DOWN coordinates, truncated to whole pixels; up holds the UP coordinates
         * that are compared with them.
         */
        var down = IntArray(2)

        var up = IntArray(2)

        /**
         * DOWN is recorded and consumed without reaching LinkMovementMethod, and MOVE and CANCEL
         * are consumed too. UP is forwarded only when both axes moved less than TOUCH_SLOP. With a
         * slop of 8, DOWN at (10,10) and UP at (15,12) differ by 5 and 2, so the event reaches
         * super, which can call the span's onClick. UP at (30,10) differs by 20 and is swallowed.
         */
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean
        {
            return when (event.action)
            {
                MotionEvent.ACTION_DOWN -> {
                    down[0] = event.x.toInt()
                    down[1] = event.y.toInt()
                    true
                }

                MotionEvent.ACTION_UP -> {
                    up[0] = event.x.toInt()
                    up[1] = event.y.toInt()
                    //判断抬起和按下点的偏差，在允许的偏差范围内才进入到 ClickableSpan.onClick() 的调用流程
                    if (abs(up[0] - down[0]) < TOUCH_SLOP && abs(up[1] - down[1]) < TOUCH_SLOP)
                    {
                        super.onTouchEvent(widget, buffer, event)
                    }
                    else
                    {
                        true
                    }
                }

                else -> {
                    true
                }
            }
        }
    }

}
