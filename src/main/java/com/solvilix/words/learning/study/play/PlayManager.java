/*
 * Contract for running PlayActions one after another on a scheduling thread: play and playAll
 * start actions, stop ends a given action, exit ends scheduling, and the listener hears each
 * action as it starts.
 */
package com.solvilix.words.learning.study.play;

import java.util.List;

/**
 * desc: 若存在多线程请求play或者stop的，需要加锁的情况，
 *  一定要记住，写代码时应该考虑异常恢复是否可恢复，否则锁一开始就不该加
 */
public interface PlayManager {

    @CallerThread
    void play(PlayAction playAction, OnEventListener onEventListener);

    @CallerThread
    void playAll(List<PlayAction> playActions, OnEventListener onEventListener);

    @CallerThread
    void stop(PlayAction playAction);

    @CallerThread
    void exit();

    interface OnEventListener {
        @SuppressWarnings("UnusedParameters") void onActionStart(PlayAction playAction);
    }

}
