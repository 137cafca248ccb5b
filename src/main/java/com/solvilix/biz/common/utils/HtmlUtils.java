package com.solvilix.biz.common.utils;

import org.apache.commons.lang.StringUtils;

/** Prepares stored article text for Html.fromHtml: line breaks become <br>. */
public class HtmlUtils {

    public static String formatHtml(String content) {
        return StringUtils.trimToEmpty(content).replace("\n", "<br>");
    }
}
