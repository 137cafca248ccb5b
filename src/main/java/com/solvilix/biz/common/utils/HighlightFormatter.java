/*
 * Turns text with **-marked runs into a CharSequence whose marked parts are colored. highlight
 * collects the marked runs with a regex, splits the text on **, and rebuilds it through
 * SpanTextBuilder, coloring each piece that equals a marked run.
 */
package com.solvilix.biz.common.utils;

import android.support.annotation.ColorInt;

import com.solvilix.ResourceIds;
import com.solvilix.base.android.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 该类将 ** 字符串 （如**word**） 中的单词高亮显示
 */
public class HighlightFormatter {

    /**
     * A marked run is made of letters, digits, underscore, hyphen, dot or whitespace between **
     * pairs. Any other character inside, such as a comma, stops the run from matching.
     */
    private static final Pattern BOLD_PATTERN = Pattern.compile("\\*\\*[\\w\\-\\.\\s]+\\*\\*");
    /**
     * Resolved from resources once, when the class is initialized, so AppContextHolder must
     * already hold a context the first time this class is used.
     */
    private static
    @ColorInt
    int highlightColor = AppContextHolder.getContext().getResources().getColor(ResourceIds.Color2.color_187_green_176_green);

    public static CharSequence highlight(String content) {
        return highlight(content, highlightColor);
    }

    /**
     * 返回高亮显示 ** 中字符的文本
     *
     * @param content 用 ** 框住要高亮的部分
     * @return 返回高亮显示 ** 中字符的文本
     */
    public static CharSequence highlight(String content, int color) {
        // Null or empty input gives an empty string, not null.
        if (StringUtils.isEmpty(content)) {
            return "";
        }

        // 用**框住高亮部分
        Matcher matcher = BOLD_PATTERN.matcher(content);

        // 高亮部位
        List<String> boldStrings = new ArrayList<>();
        while (matcher.find()) {
            boldStrings.add(matcher.group().replaceAll("\\*\\*", ""));
        }
        if (!boldStrings.isEmpty()) {
            // 去除 **
            String[] split = content.split("\\*\\*");
            SpanTextBuilder builder = new SpanTextBuilder();
            for (String s : split) {
                builder = builder.append(s);
                if (boldStrings.contains(s)) {
                    builder.setColor(color);
                }
            }
            return builder.build();
        }
        // When no run matches, the text is returned unchanged with any ** still in it.
        return content;
    }
}
