/*
 * Picks the corner badge drawable for shared images by matching the running package name exactly
 * against six known packages. An unknown package gets the words app's badge, so a valid resource
 * ID is always returned.
 */
package com.solvilix.biz.sns;

import android.content.Context;

import com.solvilix.R;

/**
 * 分享角标图片 解析
 */
public class CornerIconResolver {

    public static int getCornerIconRes(Context context) {
        int resId;
        String currentPkg = context.getPackageName();
        if ("com.solvilix.words".equals(currentPkg)) {
            resId = R.drawable.com_solvilix_words_cornor;
        } else if ("com.solvilix.news".equals(currentPkg)) {
            resId = R.drawable.com_solvilix_news_cornor;
        } else if ("com.solvilix.sentence".equals(currentPkg)) {
            resId = R.drawable.com_solvilix_sentence_cornor;
        } else if ("com.solvilix.listen".equals(currentPkg)) {
            resId = R.drawable.com_solvilix_listen_cornor;
        } else if ("com.solvilix.reader".equals(currentPkg)) {
            resId = R.drawable.com_solvilix_reader_cornor;
        } else if ("com.solvilix.speak".equals(currentPkg)) {
            resId = R.drawable.com_solvilix_speak_cornor;
        } else {
            resId = R.drawable.com_solvilix_words_cornor;
        }
        return resId;
    }

}
