/*
 * Classifies errors: a throwable counts as an SBRespException check only by its type, and it is a
 * business error only when it is an SBRespException whose status code is 1.
 */
package com.solvilix.words.phrase.common;

import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;

/**
 * desc   : 短语异常辅助类
 */
public class PhraseErrorHelper {
    public static boolean isSbRespException(Throwable t) {
        return t != null && (t instanceof SBRespException);
    }

    public static boolean isBusinessError(RespException respException) {
        return isSbRespException(respException) && ((SBRespException) respException).getStatusCode() == 1;
    }
}
