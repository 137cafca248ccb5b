/*
 * Carries a single content string, set by the constructor and returned by getContent.
 */
package com.solvilix.biz.misc.message;

import com.solvilix.biz.common.BizCore;

/**
 * 存内容信息
 */
public class ContentMessage extends BizCore {
    private String content;

    public ContentMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
