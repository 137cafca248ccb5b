/*
 * Base class for one unit of playback driven by PlayManagerImpl. The scheduling thread calls play,
 * which marks the action playing and runs onPlay. Later any thread calls finish, which runs
 * onFinish once, resets the state and reports back through the listener the manager installed. A
 * volatile two-value state and a finishing flag keep an idle action from being finished and stop a
 * second finish while one is running.
 */
package com.solvilix.words.learning.study.play;

import android.support.annotation.NonNull;

/**
 * desc: 可播放的动作，由PlayManager调度执行
 */
public abstract class PlayAction {

    // 1：空闲，2：播放中
    private volatile int state = 1;


    @ScheduleThread
    void play() {
        System.out.println("AbsPlayAction , play : " + this);
        state = 2;
        onPlay();
    }

    @SuppressWarnings("unused")
    @ScheduleThread
    protected abstract void onPlay();


    /**
     * 由触发停止线程来调用
     * 当要取消时可以取调用取消函数实现自定义的取消操作，
     * 当不需要取消的时候也可以实现自定义的结束逻辑
     */
    @CallerThread
    public void finish() {
        synchronized (this) {
            // An action that never played, or one already inside finish, returns at once, so
            // onFinish and the listener run at most once per play.
            if (state == 1 || finishing) {
                return;
            }
            finishing = true;
        }
        System.out.println("AbsPlayAction , finish : " + this);
        onFinish();
        //自己设置状态，比被动设置等待完成但是后续逻辑却完成还更早。。第一个回调监听者还想再次调finish就没法控制了
        state = 1;
        finishing = false;

        // The listener must be set before a playing action finishes; PlayManagerImpl installs it
        // just before calling play.
        onActionFinishListener.onActionFinished();
    }
    private volatile boolean finishing;

    @SuppressWarnings("unused")
    @CallerThread
    protected abstract void onFinish();

    @CallerThread
    public boolean isPlaying(){
        return state == 2;
    }

    @SuppressWarnings("FieldCanBeLocal")
    private OnActionFinishListener onActionFinishListener;


    @SuppressWarnings("unused")
    interface OnActionFinishListener {
        void onActionFinished();
    }

    void setOnActionFinishListener(@NonNull OnActionFinishListener onActionFinishListener) {
        if (onActionFinishListener == null) {
            throw new IllegalArgumentException("onActionFinishListener must not be null.");
        }
        this.onActionFinishListener = onActionFinishListener;
    }
    void clearOnActionFinishListener(){
        if(onActionFinishListener != null){
            onActionFinishListener = null;
        }

    }



}
