/*
 * Builds styled text: an arrow icon appended after a string, and bold marking of a word inside a
 * passage.
 */
package com.solvilix.biz.vocabularybook.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.solvilix.ResourceIds;
import com.solvilix.biz.common.cview.CenteredImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtils {

  public static SpannableString appendArrow(Context context, String text) {
    // The icon span covers the two characters after the space: for "abc" the string has length 6
    // and indices 4 to 6 are drawn as the icon, leaving the space as a gap.
    String arrow = " 箭头";
    SpannableString spannableString = new SpannableString(text + arrow);
    spannableString.setSpan(
        new CenteredImageSpan(context, ResourceIds.drawable.icon_arrow, false),
        text.length() + 1,
        text.length() + arrow.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    );
    return spannableString;
  }

  public static SpannableString boldMatches(String content, String word) {
    SpannableString spannableString = new SpannableString(content);
    // Whitespace is required on both sides and is bolded too, so a word at the very start or end
    // of content is not matched.
    Pattern pattern = Pattern.compile("\\s" + Pattern.quote(String.valueOf(word)) + "\\s");
    Matcher matcher = pattern.matcher(spannableString);
    while (matcher.find()) {
      int start = matcher.start();
      int end = matcher.end();
      spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return spannableString;
  }
}
