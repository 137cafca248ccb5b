/*
 * Exception for a response whose body has a different content type than expected, carrying only a
 * message.
 */
package com.solvilix.base.http.exception;

/**
 * 当响应的数据类型非法时抛出
 * <p>e.g 期望返回json, 但实际上返回了html页面</p>
 *
 */
public class ContentTypeIllegalException extends RespException{
    public ContentTypeIllegalException(String message) {
        super(message);
    }
}
