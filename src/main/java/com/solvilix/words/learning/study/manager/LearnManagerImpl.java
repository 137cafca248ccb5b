/*
 * Drives a study run: it loads sources into a queue, takes them one at a time into a LearnSession,
 * turns UI actions into view-state and source-state changes, and reports each step to an optional
 * view. start must come first, because init fills the queue and the state counts and setupFirst
 * moves the chosen source to the head. Each handled action either updates the current view state
 * or, for a next action, reschedules the source, closes the session and opens the next one from
 * the queue. A session whose source is not ready waits until stop() finds it ready, and destroy
 * ends the run early.
 */
package com.solvilix.words.learning.study.manager;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvilix.biz.misc.image.TraceHelper;
import com.solvilix.words.learning.study.manager.schedule.InsertPolicy;
import com.solvilix.words.learning.study.manager.schedule.RandomInsertPolicy;
import com.solvilix.words.learning.study.manager.schedule.SourceQueue;
import com.solvilix.words.learning.study.manager.schedule.NormalSourceQueue;
import com.solvilix.words.learning.study.manager.source.group.WordGroupSource;
import com.solvilix.words.learning.study.manager.source.word.WordSource;
import com.solvilix.words.learning.study.manager.source.word.state.ExploreState;

import java.util.ArrayList;
import java.util.List;

public class LearnManagerImpl implements LearnController {
    private InsertPolicy insertPolicy;
    private SourceQueue sourceQueue;
    /**
     * Set once startNextSession finds the queue empty; together with stopped it turns destroy into
     * a no-op.
     */
    private boolean allFinished;
    /**
     * Set by destroy and passed to the view together with the finished session.
     */
    private boolean stopped;
    private Bundle bundle;
    /**
     * The session in progress; null before the first session, between finishing one session and
     * starting the next, and after the queue runs empty.
     */
    private LearnSession learnSession;
    /**
     * Counts sources per state: each source's state is added at init, and every state change moves
     * one count from the old state to the new one.
     */
    private StateCounter footprintRecorder;
    private LearnController.LearnView eventListener;

    public LearnManagerImpl() {
        insertPolicy = new RandomInsertPolicy();
        sourceQueue = new NormalSourceQueue();
        footprintRecorder = new SourceStateCounter();
    }

    @Override
    public void start(Bundle bundle, List<ISource> sourceList, ISource firstSource) {
        init(bundle, sourceList);
        setupFirst(firstSource);
    }

    @Override
    public void setView(LearnController.LearnView learnView) {
        System.out.println("-------------setOnEventListener----------------");
        eventListener = learnView;
    }

    @Override
    public void stop() {
        System.out.println("-------------notifySourceSetChanged----------------");
        if (learnSession == null) {
            startNextSession();
        } else {
            if (learnSession.isWaitToReady() && learnSession.getSource().isReady()) {
                learnSession.setWaitToReady(false);
                updateViewState(null);
            }
        }
    }

    @Override
    public void handleUIAction(UIAction action) {
        System.out.println("\n-------------doAction : " + action);
        if (learnSession == null) {
            System.out.println("mLearnSession == null, maybe already stopped");
            return;
        }
        // Actions are rejected while the session waits for its source; the caller must wait until
        // stop() clears the wait.
        if (learnSession.isWaitToReady()) {
            throw new IllegalStateException("learn session is waiting for source ready, can not do any action. learnSession : " + learnSession);
        }

        // An action the current view state does not support is traced and dropped without changing
        // any state.
        try {
            checkSupport2(action);
        } catch (Exception e) {
            TraceHelper.traceEvent("LearnManagerImpl", learnSession.getViewState().toString() + " , " + e.toString());
            return;
        }

        // State changes run before the next check, so a DISCARD that also advances is resolved
        // first and then rescheduled with its new state.
        if (isSourceStateAction(action)) {
            changeSourceState(action);
        }
        // Next path: counts go to the view, the source may go back into the queue, the session is
        // finished and reported, then learnSession stays null until startNextSession sets a new
        // one or finds the queue empty.
        if (isNextAction(action)) {
            notifyFootprints();
            rescheduleSource();
            finishSession();
            notifySessionFinished();
            startNextSession();
        } else {
            updateViewState(action);
        }
    }

