/*
 * Converts Markdown to HTML with one shared markdown4j processor. If processing throws, the raw
 * input is returned instead, and a blank or null result becomes an empty string.
 */
package com.solvilix.biz.common.utils;

import org.apache.commons.lang.StringUtils;
import org.markdown4j.Markdown4jProcessor;

/**
 * markdown转html
 */
public class MarkdownRenderer {

    private static Markdown4jProcessor processor = new Markdown4jProcessor();

    public static String toHtml(String mdContent) {
        String htmlStr = mdContent;
        try {
            htmlStr = processor.process(mdContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtils.isNotBlank(htmlStr)) {
            return htmlStr;
        } else {
            return "";
        }
    }
}
