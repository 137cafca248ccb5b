/*
 * Lets the presenter attempt specific handling of an error before falling back to showing its
 * message.
 */
package com.solvilix.biz.forum.view;

import com.solvilix.base.http.exception.RespException;

/**
 * 错误处理辅助Helper
 *
 */
public interface ForumErrorHandler {

    boolean handleError(RespException error);

    void showMessage(String message);
}
