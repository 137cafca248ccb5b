/*
 * Returns true only when the context is non-null and the wordbook id is 30, and then reads the
 * stored is_ielts_wordbook flag, which defaults to true.
 */
package com.solvilix.words.wordbook;

import android.content.Context;

import com.solvilix.words.common.storage.PreferenceStore;

public class IeltsWordbookHelper {
    public static boolean isIeltsWordbook(Context context, long wordbookId) {
        return context == null || wordbookId != 30 ? false :
                PreferenceStore.getBoolean(context,"is_ielts_wordbook",true);
    }
}
