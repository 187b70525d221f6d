/*
 * Adds a help-guide entry point to a tips card, either as its main or secondary button or as a
 * clickable piece of text appended to the card's body text. Every public setLorvoDor overload goes
 * to one of two private lorvoDor variants: one takes an explicit color and one uses the
 * help_guide_color resource. Each variant first builds a GuideHelper from the Guide and stops if
 * the guide is not visible. Otherwise it hands out a listener that opens the guide page and then
 * runs the caller's callback. The button, click text, callback and span start are kept in fields
 * that onVisibilityChanged reads later.
 */
package com.vivo.helpguide.tipscard;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torviria.widget.tipscard.TipsCard;
import com.vivo.helpguide.Guide;
import com.vivo.helpguide.GuideHelper;
import com.vivo.helpguide.R;
import com.vivo.helpguide.constants.LorvoDor;

import app.lorvodor.LorvoDorHelper;

public class HelpGuideTipsCard extends TipsCard {

    /**
     * Rebuilt on each setup call; it decides whether anything is wired and opens the guide page on
     * click.
     */
    private GuideHelper mHelper;
    private String mClickText;
    private LorvoDor mButton;
    /**
     * Start offset of the click text inside the body text, equal to the original body length when
     * the span was built.
     */
    private int mClickStart;
    private View.OnClickListener mCallback;
    /**
     * Only the color-taking variant sets this; zero means no explicit color, and
     * onVisibilityChanged then uses the resource color.
     */
    private int mClickColor;

    public HelpGuideTipsCard(Context context) {
        super(context);
    }


    /**
     * Buttons get clickColor as given, while the text span gets the value returned by
     * LorvoDorHelper.resolveIconColor for it.
     */
    private void lorvoDor(LorvoDor button, String clickText, int clickColor, Guide guide,
                                         View.OnClickListener callback) {
        // The color is stored before the visibility check, so it is kept even when the method
        // returns early.
        mHelper = new GuideHelper(getContext(), guide);
        mClickColor = clickColor;
        // When the guide is hidden, the button, text and callback fields stay as they were.
        if (!mHelper.isGuideVisible()) {
            return;
        }
        // HELP_TIPS_TEXT matches no case here and is handled below, after the fields are stored.
        switch (button) {
            case MAIN_BUTTON:
                setMainButton(clickText, clickColor, showGuidePage(mHelper, callback));
                break;
            case SECONDARY_BUTTON:
                setSecondaryButton(clickText, clickColor, showGuidePage(mHelper, callback));
            default:
                break;
        }
        mButton = button;
        mClickText = clickText;
        mCallback = callback;
        TextView textView = getContentView();
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod, so that is
        // set before the span is applied.
        if (textView != null && mButton == LorvoDor.HELP_TIPS_TEXT) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setAutoLinkMask(Linkify.ALL);
            // A null body is treated as empty, so the click text then starts at offset 0.
            CharSequence originText = textView.getText();
            int newColor = LorvoDorHelper.resolveIconColor(getContext(), clickColor);
            textView.setText(getSpannableString(originText == null ? "" : originText.toString(),
                    clickText, newColor, showGuidePage(mHelper, callback)));
        }
    }


    /**
     * Resolves the string resource and uses the variant without a color, so the span takes its
     * color from R.color.help_guide_color.
     */
    public void setLorvoDor(LorvoDor button, int textId, Guide guide,
                           View.OnClickListener callback) {
        lorvoDor(button, getContext().getString(textId), guide, callback);
    }

    public HelpGuideTipsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same flow as the color variant, but buttons use the card's own button color and mClickColor
     * is left unchanged.
     */
    private void lorvoDor(LorvoDor button, String clickText, Guide guide, View.OnClickListener callback) {
        mHelper = new GuideHelper(getContext(), guide);
        if (!mHelper.isGuideVisible()) {
            return;
        }
        switch (button) {
            case MAIN_BUTTON:
                setMainButton(clickText, showGuidePage(mHelper, callback));
                break;
            case SECONDARY_BUTTON:
                setSecondaryButton(clickText, showGuidePage(mHelper, callback));
            default:
                break;
        }
        mButton = button;
        mClickText = clickText;
        mCallback = callback;
        TextView view = getContentView();
        if (view != null && mButton == LorvoDor.HELP_TIPS_TEXT) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setAutoLinkMask(Linkify.ALL);
            int color = LorvoDorHelper.resolveIconColor(getContext(), getResources().getColor(R.color.help_guide_color));
            CharSequence originText = view.getText();
            view.setText(getSpannableString(originText == null ? "" : originText.toString(), clickText, color, showGuidePage(mHelper, callback)));
        }
    }

    public void setLorvoDor(LorvoDor button, String clickText, int color, Guide guide,
                       View.OnClickListener callback) {
        lorvoDor(button, clickText, color, guide, callback);
    }

    public HelpGuideTipsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLorvoDor(LorvoDor button, String clickText, Guide guide,
                           View.OnClickListener callback) {
        lorvoDor(button, clickText, guide, callback);
    }

    /**
     * The guide page opens before the caller's callback runs; a null callback only opens the guide
     * page.
     */
    private static void dispatchGuideClick(GuideHelper helper,
                                           View.OnClickListener callback, View view) {
        helper.showGuidePage();
        if (callback != null) {
            callback.onClick(view);
        }
    }

    /**
     * Returns originText followed by clickText, with a ClickableSpan over the appended part. For
     * example, "Need help? " (11 chars) plus "Learn more" (10 chars) gives a span from 11 to 21.
     * An empty or null clickText returns the original text with no span and leaves mClickStart
     * unchanged.
     */
    private SpannableString getSpannableString(String originText, String clickText, int color, View.OnClickListener callback) {
        SpannableString spannableString;
        if (TextUtils.isEmpty(clickText)) {
            spannableString = new SpannableString(originText);
            return spannableString;
        }

        String newText = originText + clickText;
        spannableString = new SpannableString(newText);
        ClickableSpan mSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(callback != null) {
                    callback.onClick(widget);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };
        // Kept in a field so onVisibilityChanged can place its span over the same range.
        mClickStart = originText.length();
        int end = mClickStart + clickText.length();
        spannableString.setSpan(mSpan, mClickStart, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * The listener captures this helper and callback, so a later setup call does not change
     * listeners already handed out.
     */
    private View.OnClickListener showGuidePage(GuideHelper helper,
                                                             View.OnClickListener callback) {
        return view -> dispatchGuideClick(helper, callback, view);
    }

    /**
     * When the card becomes visible with HELP_TIPS_TEXT set up, re-applies the link movement
     * method and builds a span over the stored click range from the current body text.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            TextView textView = getContentView();
            if (textView != null && mButton == LorvoDor.HELP_TIPS_TEXT) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setAutoLinkMask(Linkify.ALL);
                int defaultColor = LorvoDorHelper.resolveIconColor(getContext(), getResources().getColor(R.color.help_guide_color));
                // For example, with mClickColor 0 the resolved resource color is used; any
                // non-zero value is used as given.
                final int color = mClickColor != 0 ? mClickColor : defaultColor;
                CharSequence originText = textView.getText();
                SpannableString spannableString = new SpannableString(originText);
                ClickableSpan mSpan = new ClickableSpan() {
                    @Override 
                    public void onClick(View widget) {
                        // Reads mCallback when clicked, and calls only the callback, without
                        // opening the guide page.
                        if (mCallback != null) {
                            mCallback.onClick(widget);
                        }
                    }
                    @Override 
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                };
                spannableString.setSpan(mSpan, mClickStart, mClickStart + mClickText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            }
        }
    }
}
