/*
 * Runs PlayActions in order on the one worker of a single-thread executor. Caller threads and the
 * worker share one ReentrantLock and a PlayQueue holding the current action, the pending actions
 * and the start listener. play and playAll stop the current action, replace the pending list,
 * signal notEmpty and start the worker on first use. The worker waits for pending work, takes the
 * head, tells the listener, plays the action and waits on actionFinished. The action's finish
 * calls finishCurrentAction, which clears current and signals the worker to take the next action,
 * while exit sets the flags and interrupts the worker through shutdownNow.
 */
package com.solvilix.words.learning.study.play;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * desc: 播放管理的具体实现
 * <p/>
 * 若存在多线程请求play或者stop的，需要加锁的情况，
 * 一定要记住，写代码时应该考虑异常恢复是否可恢复，否则锁一开始就不该加
 */
public class PlayManagerImpl implements PlayManager{

    /**
     * 循环控制变量
     */
    @CallerThread
    @ScheduleThread
    private static class ThreadFlags{
        boolean threadStarted = false;
        boolean exitRequested = false;
    }

    @CallerThread
    @ScheduleThread
    private static class PlayQueue{
        PlayAction current;
        LinkedList<PlayAction> pending = new LinkedList<>();
        OnEventListener listener;
    }

    /**
     * Static, so worker names count up across instances: the first worker is named
     * PlayManagerImpl-1, and the next instance's worker is named PlayManagerImpl-2.
     */
    private static int threadCount = 1;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private ThreadFlags flags = new ThreadFlags();

    private PlayQueue queue = new PlayQueue();

    /**
     * Must be reentrant: stop and play call finish while holding it, and finish calls back into
     * finishCurrentAction, which locks again on the same thread.
     */
    private Lock lock = new ReentrantLock();
    private Condition notEmpty = lock.newCondition();
    /**
     * notEmpty wakes the worker when pending gains actions; actionFinished wakes it when the
     * current action finishes.
     */
    private Condition actionFinished = lock.newCondition();

