package com.solvilix.words.learning.study.manager;

/**
 * Actions coming from the UI; a view state may only change in response to one of these.
 */
public enum UIAction {
    // 详情
    DETAIL,
    NEXT_WORD,
    NEXT_GROUP,

    // 认识
    KNOWN,
    // 不认识
    UN_KNOWN,

    // 切换到阅读模式
    CHANGE_TO_READ,
    // 切换到听写模式
    CHANGE_TO_LISTEN,

    // Discard词
    DISCARD,
    // Undo Discard词
    UNDO_DISCARD,

    // Tip Changed的动作
    //  状态：用户点击打开Tip，关闭Tip
    TIP,
    UNDO_UN_SCHEDULE,
}
