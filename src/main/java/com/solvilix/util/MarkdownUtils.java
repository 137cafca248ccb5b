/*
 * Converts a small markup set into Spanned text by rewriting it as HTML and parsing that with
 * Html.fromHtml. The inner converter holds the working string. Each pass rewrites all of its
 * matches and returns the converter, so the passes chain in a fixed order: color tags,
 * bold-italic, bold, italic, then newlines. Matched content is quoted for appendReplacement so
 * dollar signs and backslashes come through literally.
 */
package com.solvilix.util;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 只支持各种显式 tag 格式
 *
 * <ul>
 * <li>颜色：{@code ^[有一处不正确喔](#147bf3)}</li>
 * <li>斜体：{@code *有些*}</li>
 * <li>加粗：{@code **有些**}</li>
 * <li>加粗和斜体：{@code *__有些__*}</li>
 * <li>下划线：{@code ___} 的个数可由 {@link #countUnderscoreRuns(String)} 统计</li>
 * <li>换行：{@code \n} -> {@code <br/>}</li>
 * </ul>
 */
public class MarkdownUtils {

    private static class MarkdownConverter {
        private String text;

        public MarkdownConverter(String text) {
            this.text = text;
        }

        /**
         * For "^[abc](#147bf3)", '[' is at 1 and ']' at 5, so the content is "abc". The tail
         * "](#147bf3)" yields "#147bf3", giving <font color="#147bf3">abc</font>.
         */
        private MarkdownConverter applyColorTags() {
            Matcher matcher = colorTagPattern.matcher(text);

            matcher.reset();
            StringBuffer buffer = new StringBuffer(text.length());

            while (matcher.find()) {
                String group = matcher.group();

                int leftSquarePos = group.indexOf('[');
                int rightSquarePos = group.indexOf(']');
                String content = group.substring(leftSquarePos + 1, rightSquarePos);
                String color = group.substring(rightSquarePos);
                int colorLeftPos = color.indexOf('(');
                int colorRightPos = color.indexOf(')');
                color = color.substring(colorLeftPos + 1, colorRightPos);

                matcher.appendReplacement(buffer,
                        String.format("<font color=\"%s\">%s</font>", color, escapeDollar(content)));
            }

            matcher.appendTail(buffer);
            text = buffer.toString();

            return this;
        }

        private MarkdownConverter applyItalic() {
            Matcher matcher = italicPattern.matcher(text);

            matcher.reset();
            StringBuffer buffer = new StringBuffer(text.length());

            // Each match loses one star at each end, so "*ab*" becomes <i>ab</i>.
            while (matcher.find()) {
                String group = matcher.group();
                matcher.appendReplacement(buffer,
                        String.format("<i>%s</i>", escapeDollar(group.substring(1, group.length() - 1))));
            }

            matcher.appendTail(buffer);
            text = buffer.toString();

            return this;
        }

        private MarkdownConverter applyBold() {
            Matcher matcher = boldPattern.matcher(text);

            matcher.reset();
            StringBuffer buffer = new StringBuffer(text.length());

            // Removes the two stars at each end, so "**ab**" becomes <b>ab</b>.
            while (matcher.find()) {
                String group = matcher.group();
                matcher.appendReplacement(buffer,
                        String.format("<b>%s</b>", escapeDollar(group.substring(2, group.length() - 2))));
            }

            matcher.appendTail(buffer);
            text = buffer.toString();

            return this;
        }

        private MarkdownConverter applyBoldItalic() {
            Matcher matcher = boldItalicPattern.matcher(text);

            matcher.reset();
            StringBuffer buffer = new StringBuffer(text.length());

            // Removes "*__" and "__*", so "*__ab__*" becomes <b><i>ab</i></b>.
            while (matcher.find()) {
                String group = matcher.group();
                matcher.appendReplacement(buffer,
                        String.format("<b><i>%s</i></b>", escapeDollar(group.substring(3, group.length() - 3))));
            }

            matcher.appendTail(buffer);
            text = buffer.toString();

            return this;
        }

        private MarkdownConverter convertNewlines() {
            // Line breaks must become <br/> because HTML parsing treats a raw newline as
            // whitespace.
            text = text.replaceAll("\n", "<br/>");
            return this;
        }

        private String getText() {
            return text;
        }
    }

    /**
     * The bracketed content may hold no brackets. The color is '#' followed by any number of hex
     * digits; a tag that fails either rule stays as typed.
     */
    private static final Pattern colorTagPattern = Pattern.compile(
            "\\^\\[[^\\[\\]]*\\]\\(#[0-9a-fA-F]+\\)");

    /**
     * The lookbehind and lookahead reject a star that touches another star, so "**ab**" is not
     * read as italic.
     */
    private static final Pattern italicPattern = Pattern.compile(
            "(?<!\\*)\\*[^\\*]+\\*(?!\\*)");

    private static final Pattern boldPattern = Pattern.compile(
            "(?<!\\*)\\*\\*[^\\*]+\\*\\*(?!\\*)");

    private static final Pattern underscorePattern = Pattern.compile(
            "___");

    private static final Pattern boldItalicPattern = Pattern.compile(
            "(?<!\\*)\\*__[^\\*]+__\\*(?!\\*)");

    public static Spanned fromMarkdown(String text) {
        Spanned s;
        try {
            MarkdownConverter converter = new MarkdownConverter(text);
            // Bold-italic must run before italic, because the italic pattern also matches
            // "*__ab__*" and would leave the underscores in the output.
            String html = converter
                    .applyColorTags()
                    .applyBoldItalic()
                    .applyBold()
                    .applyItalic()
                    .convertNewlines()
                    .getText();
            // From Android N the flagged overload is used with FROM_HTML_MODE_LEGACY; older
            // versions use the single-argument form.
            s = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html,
                    Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
        } catch (Exception e) {
            // If any pass or the parse throws, the original text is returned without formatting.
            s = new SpannableString(text);
        }
        return s;
    }

    /**
     * 统计 {@code ___} 出现的次数
     */
    public static int countUnderscoreRuns(String text) {
        int runs = 0;
        // Matches do not overlap: six underscores in a row count as 2, and five count as 1.
        Matcher matcher = underscorePattern.matcher(text);

        while (matcher.find()) {
            runs += 1;
        }

        return runs;
    }

    // appendReplacement 中 $ 表示分组引用，需要转义
    private static String escapeDollar(String text) {
        // Both `$` and `\` are escaped, so a `$5` or a backslash in the content is written
        // literally instead of being read as a group reference or an escape.
        return Matcher.quoteReplacement(text);
    }
}
