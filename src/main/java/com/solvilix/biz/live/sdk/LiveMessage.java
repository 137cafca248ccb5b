package com.solvilix.biz.live.sdk;

import android.support.annotation.Keep;

import java.util.Map;

/** A message of a live room, with the message it replies to, if any. */
@Keep
public class LiveMessage {
    public Msg msg;
    public Msg replyMsg;

    @Keep
    public static class Msg {
        public String id;
        public String userId;
        public User user;
        public String createdAt;
        public int msgRole;
        /** 1 text, 2 audio, 3 image. */
        public int msgType;
        public String content;
        public Map<String, Object> meta;

        public boolean isText() {
            return msgType == 1;
        }

        public boolean isAudio() {
            return msgType == 2;
        }

        public boolean isImage() {
            return msgType == 3;
        }
    }

    @Keep
    public static class User {
        public String nickname;
        public String avatar;
    }
}
