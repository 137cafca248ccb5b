/*
 * Converts between a list of MarkdownBlock and a markdown string in which each image is written as
 * ![Image/width/height](url), and rewrites image URLs in place. toMarkdown writes blocks out with
 * line breaks around non-inline images, and parseMarkdown reads such a string back into text and
 * image blocks. downloadImages fetches network images through Glide, points each block at the
 * local file and returns a map from that path to the network URL. replaceImageUrls applies such a
 * map to swap the URLs back.
 */
package com.solvilix.bay.biz.studyroom.postwrite.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Markdown parser.
 */

public class MarkdownConverter {

    /**
     * Convert MarkdownBlock to markdown string.
     */
    public static String toMarkdown(List<MarkdownBlock> contents) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < contents.size(); i++) {
            MarkdownBlock block = contents.get(i);

            if (block.type == MarkdownBlock.TYPE_TEXT) {
                // A text block right after a non-inline image starts on a new line; e.g. text "a",
                // a 10x20 image at u, then text "b" gives "a\n![Image/10/20](u)\nb".
                if (i != 0 &&
                        contents.get(i -1).type == MarkdownBlock.TYPE_IMAGE &&
                        !contents.get(i - 1).inline) {
                    builder.append("\n");
                }
                builder.append(block.text.toString()
                        .replaceAll("\n", "\n"));

            } else if (block.type == MarkdownBlock.TYPE_IMAGE) {
                // Inline images follow the preceding text directly, with no break.
                if (!block.inline) {
                    builder.append("\n");
                }
                // The alt text carries the size so parseMarkdown can read it back.
                builder.append("![Image")
                        .append("/").append(block.imageSize.x)
                        .append("/").append(block.imageSize.y)
                        .append("](")
                        .append(block.url)
                        .append(")");
            }
        }
        return builder.toString();
    }

    /**
     * Parse markdown string to markdown blocks.
     */
    public static List<MarkdownBlock> parseMarkdown(String markdown) {
        // markdown must not be null; an empty string yields an empty list.
        markdown = markdown.replaceAll("\n", "\n");

        List<MarkdownBlock> contents = new ArrayList<>();

        // Matches ![alt](url) where alt holds no ']' and url holds no ')'.
        Pattern imagePattern = Pattern.compile("!\\[[^\\]]*\\]\\([^\\)]*\\)");
        Matcher imageMatcher = imagePattern.matcher(markdown);

        int lastIndex = 0;
        while (imageMatcher.find()) {
            int startIndex = imageMatcher.start();
            int endIndex = imageMatcher.end();
            // Text between two images becomes a block only when it is non-empty, so back-to-back
            // images produce no empty text block.
            // The line breaks toMarkdown puts around a non-inline image are not kept in the text.
            int textStart = lastIndex;
            // Only one newline is dropped on each side, and the leading one only after an image
            // (lastIndex is 0 until the first match), so a newline at the very start of the string
            // is kept. Tracing "a\n![Image/10/20](u)\nb": the text before the image is cut to "a"
            // by the next check, and the tail becomes "b".
            if (textStart > 0 && textStart < startIndex && markdown.charAt(textStart) == '\n') {
                textStart++;
            }
            int textEnd = startIndex;
            if (textEnd > textStart && markdown.charAt(textEnd - 1) == '\n') {
                textEnd--;
            }
            if (textEnd > textStart) {
                contents.add(MarkdownBlock.createText(markdown.substring(
                                textStart,
                                textEnd)));
            }
            lastIndex = endIndex;
            String imageMarkdown = imageMatcher.group();
            // The URL runs from after the first "](" to just before the closing parenthesis.
            String url = imageMarkdown.substring(
                    imageMarkdown.indexOf("](") + 2,
                    imageMarkdown.length() - 1);

            String altText = imageMarkdown.substring(
                    imageMarkdown.indexOf("[") + 1,
                    imageMarkdown.indexOf("]"));
            // For "Image/10/20" this gives {"Image","10","20"}, so width 10 and height 20; fewer
            // than three parts leave the 1x1 default.
            String[] imageSizeInfo = altText.split("/");
            Point size = new Point(1, 1);
            try {
                // Image/{width}/{height}
                if (imageSizeInfo.length >= 3){
                    size.x = Integer.valueOf(imageSizeInfo[1]);
                    size.y = Integer.valueOf(imageSizeInfo[2]);
                    log("get size: " + size.x + " / " + size.y +" url:" + url);
                }
            } catch (Exception e) {
                // A non-numeric part throws NumberFormatException, which is only logged; any
                // dimension not yet parsed stays 1.
                Log.e("MarkdownConverter", "get markdown image size error! " + e.getMessage());
            }
            // Parsed images are always non-inline.
            MarkdownBlock image = MarkdownBlock.createImage(url, false, size);
            contents.add(image);
        }

        int tailStart = lastIndex;
        if (tailStart > 0 && tailStart < markdown.length() && markdown.charAt(tailStart) == '\n') {
            tailStart++;
        }
        // Text after the last image, or the whole string when there is no image, becomes the final
        // block if non-empty.
        if (tailStart != markdown.length()) {
            MarkdownBlock textBlock = MarkdownBlock.createText(markdown
                    .substring(tailStart, markdown.length()));
            contents.add(textBlock);
        }
        return contents;
    }


    /**
     * 遍历MarkdownBlock图片信息，如果图片链接为网络链接，则通过Glide下载到本地，返回下载后的本地url、网络url的对应表
     */
    public static HashMap<String , String> downloadImages(Context context, List<MarkdownBlock> contents) {
        HashMap<String, String> urlMap = new HashMap<>();
        for (int i = 0; i < contents.size(); i++) {
            MarkdownBlock block = contents.get(i);
            if (block.type == MarkdownBlock.TYPE_IMAGE &&
                    (block.url.contains("https://") || block.url.contains("http://"))) {
                //网络图片
                String oldUrl = downloadImage(context, block);
                String newUrl = block.url;
                if (oldUrl != null && newUrl != null) {
                    // The key is the new local path and the value the network URL, so passing this
                    // map to replaceImageUrls restores the network URLs. A failed download leaves
                    // its block unchanged and adds no entry.
                    urlMap.put(newUrl, oldUrl);
                }
            }
        }
        return urlMap;
    }

    /**
     * 通过Glide下载，返回原始url
     */
    private static String downloadImage(Context context, MarkdownBlock block) {
        String originUrl = block.url;
        try {
            //该方法需要在子线程中执行，否则会阻塞
            File file = Glide.with(context)
                    .download(originUrl)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            // The block is changed in place; the caller reads the new path back from block.url.
            block.url = file.getAbsolutePath();
            log("download success: " + file.getAbsolutePath());
            return originUrl;
        } catch (InterruptedException e) {
            e.printStackTrace();
            log("download failed." + block.url);
        } catch (ExecutionException e) {
            e.printStackTrace();
            log("download failed." + block.url);
        }
        return null;
    }

    /**
     * 遍历MarkdownBlock图片信息，将图片的url替换为对应表中的地址
     */
    public static void replaceImageUrls(List<MarkdownBlock> contents, HashMap<String, String> urlMap) {
        for (int i = 0; i < contents.size(); i++) {
            MarkdownBlock block = contents.get(i);
            // Blocks whose URL is not a key are left alone.
            if (block.type == MarkdownBlock.TYPE_IMAGE && urlMap.containsKey(block.url)) {
                block.url = urlMap.get(block.url);
            }
        }
    }

    private static void log(String msg) {
        Log.d("MarkdownConverter", msg);
    }
}
