/*
 * Builds the Intents that open the message screens: the list, a new short message to given
 * receivers, and the notice view for a MessageNotify.
 */
package com.solvilix.biz.message.sdk;

import android.content.Context;
import android.content.Intent;

/** Entry points of the message module. */
public interface MessageSdk {

    Intent getMessageIntent(Context context);

    Intent getShortMessageNewIntent(Context context, String receivers);

    Intent getMessageNotifyIntent(Context context, MessageNotify messageNotify);
}
