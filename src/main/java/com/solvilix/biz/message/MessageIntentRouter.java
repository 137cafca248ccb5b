package com.solvilix.biz.message;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.message.sdk.MessageNotify;
import com.solvilix.biz.message.sdk.MessageSdk;

/**
 * provide a implementation of message intent router
 *
 * 提供消息模块界面入口Implementation
 */
class MessageIntentRouter implements MessageSdk {

    /**
     * Plain entry intent with no extras; the caller decides how to start it.
     */
    @Override public Intent getMessageIntent(Context context) {
        return new Intent(context, MessageActivity.class);
    }

    /**
     * receivers is passed through unchanged, so its format is whatever
     * ShortMessageNewActivity.createIntentForUser accepts.
     */
    @Override public Intent getShortMessageNewIntent(Context context, String receivers) {
        return ShortMessageNewActivity.createIntentForUser(context, receivers);
    }

    @Override public Intent getMessageNotifyIntent(Context context, MessageNotify messageNotify) {
        return MessageActivity.createIntent(context, messageNotify);
    }

}
