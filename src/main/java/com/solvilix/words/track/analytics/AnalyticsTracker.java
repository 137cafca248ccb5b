/*
 * Sends Umeng analytics events. Each public method maps one user action to a fixed event id passed
 * to MobclickAgent.onEvent with the stored context. Two methods also attach a single string
 * attribute. Callers create the tracker with a context and then call whichever event methods
 * apply. The event id strings are what the analytics backend reports, so changing one starts a
 * new, separate event.
 */
package com.solvilix.words.track.analytics;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟分析埋点
 */
public final class AnalyticsTracker {
    /**
     * Held for the tracker's whole lifetime and used by every call; RealWordsApplication supplies
     * the Application.
     */
    private Context context;

    public AnalyticsTracker(Context context) {
        this.context = context;
    }

    /**
     * 进入 APP
     */
    public void onEnterApp() {
        // RealWordsApplication fires this once, as the last step of initApp.
        MobclickAgent.onEvent(context, "ENTER_APP");
    }

    /**
     * 获取新用户登录成功
     */
    public void onGetNewUserLoginSuccess() {
        MobclickAgent.onEvent(this.context, "GET_NEW_USER_LOGIN_SUCCESS");
    }

    /**
     * 进入首页
     */
    public void onEnterHomePage() {
        MobclickAgent.onEvent(this.context, "ENTER_HOME_PAGE");
    }

    /**
     * 获取词书数据成功
     */
    public void onGetWordbookSuccess() {
        MobclickAgent.onEvent(this.context, "GET_WORDBOOK_SUCCESS");
    }

    /**
     * 点击测词量（新）
     */
    public void onClickTestVocabularyQuantityNewUser() {
        MobclickAgent.onEvent(this.context, "CLICK_TEST_VOCABULARY_QUANTITY_NEW_USER");
    }

    /**
     * 获取测词量完成（新）
     */
    public void onGetFinishTestVocabularyQuantityNewUser() {
        MobclickAgent.onEvent(this.context, "GET_FINIFH_TEST_VOCABULARY_QUANTITY_NEW_USER");
    }

    /**
     * 点击学习
     */
    public void onClickLearn() {
        MobclickAgent.onEvent(this.context, "CLICK_LEARN");
    }

    /**
     * 进入精选页
     */
    public void onEnterExcellentPage() {
        MobclickAgent.onEvent(this.context, "ENTER_EXCELLENT_PAGE");
    }

    /**
     * 点击首页视频
     */
    public void onClickHomeVideo() {
        MobclickAgent.onEvent(this.context, "CLICK_HOME_VIDEO");
    }

    /**
     * 点击首页短语学习
     */
    public void onClickHomePhraseLearn() {
        MobclickAgent.onEvent(this.context, "CLICK_HOME_PHRASE_LEARN");
    }

    /**
     * 点击开始学习(短语)
     */
    public void onClickStartPhraseLearn() {
        MobclickAgent.onEvent(this.context, "CLICK_START_PHRASE_LEARN");
    }

    /**
     * 进入浏览模式
     */
    public void onEnterExploreMode() {
        MobclickAgent.onEvent(this.context, "ENTER_EXPLORE_MODE");
    }

    /**
     * 滑动单词或例句
     */
    public void onSlideWordsOrExample(String slideType) {
        // Builds a one-entry attribute map with the caller's value as-is. For example, slideType
        // "word" sends SLIDE_WORDS_OR_EXAMPLE with {SLIDETYPE=word}.
        Map<String, String> map = new ArrayMap<>();
        map.put("SLIDETYPE", slideType);
        MobclickAgent.onEvent(this.context, "SLIDE_WORDS_OR_EXAMPLE", map);
    }

    /**
     * 点击报错
     */
    public void onClickErrorReport() {
        MobclickAgent.onEvent(this.context, "CLICK_ERROR_REPORT");
    }

    /**
     * 点击提交报错
     */
    public void onClickSubmitErrorReport() {
        MobclickAgent.onEvent(this.context, "CLICK_SUBMIT_ERROR_REPORT");
    }

    /********************************扩展包相关********************************/

    /**
     * 点击扩展包入口
     */
    public void onClickExtensionPackageEntry() {
        MobclickAgent.onEvent(this.context, "CLICK_EXTENSION_PACKAGE_ENTRY");
    }

    /**
     * 获取可用的扩展包
     */
    public void onGetNewExtensionPackageAvailable() {
        MobclickAgent.onEvent(this.context, "GET_NEW_EXTENSION_PACKAGE_AVAILABLE");
    }

    /**
     * 点击扩展包项
     */
    public void onClickExtensionPackageItem(String packageName) {
        // Same pattern as the slide event: the package name goes in unchanged under the PACKAGE
        // key.
        Map<String, String> map = new ArrayMap<>();
        map.put("PACKAGE", packageName);
        MobclickAgent.onEvent(this.context, "CLICK_EXTENSION_PACKAGE_ITEM", map);
    }

    /**
     * 进入自启动学习日常例句
     */
    public void onEnterAutostartDailyExample() {
        MobclickAgent.onEvent(this.context, "ENTER_AUTOSTART_DAILY_EXAMPLE");
    }

}
