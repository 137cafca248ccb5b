/*
 * Renders Markdown in a WebView. MarkdownJ turns the text into HTML, and an optional stylesheet
 * link and a bundled script are placed in front of it. Every word inside the HTML text nodes is
 * then wrapped in a query-unit span before the page is loaded, and scrolling is held at the
 * top-left corner.
 */
package com.solvilix.biz.base.markdown;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.markdownj.MarkdownProcessor;

/**
 * Markdown 渲染视图.
 * 加载方法参数一般为未渲染的文本内容.
 */
public class MarkdownView extends WebView {

  public MarkdownView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public MarkdownView(final Context context) {
    super(context);
  }

  /**
   * Passes the raw text straight to rendering. pathToCss may be null, and then the HTML loads
   * without the stylesheet and script.
   */
  public void loadMarkdown(final String text, final String pathToCss) {
    final String markdown = text;
    renderMarkdown(markdown, pathToCss);
  }

  /**
   * 使用 MarkdownJ 解析 Markdown.
   *
   * @param markdown 未渲染的文字内容.
   */
  private void renderMarkdown(final String markdown, final String pathToCss) {
    final MarkdownProcessor markdownProcessor = new MarkdownProcessor();
    final String htmlContent = markdownProcessor.markdown(markdown);
    String body = htmlContent;
    if (pathToCss != null) {
      body =
          "<link rel='stylesheet' type='text/css' href='"
              + pathToCss
              + "' />"
              + "<script type='text/javascript' "
              + "src='file:///android_asset/tp_base/markdown/main.js'></script>"
              + htmlContent;
    }
    try {
      // Exceptions from wrapping or loading are printed, not rethrown.
      loadDataWithBaseURL("fake://", wrapTextNodes(body), "text/html", "UTF-8", null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Every scroll request, whatever its coordinates, moves the view to (0, 0).
   */
  @Override
  public void scrollTo(int x, int y) {
    super.scrollTo(0, 0);
  }

  /**
   * 为文本单独的词加入 span，便于分词.
   *
   * @param html String
   * @return 处理过的 html String
   */
  public String wrapTextNodes(String html) {
    // Each match runs from a '>' to the next '<' with no '<' between, which is the text between
    // two tags. Text before the first tag or after the last one is not matched.
    Pattern p = Pattern.compile(">[^<]+<");
    Matcher m = p.matcher(html);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      String text = m.group();
      if (text == null || text.isEmpty()) {
        continue;
      }
      if (text.startsWith(">")) {
        text = text.substring(1);
      }
      if (text.endsWith("<")) {
        text = text.substring(0, text.length() - 1);
      }
      try {
        // quoteReplacement runs before wrapping so that '$' and '\' reach appendReplacement
        // escaped. For "a $5", the escaped "a \$5" gets spans around "a" and "5" with "\$" copied
        // between them, and this replacement turns it back into "$".
        m.appendReplacement(sb, ">" + wrapWords(escapeDollars(text)) + "<");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    m.appendTail(sb);
    return sb.toString();
  }

  private static String escapeDollars(String str) {
    return Matcher.quoteReplacement(str);
  }

  /**
   * 为一段文本的每个单词加入 span.
   *
   * @param text String
   * @return html String to append
   */
  public static String wrapWords(String text) {
    StringBuffer sb = new StringBuffer();
    // The pattern takes letters, digits, underscore, apostrophes, hyphens and the right single
    // quote. It matches no '$' or '\', so each word goes into the replacement unescaped.
    Matcher m = Pattern.compile("([\\w'\\-\\u2019]+)").matcher(text);
    while (m.find()) {
      String word = m.group();
      if (!word.isEmpty()) {
        m.appendReplacement(sb, "<span class = \"query-unit\">" + word + "</span>");
      }
    }
    m.appendTail(sb);
    return sb.toString();
  }
}
