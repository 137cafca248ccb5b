/*
 * Stores one boolean flag in a private preferences file. setAlreadyGuide writes it and reports
 * whether the write succeeded. isAlreadyGuide reads it back and returns false until a value has
 * been written.
 */
package com.solvilix.words.learning.study.errorreport;

import android.content.Context;
import android.content.SharedPreferences;

public final class ErrorReportPrefs {

    private static final String NAME_WORDS_ERROR_REPORT = "words_error_report";

    private static final String KEY_ALREADY_GUIDE = "key_already_guide";

    private Context context;

    public ErrorReportPrefs(Context context) {
        this.context = context;
    }

    public boolean setAlreadyGuide(boolean alreadyGuide) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                NAME_WORDS_ERROR_REPORT, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_ALREADY_GUIDE, alreadyGuide);
        // commit() writes synchronously and returns whether the value was stored, so the caller
        // can check the result.
        return editor.commit();
    }

    public boolean isAlreadyGuide() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                NAME_WORDS_ERROR_REPORT, Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(KEY_ALREADY_GUIDE, false);
    }
}
