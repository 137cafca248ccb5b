/*
 * Holds one text string, passed to the constructor and kept in a private field.
 */
package com.solvilix.biz.misc.message;

import com.solvilix.biz.common.BizCore;

/**
 * description:文本类型消息
 */
public class TextMessage extends BizCore {
    private String text;

    public TextMessage(String text) {
        this.text = text;
    }
}
