/*
 * Text view for search results that, at layout time, cuts its text down to a window around the
 * first case-insensitive match of a keyword, sized to fit the view's width, and then colours the
 * token list in it. setKeywordText stores the keyword and text and requests a layout. onLayout
 * does the cutting and calls setText each time it runs while enabled.
 */
package com.vivo.globalsearch.openinterface.highlight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import logutil.SearchLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HightLightTextView extends TextView  {

    private final String logTag = "OpenSearch.TextViewSnippet";
    private String keyword;
    private String text;
    private boolean enabled = false;
    static String ellipsis = "…";
    private Pattern pattern;
    private ArrayList tokens = new ArrayList();

    //高亮颜色
    private String highlightColor = null;

    public HightLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HightLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Runs on every layout after setKeywordText, rebuilding the shown text from the stored
        // full text rather than from the current one.
        if (enabled && text != null) {
            // keyword must be non-null whenever enabled is true and text is set.
            int keywordLength = keyword.length();
            int bodyLength = text.length();

            int keywordPosition = 0;

            if (pattern != null) {
                Matcher regexMatcher = pattern.matcher(text);

                // With no match, the window is anchored at index 0.
                if (regexMatcher.find(0)) {
                    keywordPosition = regexMatcher.start();
                }
            }

            String s = text;

            Paint paint = getPaint();
            float keywordWidth = paint.measureText(keyword);
            float availableWidth = getWidth();

            // for situations where the width of the search string is larger than the width of the text field
            if (keywordWidth > availableWidth) {
                // The keyword alone is too wide: show the whole text if it is no longer than the
                // keyword, otherwise the keyword-length slice at the match, with no ellipsis.
                if (keyword.length() >= text.length()) {
                    s = text;
                } else {
                    s = text.substring(keywordPosition, keywordPosition + keywordLength);
                }
            } else {
                float ellipsisWidth = paint.measureText(ellipsis);
                // Room is reserved for an ellipsis on each side, whether or not one will be shown.
                availableWidth -= 2 * ellipsisWidth;
                int start = -1;
                int end = -1;
                int prevStart = -1;
                int prevEnd = -1;
                String candidate = "";
                // Widens the window by one character on each side per step. For "hello world" and
                // "wor", padding 0 gives "…wor…" and padding 1 gives "… worl…". It stops when the
                // slice no longer fits, keeping the last one that fit, or when both ends are
                // clamped and nothing changes.
                for (int padding = 0; ; padding += 1) {
                    start = Math.max(0, keywordPosition - padding);
                    end = Math.min(bodyLength, keywordPosition + keywordLength + padding);
                    if (start == prevStart && end == prevEnd) {
                        break;
                    }
                    prevStart = start;
                    prevEnd = end;
                    String newCandidate = text
                            .substring(start, end);
                    float candidateWidth = paint.measureText(newCandidate);
                    if (candidateWidth > availableWidth) {
                        // If even the bare match is too wide, it is shown anyway, with ellipses.
                        if (padding == 0) {
                            s = String.format("%s%s%s", (start == 0 ? "" : ellipsis), newCandidate, (end ==
                                    bodyLength ? "" : ellipsis));
                        }
                        break;
                    }
                    candidate = newCandidate;
                    s = String.format("%s%s%s", (start == 0 ? "" : ellipsis), candidate, (end ==
                            bodyLength ? "" : ellipsis));
                    SearchLog.d(logTag, "-----start = " + start + " sEllipsis = " + ellipsis + " candidate =" + candidate + " end = " + end + " bodyLength = " + bodyLength);
                }
            }

            //着色处理
            String color = highlightColor;
            if (null == color) {
                // Default highlight colour when none is set; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                color = "#3FB8FF";
            }
            // The helper returns null when the token list is null or empty, and that null is what
            // gets passed to setText.
            setText(HighlightSpans.createHighlightedText(Color.parseColor(color), s, tokens));
        }

        super.onLayout(changed, left, top, right, bottom);

    }

    public void setTokenList(ArrayList<String> tokens) {
        this.tokens = tokens;
    }

    /**
     * Shows text cut around the first case-insensitive occurrence of keyword, with the tokens of
     * setTokenList coloured; the cut is made at the next layout, when the width is known.
     */
    public void setKeywordText(String keyword, String text) {
        this.keyword = keyword;
        this.text = text;
        this.pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        this.enabled = true;
        requestLayout();
    }
}
