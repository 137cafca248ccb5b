/*
 * Wraps each <vocab>…</vocab> span of subtitle text in bold, colored HTML and parses it into
 * styled text; blank input gives empty styled text, and text without tags comes back as plain
 * spannable text.
 */
package com.solvilix.words.learning.movie.highlight;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class VocabHighlighter {

    public static Spanned highlight(String content, int color) {
        if (StringUtils.isBlank(content)) {
            return Html.fromHtml("");
        } else {
            Matcher matcher = Pattern.compile("<vocab>(.*?)</vocab>").matcher(content);
            if (matcher.find()) {
                // 去掉透明度，只保留 RGB 用于 font 标签
                int key = 0xffffff & color;
                // Example: color 0xFF336699 gives font color #336699. replaceAll resets the
                // matcher, so the find() call above does not make it skip the first tag.
                String html = matcher.replaceAll("<strong><font color=\"#" + Integer.toHexString(key) + "\">$1</font></strong>");
                return Html.fromHtml(html);
            } else {
                return new SpannableString(content);
            }
        }
    }

}
