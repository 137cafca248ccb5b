// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.constant.WBConstants (3.x API; no registry serves this SDK).
package com.sina.weibo.sdk.constant;

public class WBConstants {
    public static final class ErrorCode {
        public static final int ERR_OK = 0;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_FAIL = 2;
    }
}
