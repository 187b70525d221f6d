/*
 * Builds coloured text for search results by marking every place a token appears.
 */
package com.vivo.globalsearch.openinterface.highlight;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import logutil.SearchLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class HighlightSpans {

    /**
     * Returns null for null text or a null or empty token list. Otherwise every case-insensitive
     * occurrence of each token, taken literally, is coloured.
     */
    static SpannableString createHighlightedText(int brandColor, String inputText,
            ArrayList tokens) {
        if (inputText == null || tokens == null || tokens.size() == 0) {
            return null;
        }

        SpannableString ss = new SpannableString(inputText);

        try {
            // Each element must be a String; any other element throws ClassCastException here.
            for (String token : (ArrayList<String>) tokens) {
                // Quoting makes regex characters match as plain text, so "a.b" matches only that
                // literal string.
                Pattern tokenPattern
                        = Pattern.compile
                        (Pattern.quote(token), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                if (tokenPattern == null) {
                    continue;
                }

                Matcher tokenMatcher
                        = tokenPattern.matcher
                        (inputText);

                // Matches never overlap for one token: "ab" in "Abxab" colours 0–2 and 3–5. Spans
                // from different tokens may overlap.
                while (tokenMatcher.find()) {
                    final int spanBegin = tokenMatcher.start();
                    final int spanEnd = tokenMatcher.end();

                    ForegroundColorSpan brandTokenSpan = new ForegroundColorSpan(brandColor);
                    // Exclusive on both ends, so text later inserted at a span edge is not
                    // coloured.
                    ss.setSpan(brandTokenSpan, spanBegin, spanEnd, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (PatternSyntaxException e) {
            // Spans already set are kept, and the partly coloured text is still returned.
            SearchLog.e("GlobalSearch.HighLightUtils","getHighLightStyle Exception: ", e);
        }

        return ss;
    }

}