    @Override
    public Bundle saveState() {
        return bundle;
    }

    @Nullable
    @Override
    public ISource getCurrentSource() {
        return learnSession == null
                ? null
                : learnSession.getSource();
    }

    @Override
    public void destroy() {
        System.out.println("-------------stopLearn----------------");
        if (allFinished || stopped) {
            return;
        }

        stopped = true;
        rescheduleSource();
        finishSession();
        notifySessionFinished();
        releaseSession();
    }

    /**
     * Resets both end flags, appends the sources to the queue and records their initial state
     * counts.
     */
    private void init(Bundle bundle, List<ISource> sourceList) {
        System.out.println("-------------init----------------");
        allFinished = false;
        stopped = false;

        this.bundle = bundle;
        sourceQueue.addAll(sourceList);

        recordInitialFootprints(sourceList);
    }

    /**
     * Moves the given source to the head of the queue and resets it to its initial state, marked
     * not ready, so the session opened for it waits until it is reported ready; a null firstSource
     * keeps the queue order as given.
     */
    private void setupFirst(ISource firstSource) {
        if (firstSource == null) {
            return;
        }

        sourceQueue.remove(firstSource);
        sourceQueue.insert(0, firstSource);
        firstSource.setReady(false);
        firstSource.setSourceState(firstSource.initState());
    }

    private void recordInitialFootprints(List<ISource> sourceList) {
        // The class comes from the first element, so sourceList must hold at least one source, and
        // the total count is stored under that one class.
        Class<? extends ISource> sourceClass = sourceList.get(0).getClass();
        footprintRecorder.setSourceCount(sourceClass, sourceList.size());
        for (int index = 0; index < sourceList.size(); index++) {
            ISource task = sourceList.get(index);
            ISourceState sourceState = task.getSourceState();
            footprintRecorder.increaseStateCount(sourceState);
        }

        notifyFootprints();
    }

    /**
     * An empty queue ends the run: allFinished is set, the view is told and learnSession stays
     * null. Otherwise the session's footprint starts with the source's current state, and a source
     * not ready yet leaves the session waiting while the view receives the source instead of a
     * session.
     */
    private void startNextSession() {
        if (sourceQueue.isEmpty()) {
            allFinished = true;
            notifyAllFinished();
            return;
        }
        ISource source = sourceQueue.next();
        assert (source instanceof WordSource || source instanceof WordGroupSource)
                && source.needLearn();

        learnSession = new LearnSession(source);
        learnSession.addSourceStateFootprint(source.getSourceState());

        System.out.println("LearnManager: startNewSession, source:" + source);
        if (!source.isReady()) {
            learnSession.setWaitToReady(true);
            notifySourceNotReady();
        } else {
            updateViewState(null);
        }
    }

    private void finishSession() {
        learnSession.finish();
    }

    private void updateViewState(@Nullable UIAction action) {
        // The handler is looked up and cached by the source's exact class.
        ViewStateFactory viewStateFactory = SourceHandlerFactory.getHandler(learnSession.getSource()).getViewStateFactory();
        if (action == null) {
            //Action是null时，强制Create一个新的ViewState，
            // 因为有可能是从SourceNotReady状态变成ready后，直接重新Create的
            learnSession.setViewState(viewStateFactory.create(bundle, learnSession.getSource()));
        } else {
            // Otherwise the factory derives the next view state from the current one and the
            // action.
            learnSession.setViewState(viewStateFactory.update(bundle, learnSession.getSource(), learnSession.getViewState(), action));
        }

        System.out.println("ViewStateFootprint : " + learnSession.getViewStateFootprint());
        notifyViewState();
    }

