package com.solvilix.router.word;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * What the words module offers other modules by the ARouter path /app/word/launcher: its daily
 * goal screen, a sync of the local learning state and today's word counts.
 */
public interface AppWordLauncher extends IProvider {

    void goToWordSettingActivity(Activity activity);

    void SyncLocalWordStates(Activity activity);

    int getWordFinishNum(Context context);

    int getWordTodayNum(Context context);
}
