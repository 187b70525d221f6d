/*
 * Robolectric tests of keyword highlighting: HighlightSpans colours each token match with a
 * ForegroundColorSpan, and HightLightTextView trims long text around the first match and colours
 * the matches it shows. Every test reads its result through the starts helper, which turns the
 * spans into sorted start offsets so the assertions compare plain arrays. The cases cover tokens
 * holding regex metacharacters, a body far longer than the view can show, and text whose lowercase
 * form changes length.
 */
package com.vivo.globalsearch.openinterface.highlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HighlightTest {
    /**
     * getSpans promises no order, so the offsets are sorted before comparison; the text must be a
     * Spanned or the cast throws, and text without colour spans gives an empty array.
     */
    private static int[] starts(CharSequence text) {
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        int[] starts = new int[spans.length];
        for (int i = 0; i < spans.length; i++) {
            starts[i] = spanned.getSpanStart(spans[i]);
        }
        Arrays.sort(starts);
        return starts;
    }

    @Test
    public void everyTokenIsColouredIncludingRegexCharacters() {
        // "c++" is not a valid regex; the tokens after it are coloured all the same.
        CharSequence text = HighlightSpans.createHighlightedText(Color.BLUE, "Learn C++ (and) Java, c++",
                new ArrayList<>(Arrays.asList("c++", "(and)", "java")));
        // Matching ignores case: in "Learn C++ (and) Java, c++" the token "c++" hits at 6 and 22,
        // "(and)" at 10 and "java" at 16.
        assertEquals("[6, 10, 16, 22]", Arrays.toString(starts(text)));
    }

    @Test
    public void viewShowsTheTextAroundTheFirstMatch() {
        HightLightTextView view = new HightLightTextView(RuntimeEnvironment.getApplication(), null);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("filler ");
        }
        // Forty copies of "filler " put 280 characters on each side of the match, far more than a
        // 300 by 100 view can show, so text must be cut on both sides.
        String body = text + "the needle sits here " + text;
        view.setLayoutParams(new ViewGroup.LayoutParams(300, 100));
        view.setTokenList(new ArrayList<>(Arrays.asList("needle")));
        view.setKeywordText("Needle", body);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 100);
        String shown = view.getText().toString();
        // Both ends become an ellipsis and the shown text is shorter than the body, yet the match
        // itself survives the cut.
        assertTrue(shown, shown.startsWith("…") && shown.endsWith("…") && shown.length() < body.length());
        assertEquals(1, starts(view.getText()).length);
        // Exactly one span remains and it covers the lowercase "needle" from the body, though the
        // keyword was given as "Needle".
        assertEquals("needle", shown.substring(starts(view.getText())[0], starts(view.getText())[0] + 6));
    }

    @Test
    public void textWhoseLowercaseIsLongerIsShownWholeWithEveryMatchColoured() {
        // "İ" lowercases to two characters; the view and its colouring work on the text as given.
        HightLightTextView view = new HightLightTextView(RuntimeEnvironment.getApplication(), null);
        view.setLayoutParams(new ViewGroup.LayoutParams(1000, 100));
        view.setTokenList(new ArrayList<>(Arrays.asList("istanbul")));
        view.setKeywordText("istanbul", "İstanbul and istanbul");
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 100);
        assertEquals("İstanbul and istanbul", view.getText().toString());
        // The offsets are in the string as given: "İstanbul" at 0 and "istanbul" after the 13
        // characters of "İstanbul and ", so the lowercase expansion shifts neither.
        assertEquals("[0, 13]", Arrays.toString(starts(view.getText())));
    }
}