    private void checkSupport2(UIAction action) {
        learnSession.getViewState().checkSupport(action);
    }

    private boolean isSourceStateAction(UIAction action) {
        return action == UIAction.KNOWN
                || action == UIAction.UN_KNOWN
                || action == UIAction.DISCARD
                || action == UIAction.UNDO_UN_SCHEDULE
                || action == UIAction.TIP
                || action == UIAction.UNDO_DISCARD;
    }

    /**
     * The resolver receives the session and the action and returns the new state. The former state
     * is read first so the counter can move one count from it to the new state, and the session
     * footprint grows by one entry per change.
     */
    private void changeSourceState(UIAction action) {
        ISourceState formerState = learnSession.getSource().getSourceState();

        ISourceState sourceState = SourceHandlerFactory.getHandler(learnSession.getSource())
                .getStateResolver()
                .resolve(learnSession, action);
        learnSession.getSource().setSourceState(sourceState);
        learnSession.setSourceStateChanged(true);
        learnSession.addSourceStateFootprint(sourceState);
        System.out.println("SourceStateChanged : " + learnSession.getSource().getSourceState());

        footprintRecorder.increaseStateCount(sourceState);
        footprintRecorder.decreaseStateCount(formerState);
    }

    /**
     * && binds tighter than ||, so DISCARD only advances when the current view state is an
     * ExploreState, while NEXT_WORD and NEXT_GROUP always advance.
     */
    private boolean isNextAction(UIAction action) {
        return action == UIAction.NEXT_WORD
                || action == UIAction.NEXT_GROUP
                || action == UIAction.DISCARD && learnSession.getViewState() instanceof ExploreState;
    }

    /**
     * Only sources the policy accepts go back into the pending queue, at the position it picks;
     * the rest are not re-queued here.
     */
    private void rescheduleSource() {
        if (insertPolicy.isInsertable(learnSession.getSource())) {
            int position = insertPolicy.getInsertPosition(sourceQueue, learnSession.getSource());
            sourceQueue.insert(position, learnSession.getSource());
        }
    }

    /**
     * Pending sources followed by learned ones, with every WordGroupSource removed; both lists are
     * copies, so the queue itself is untouched.
     */
    private List<ISource> collectRemainingSources() {
        List<ISource> remainingSources = new ArrayList<>();
        remainingSources.addAll(sourceQueue.getPendingSources());
        remainingSources.addAll(sourceQueue.getLearnedSources());

        List<ISource> groupSources = new ArrayList<>();
        for (int index = 0; index < remainingSources.size(); index++) {
            ISource source = remainingSources.get(index);
            if (source instanceof WordGroupSource) {
                groupSources.add(source);
            }
        }

        remainingSources.removeAll(groupSources);

        return remainingSources;
    }

    /**
     * The view-state cache is static, so clearing it affects every user of ViewStateCache, not
     * just this manager.
     */
    private void releaseSession() {
        sourceQueue.clear();
        ViewStateCache.clearCache();
    }

    private void notifyFootprints() {
        if (eventListener != null) {
            eventListener.showStateCounter(footprintRecorder);
        }
    }

    private void notifyViewState() {
        if (eventListener != null) {
            eventListener.showSession(learnSession);
        }
    }

    /**
     * learnSession is cleared even when no view is set, so every finish leaves the manager without
     * a session until startNextSession runs.
     */
    private void notifySessionFinished() {
        if (eventListener != null) {
            eventListener.showSources(collectRemainingSources(), learnSession, stopped);
        }

        learnSession = null;
    }

    private void notifySourceNotReady() {
        if (eventListener != null) {
            eventListener.showSource(learnSession.getSource());
        }
    }

    private void notifyAllFinished() {
        if (eventListener != null) {
            eventListener.onFinished();
        }
    }
}
