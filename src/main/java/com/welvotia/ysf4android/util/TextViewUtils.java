package com.welvotia.ysf4android.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class TextViewUtils {
    /** The text with its first line indented by firstLineIndent px, leaving room for a badge laid over it. */
    public static SpannableString getSpannableString(int firstLineIndent, String text) {
        // Null text becomes an empty span, so callers may pass null.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Only the first line of each paragraph is indented, as the rest margin is 0; inclusive
        // flags carry the indent onto text added at either end.
        spannable.setSpan(new LeadingMarginSpan.Standard(firstLineIndent, 0), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }
}