    @Override
    @CallerThread
    public void playAll(List<PlayAction> playActions, OnEventListener onEventListener) {
        lock.lock();
        try {
            System.out.println("PlayManagerImpl, Thread-" + Thread.currentThread().getName() + ", play --------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
            // A null or empty list returns before internalPlay, so the current action keeps
            // playing and the queue is left as it was.
            if(playActions == null || playActions.isEmpty()){
                return;
            }
            internalPlay(playActions, onEventListener);
        }catch(Exception e){
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    @CallerThread
    public void play(PlayAction playAction, OnEventListener onEventListener) {
        lock.lock();
        try {
            System.out.println("PlayManagerImpl, Thread-" + Thread.currentThread().getName() + ", play --------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
            if(playAction == null){
                return;
            }
            // Wraps the single action in a list so both entry points share internalPlay.
            List<PlayAction> playActions= new ArrayList<>();
            playActions.add(playAction);
            internalPlay(playActions, onEventListener);
        }catch(Exception e){
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    @CallerThread
    public void stop(PlayAction playAction) {
        lock.lock();
        try {
            System.out.println("PlayManagerImpl, Thread-" + Thread.currentThread().getName() + ", stop --------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");

            // Takes effect only if the given action is the one currently playing; a pending or
            // unknown action is ignored.
            internalStop(playAction);
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            lock.unlock();
        }
    }

    @Override
    @CallerThread
    public void exit() {
        lock.lock();
        try {
            System.out.println("PlayManagerImpl, Thread-" + Thread.currentThread().getName() + ", exit --------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
            // shutdownNow interrupts the worker's await, and the worker's catch sees exitRequested
            // and leaves the loop.
            flags.exitRequested = true;
            flags.threadStarted = false;
            executor.shutdownNow();
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            lock.unlock();
        }
    }

    @CallerThread
    private void internalPlay(List<PlayAction> playActions, OnEventListener onEventListener) {
        System.out.println("        internalPlay, " + onEventListener + " , " + playActions.toString());
        // Stopping first runs finish, which makes finishCurrentAction null current and signal
        // actionFinished, so the worker leaves its wait and then finds the new list. The listener
        // is set after the stop because internalStop clears it.
        internalStop(queue.current);
        queue.listener = onEventListener;
        enqueue(playActions);
        startScheduleThread();
    }

    @CallerThread
    private void internalStop(PlayAction playAction) {
        // Clearing pending and the listener before finish keeps the worker from starting or
        // announcing the old queue's remaining actions once it wakes.
        if (playAction != null && playAction.equals(queue.current)) {
            queue.pending.clear();
            queue.listener = null;
            playAction.finish();
            System.out.println("        internalStop, " + playAction);
        }
    }

    @CallerThread
    private void enqueue(List<PlayAction> playActions) {
        // Replaces rather than appends: playAll([A, B]) followed by play(C) leaves only C pending.
        queue.pending.clear();
        queue.pending.addAll(playActions);
        if (!queue.pending.isEmpty()) {
            notEmpty.signal();
        }
    }


    @CallerThread
    private void startScheduleThread() {
        // Only the first play starts the worker; later calls rely on the notEmpty signal.
        if(flags.threadStarted){
            return;
        }
        flags.threadStarted = true;
        executor.execute(new Runnable(){
            @Override
            public void run() {
                Thread.currentThread().setName("PlayManagerImpl-" + (threadCount++));
                System.out.println("PlayManagerImpl, Thread-" + Thread.currentThread().getName() + ", enter schedule thread --------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
                while (true) {
                    lock.lock();
                    try {
                        // Checked under the lock at the top of each pass, so the worker leaves
                        // only once exit is requested and no action is current.
                        if (flags.exitRequested && queue.current == null) {
                            break;
                        }
                        waitForPendingAction();
                        scheduleNext();
                    }catch(InterruptedException ignored){
                        //中断后continue，立即重新检测退出条件，满足时跳出死循环并释放锁
                        if (flags.exitRequested) {
                            break;
                        }
                    } finally {
                        lock.unlock();
                    }
                }
                System.out.println("PlayManagerImpl, Thread-" + Thread.currentThread().getName() + ", exit schedule thread --------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
            }
        });
    }

    @ScheduleThread
    private void waitForPendingAction() throws InterruptedException {
        while (queue.pending.isEmpty()) {//若有多个没结束的任务，又被唤醒就有bug，必须继续判断
            System.out.println("PlayManagerImpl, Thread-" + Thread.currentThread().getName() + ", schedule no pending action, hung up");
            notEmpty.await();//睡在二次检查里二次检查还一直起不来就没关系，这地方前后都有持锁操作
        }
    }

    @ScheduleThread
    private void scheduleNext() throws InterruptedException {
        // pending is non-empty here, since waitForPendingAction just returned under the same lock,
        // so poll yields an action.
        queue.current = queue.pending.poll();
        System.out.println("PlayManagerImpl, Thread-" + Thread.currentThread().getName() + ", schedule : " + queue.current);
        // The listener hears about the action on the worker thread, before play runs.
        if (queue.listener != null) {
            System.out.println("PlayManagerImpl, Thread-" + Thread.currentThread().getName() + ", notify play action : " + queue.current + ", mOnEventListener : " + queue.listener);
            queue.listener.onActionStart(queue.current);
        }
        // Installed before play so that a finish from any thread already has the callback.
        queue.current.setOnActionFinishListener(onActionFinishListener);
        queue.current.play();//开始当前任务，由play去开线程或者select之类的来通知是否完成
        // await releases the lock, which lets callers play, stop or finish while this action runs.
        // onPlay must not finish synchronously, because a signal sent before this await is not
        // remembered by the Condition.
        waitToFinish();
    }

    /**
     * Shared by every action; routes each action's finish back to this manager.
     */
    private PlayAction.OnActionFinishListener onActionFinishListener = new PlayAction.OnActionFinishListener(){
        @Override
        public void onActionFinished() {
            finishCurrentAction();
        }
    };

    @CallerThread
    private void finishCurrentAction(){
        lock.lock();
        try {
            // Detaches this manager from the action, then clears current so the worker's next pass
            // can schedule again.
            queue.current.clearOnActionFinishListener();
            queue.current = null;
            wakeupToContinue();
        }catch(Exception e){
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @ScheduleThread
    private void waitToFinish() throws InterruptedException {
        System.out.println("PlayManagerImpl, Thread-" + Thread.currentThread().getName() + ", waitToFinish : " + queue.current);
        // Returns on the signal from wakeupToContinue, or throws InterruptedException when exit
        // calls shutdownNow.
        actionFinished.await();
    }

    @CallerThread
    private void wakeupToContinue() {
        System.out.println("PlayManagerImpl, Thread-" + Thread.currentThread().getName() + ", wakeupToContinue");
        // Wakes the single worker, which resumes only after this thread releases the lock.
        actionFinished.signal();
    }

}
