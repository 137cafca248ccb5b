/*
 * Mutable session for one source. It records its start time, keeps append-only histories of view
 * states and source states, and computes its duration when finish() is called.
 */
package com.solvilix.words.learning.study.manager;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class LearnSession implements ILearnSession {

    private ISource mSource;
    private boolean mSourceStateChanged;

    private LinkedList<ISourceState> mSourceStateList = new LinkedList<>();

    private IViewState mViewState;
    private LinkedList<IViewState> mViewStateFootprint = new LinkedList<>();
    private boolean mWaitToReady;
    private long mStartTimeMillis;
    /**
     * Stays 0 until finish() runs. Calling finish() again recomputes it from the same start time.
     */
    private long mSessionDuration;

    public LearnSession(ISource source) {
        mSource = source;
        // elapsedRealtime is monotonic, so the duration is not affected if the user changes the
        // wall clock.
        mStartTimeMillis = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean isSourceStateChanged() {
        return mSourceStateChanged;
    }

    public void setSourceStateChanged(boolean sourceStateChanged) {
        mSourceStateChanged = sourceStateChanged;
    }

    @Override
    public ISource getSource() {
        return mSource;
    }

    @Override
    public IViewState getViewState() {
        return mViewState;
    }

    public void setViewState(IViewState viewState) {
        mViewState = viewState;
        // Every assignment is appended, including repeats and null. The footprint is therefore the
        // full history, and its last entry is the current state.
        mViewStateFootprint.addLast(viewState);
    }

    public boolean isWaitToReady() {
        return mWaitToReady;
    }

    public void setWaitToReady(boolean waitToReady) {
        mWaitToReady = waitToReady;
    }

    public void finish() {
        mSessionDuration = SystemClock.elapsedRealtime() - mStartTimeMillis;
    }

    @Override
    public String toString() {
        return "{" +
                "source:" + mSource +
                ", viewState:" + mViewState +
                ", waitToReady:" + mWaitToReady +
                ", sourceStateChanged:" + mSourceStateChanged +
                ", duration:" + mSessionDuration +
                '}';
    }

    @Override
    public long getSessionDuration() {
        return mSessionDuration;
    }

    @Override
    public List<IViewState> getViewStateFootprint() {
        // Returns a copy, so callers cannot change the recorded history through the returned list.
        return new ArrayList<>(mViewStateFootprint);
    }

    @Override
    public List<ISourceState> getSourceStateFootprint() {
        return new ArrayList<>(mSourceStateList);
    }

    @Override
    public void addSourceStateFootprint(ISourceState sourceState) {
        mSourceStateList.addLast(sourceState);
    }
}
