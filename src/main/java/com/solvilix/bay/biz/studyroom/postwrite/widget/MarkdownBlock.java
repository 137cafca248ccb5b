/*
 * Holds one piece of parsed markdown, either a text run or an image with a URL, an inline flag and
 * a pixel size. Instances come from the two factories and are read and rewritten by
 * MarkdownConverter.
 */
package com.solvilix.bay.biz.studyroom.postwrite.widget;

import android.graphics.Point;

/**
 * Markdown 内容块. 用于解析 markdown 用
 */

public class MarkdownBlock {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    /**
     * 内容块类型： TYPE_TEXT | TYPE_IMAGE
     */
    public int type;

    /**
     * 文本数据.
     */
    public CharSequence text = null;

    /**
     * 图片 url.
     */
    public String url = null;

    /**
     * 图片是否内联.  内联的图片需要连同临近的 text block 一起处理
     */
    public boolean inline = false;

    /**
     * 图片大小
     */
    public Point imageSize = new Point();

    /**
     * Package-private, so code outside this package builds blocks through createText or
     * createImage.
     */
    MarkdownBlock() {
    }

    /**
     * Text blocks keep the default inline flag false and a 0x0 imageSize.
     */
    public static MarkdownBlock createText(String text) {
        MarkdownBlock block = new MarkdownBlock();
        block.type = TYPE_TEXT;
        block.text = text;
        return block;
    }

    public static MarkdownBlock createImage(String url, boolean inline, Point size) {
        MarkdownBlock block = new MarkdownBlock();
        block.type = TYPE_IMAGE;
        block.inline = inline;
        block.url = url;
        block.imageSize = size;
        return block;
    }
}
