/*
 * Exists only to call LoginHelper.finishLogin on itself right after the base onCreate; it sets no
 * layout of its own.
 */
package com.solvilix.words.activity;

import android.os.Bundle;

import com.solvilix.words.login.LoginHelper;

public class WordsThirdPartLoginFinishedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoginHelper(this).finishLogin();
    }

}
