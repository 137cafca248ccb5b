/*
 * Runs queued DownloadTask downloads in batches of up to batchSize tasks. Only one batch runs at a
 * time, and the tasks inside a batch run in parallel on the io scheduler. enqueue wraps each task
 * in a TaskState, records it in activeTasks by uid and pushes it onto pendingQueue. scheduleNext
 * drains a batch, and when that batch's subscription completes it calls itself again until the
 * queue is empty, then posts a TaskId carrying finalStatus on the EventBus. Events go out through
 * the shared TaskCallbackDispatcher, and a cancel works by setting a TaskState's status to 301,
 * which the save loop and the outcome step both read.
 */
package com.solvilix.tools.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvilix.tools.downloader.model.TaskId;
import com.solvilix.tools.downloader.network.DownloadClient;
import com.solvilix.tools.downloader.util.DownloadLogger;
import com.solvilix.tools.downloader.util.FileSaver;
import com.solvilix.tools.downloader.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func2;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class DownloadScheduler {
    private Context context;
    private String tag;
    private TaskCallbackDispatcher listener;

    /**
     * Tasks waiting for a batch. drainBatch removes up to batchSize of them at a time, and cancel
     * clears them.
     */
    private BlockingQueue<TaskState> pendingQueue;
    /**
     * TaskState per task uid, kept so cancelTasks and cancelAll can mark tasks. Entries are added
     * by enqueue and removed only by cancel. A repeated uid replaces the earlier entry, while both
     * states stay in the queue.
     */
    private ConcurrentHashMap<String, TaskState> activeTasks;
    /**
     * Maximum number of tasks taken per batch. For example, 20 enqueued tasks run as batches of 8,
     * 8 and 4.
     */
    private int batchSize = 8;

    /**
     * Subscription of the batch now running. While it is live, scheduleNext will not start another
     * batch.
     */
    private Subscription subscription;
    /**
     * Value posted in a TaskId once the queue runs empty. Each enqueue call overwrites it.
     */
    private int finalStatus = 0;

    DownloadScheduler(Context context, String tag, TaskCallbackDispatcher listener) {
        this.context = context;
        this.tag = tag;
        this.listener = listener;
        this.pendingQueue = new LinkedBlockingQueue<>();
        this.activeTasks = new ConcurrentHashMap<>();
    }

    /**
     * A batch that has already been drained no longer counts as pending, so the live subscription
     * is what marks it as busy.
     */
    boolean isBusy() {
        boolean hasPendingTask = !pendingQueue.isEmpty();
        boolean isScheduling = subscription != null && !subscription.isUnsubscribed();
        return hasPendingTask || isScheduling;
    }

    /**
     * Drops queued tasks and unsubscribes the running batch. Because every listener is removed,
     * any dispatch made after this finds no listener to call.
     */
    void cancel() {
        pendingQueue.clear();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        activeTasks.clear();
        listener.unregisterAll();
        // From here on isWifiConnected returns false, so any later task with STRATEGY_WIFI_ONLY
        // fails with ERR_NO_WIFI_CONNECTION.
        context = null;
    }

    /**
     * finalStatus is stored before scheduling, so it is the value the TaskId carries once these
     * and any earlier queued tasks finish. If a batch is already running, scheduleNext returns at
     * once and the new tasks wait for that batch's onCompleted.
     */
    void enqueue(ArrayList<DownloadTask> taskList, int finalStatus) {
        this.finalStatus = finalStatus;
        ArrayList<TaskState> taskStates = new ArrayList<>();
        for (DownloadTask task : taskList) {
            log(task.toString());
            TaskState taskState = new TaskState(task);
            taskStates.add(taskState);
            this.activeTasks.put(task.getUid(), taskState);
        }
        pendingQueue.addAll(taskStates);
        scheduleNext();
    }

    /**
     * When idle, the TaskId is posted at once, because no batch will complete to post it. Marking
     * sets the status only: a running save sees 301 through its cancel check, and the outcome step
     * then reports onCancel. The finalStatus argument is used only for that idle post and does not
     * replace the stored field.
     */
    void cancelTasks(ArrayList<String> uidList, int finalStatus) {
        if (!isBusy()) {
            EventBus.getDefault().post(new TaskId(finalStatus));
        }
        for (Map.Entry<String, TaskState> entry: activeTasks.entrySet()) {
            if (uidList.contains(entry.getKey())) {
                // mark as canceled
                entry.getValue().setStatus(301);
            }
        }
    }

    /**
     * Same as cancelTasks, but marks every known TaskState.
     */
    void cancelAll(int finalStatus) {
        if (!isBusy()) {
            EventBus.getDefault().post(new TaskId(finalStatus));
        }
        for (Map.Entry<String, TaskState> entry: activeTasks.entrySet()) {
            // mark as canceled
            entry.getValue().setStatus(301);
        }
    }

    /**
     * Synchronized so that checking subscription and assigning it happen as one step, whether the
     * call comes from enqueue on the caller's thread or from the worker posted in onCompleted.
     */
    private synchronized void scheduleNext() {
        if (subscription == null || subscription.isUnsubscribed()) {
            if (pendingQueue.isEmpty()) {
                EventBus.getDefault().post(new TaskId(finalStatus));
                return;
            }

            // drainBatch gives a single list, which is flattened into tasks that run in parallel.
            // toList waits for every task flow to end, so onCompleted fires only after the whole
            // batch is done.
            subscription = processBatches(drainBatch())
                    .toList()
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<List<TaskState>>() {
                        @Override
                        public void onCompleted() {
                            log("onCompleted");
                            // The batch is marked unsubscribed first, so the posted scheduleNext
                            // finds no live subscription and can start the next batch.
                            unsubscribe();
                            Schedulers.computation().createWorker().schedule(new Action0() {
                                @Override
                                public void call() {
                                    scheduleNext();
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Task failures are already turned into results inside checkUrl and
                            // downloadUrl. This path only logs and schedules no further batch.
                            log("illegal onError" + e.getMessage());
                        }

                        @Override
                        public void onNext(List<TaskState> list) {
                            handleBatch(list);
                        }

                        public void handleBatch(List<TaskState> list) {
                            log("onNext: ");
                        }
                    });
        }
    }

    /**
     * Emits one list of up to batchSize tasks removed from pendingQueue. If the queue is empty
     * when this is subscribed, it completes without emitting an item.
     */
    private Observable<List<TaskState>> drainBatch() {
        return Observable.create(new Observable.OnSubscribe<List<TaskState>>() {
            @Override
            public void call(Subscriber<? super List<TaskState>> subscriber) {
                if (pendingQueue.isEmpty()) {
                    subscriber.onCompleted();
                    return;
                }

                List<TaskState> pendingList = new ArrayList<>();
                try {
                    int count = pendingQueue.drainTo(pendingList, batchSize);
                    log("request task count = " + count);
                    subscriber.onNext(pendingList);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * The first flatMap splits a batch list into single TaskStates. The second subscribes each
     * task's flow on its own io thread with no concurrency cap, so every task of a batch runs at
     * once.
     */
    private Observable<TaskState> processBatches(Observable<List<TaskState>> batchObservable) {
        return batchObservable
                .flatMap(new Func1<List<TaskState>, Observable<TaskState>>() {
                    @Override
                    public Observable<TaskState> call(List<TaskState> taskStateList) {
                        return Observable.from(taskStateList);
                    }
                })
                .flatMap(new Func1<TaskState, Observable<TaskState>>() {
                    @Override
                    public Observable<TaskState> call(TaskState taskState) {
                        return runTask(taskState)
                                .subscribeOn(Schedulers.io())
                                .onBackpressureBuffer();
                    }
                });
    }

    /**
     * Returns a flow that emits this state once, after the task's outcome has been dispatched.
     * Status moves through 5, 11 and 21 to 101 on success or 201 on failure. A state found at 301
     * when the result arrives is left as is and reported through onCancel.
     */
    private Observable<TaskState> runTask(final TaskState state) {
        // dispatch start dl event
        state.setStatus(5);
        listener.dispatchStart(state);

        // create directory if needed
        state.ensureDirectory();

        // handle file exist if needed
        Observable<TaskState> downloadTaskIfFileExistFlow;
        // STRATEGY_OVERWRITE forces a fresh download. Otherwise any file at the path counts as
        // done, whatever its size. That case is reported through onResume, which leaves the listener
        // registered.
        if (!hasFlag(state.getTask().getStrategy(), DownloadTask.STRATEGY_OVERWRITE) && state.isDownloaded()) {
            // complete
            state.setStatus(101);
            listener.dispatchResume(state);
            downloadTaskIfFileExistFlow = Observable.just(state).onBackpressureBuffer();
        } else {
            // check
            state.setStatus(11);
            // choose a url, check url, download url
            downloadTaskIfFileExistFlow = Observable.from(state.getTask().getUrlList())
                    .flatMap(new Func1<String, Observable<Boolean>>() {
                        // All URLs are checked at once through flatMap. firstOrDefault emits the
                        // first true, and false otherwise, which also covers an empty URL list.
                        @Override
                        public Observable<Boolean> call(String url) {
                            return checkUrl(state, url);
                        }
                    })
                    .firstOrDefault(false, new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean aBoolean) {
                            return aBoolean;
                        }
                    })
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            listener.dispatchChecked(state, aBoolean);
                        }
                    })
                    .map(new Func1<Boolean, TaskState>() {
                        @Override
                        public TaskState call(Boolean aBoolean) {
                            // The check result is only reported. This map drops it, so the
                            // download below runs whether or not any URL passed the check.
                            return state;
                        }
                    })
                    .flatMap(new Func1<TaskState, Observable<TaskState>>() {
                        @Override
                        public Observable<TaskState> call(final TaskState taskState) {
                            // download
                            taskState.setStatus(21);
                            // concatMap tries the URLs one after another, starting the next only
                            // when the previous downloadUrl flow has ended. firstOrDefault stops
                            // at the first result it accepts.
                            return Observable.from(taskState.getTask().getUrlList())
                                    .concatMap(new Func1<String, Observable<DownloadResult>>() {
                                        @Override
                                        public Observable<DownloadResult> call(String url) {
                                            return downloadUrl(taskState, url);
                                        }
                                    })
                                    .firstOrDefault(new DownloadResult(false, new DownloadException(DownloadException.ERR_NO_VALID_URL, taskState.getTask())), new Func1<DownloadResult, Boolean>() {
                                        @Override
                                        public Boolean call(DownloadResult result) {
                                            // A result is accepted if it is a success, or a
                                            // failure whose error is a DownloadException with a
                                            // code other than ERR_NO_VALID_URL; any other failure
                                            // moves on to the next URL. With URLs a and b, if a
                                            // ends with an IOException, b is tried. If a ends with
                                            // ERR_FILE_WRITE_FAILED, b is skipped and that error
                                            // is reported.
                                            if (result.success) {
                                                return true;
                                            } else if (result.error instanceof DownloadException) {
                                                DownloadException e = (DownloadException)result.error;
                                                return e.getErrorCode() != DownloadException.ERR_NO_VALID_URL;
                                            }
                                            return result.success;
                                        }
                                    })
                                    .doOnNext(new Action1<DownloadResult>() {
                                        @Override
                                        public void call(DownloadResult result) {
                                            // The cancel check comes first because a save stopped
                                            // by a cancel yields a successful result, which would
                                            // otherwise be reported as complete.
                                            if (taskState.getStatus() != 301) {
                                                if (result.success) {
                                                    taskState.setStatus(101);
                                                    listener.dispatchComplete(taskState);
                                                } else {
                                                    taskState.setStatus(201);
                                                    listener.dispatchError(taskState, result.error);
                                                }
                                            } else {
                                                listener.dispatchCancel(taskState);
                                            }
                                        }
                                    })
                                    .map(new Func1<DownloadResult, TaskState>() {
                                        @Override
                                        public TaskState call(DownloadResult result) {
                                            return taskState;
                                        }
                                    });
                        }
                    });
        }

        return downloadTaskIfFileExistFlow;
    }

    /**
     * Emits true whenever a response arrives, even a non-2xx one. It emits false only when the
     * request still errors after getMaxCheckRetryCount retries; a count of 2 allows three
     * attempts. Headers are stored only for a successful response.
     */
    private Observable<Boolean> checkUrl(final TaskState state, final String url) {
        return DownloadClient.getInstance()
                .check(url)
                .flatMap(new Func1<Response<Void>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Response<Void> response) {
                        if (response.isSuccessful()) {
                            // A missing or non-numeric Content-Length is stored as -1.
                            long contentLength = parseLong(response.headers().get("Content-Length"));
                            String lastModified = response.headers().get("Last-Modified");
                            state.updateHeaders(contentLength, lastModified);
                        }
                        return Observable.just(true).onBackpressureBuffer();
                    }
                })
                .retry(state.getTask().getMaxCheckRetryCount())
                .onErrorResumeNext(new Func1<Throwable, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Throwable throwable) {
                        log("check failed. "+ "throwable:" +
                                throwable.getMessage() +" url:" + url);
                        return Observable.just(false).onBackpressureBuffer();
                    }
                });
    }

    /**
     * onUrlSelected is dispatched once, when this is called, and not again on retries, because
     * retryWhen resubscribes only downloadFlow. The returned flow always ends in one
     * DownloadResult, since errors become a failed result.
     */
    private Observable<DownloadResult> downloadUrl(final TaskState state, final String url) {
        listener.dispatchUrlSelected(state, url);

        // The Wi-Fi check and the request sit inside this flatMap, so each attempt, including
        // every retry, runs both again.
        Observable<DownloadResult> downloadFlow = Observable.just(state)
                .flatMap(new Func1<TaskState, Observable<Response<ResponseBody>>>() {
                    @Override
                    public Observable<Response<ResponseBody>> call(TaskState taskState) {
                        // Once retries are spent, this ERR_NO_WIFI_CONNECTION ends the URL loop,
                        // because its code is not ERR_NO_VALID_URL. The remaining URLs are not
                        // tried.
                        if (hasFlag(state.getTask().getStrategy(), DownloadTask.STRATEGY_WIFI_ONLY) && !isWifiConnected()) {
                            return Observable.error(
                                    new DownloadException(DownloadException.ERR_NO_WIFI_CONNECTION, state.getTask()));
                        }
                        return DownloadClient.getInstance().download(url);
                    }
                })
                .flatMap(new Func1<Response<ResponseBody>, Observable<DownloadResult>>() {
                    @Override
                    public Observable<DownloadResult> call(final Response<ResponseBody> response) {
                        // Throttles progress by time: each call adds the milliseconds since the
                        // previous call, and once the sum reaches the task's update interval, one
                        // progress event is dispatched and the sum resets. With an interval of 500
                        // and calls at 200, 400 and 600 ms after creation, only the third call
                        // dispatches. Each attempt gets a new throttle.
                        Action1<Long> onProgress = new Action1<Long>() {
                            private long downloadedSinceUpdate = 0;
                            private long lastUpdateTime = System.currentTimeMillis();
                            private long updateInterval = state.getTask().getTaskProgressUpdateInterval();
                            @Override
                            public void call(Long progress) {
                                long now = System.currentTimeMillis();
                                downloadedSinceUpdate += now - lastUpdateTime;
                                lastUpdateTime = now;
                                if (downloadedSinceUpdate >= updateInterval) {
                                    downloadedSinceUpdate = 0;
                                    listener.dispatchProgress(state, progress);
                                }
                            }
                        };
                        // The save is given a check for status 301, which cancelTasks and
                        // cancelAll set, so a cancel can stop the stream while it is being
                        // written.
                        File file = FileSaver.saveStream(
                                PathUtils.getFullPathNoEndSeparator(state.getTask().getPath()),
                                PathUtils.getName(state.getTask().getPath()),
                                response.body().byteStream(),
                                onProgress,
                                new Func0<Boolean>() {
                                    @Override
                                    public Boolean call() {
                                        return state.getStatus() == 301;
                                    }
                                });
                        // A null file still counts as success when the task was canceled, so the
                        // outcome step reports the cancel rather than a write error.
                        return (file != null || state.getStatus() == 301) ?
                                Observable.just(new DownloadResult(true, null)):
                                Observable.<DownloadResult>error(new DownloadException(DownloadException.ERR_FILE_WRITE_FAILED, state.getTask()));
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // This step sits before the retry logic, so onUrlError fires for every
                        // failed attempt, not just the last one.
                        listener.dispatchUrlError(state, url, throwable);
                    }
                });
        // With no retries allowed, the first error becomes a failed result directly.
        if (state.getTask().getMaxDownloadRetryCount() <= 0) {
            return downloadFlow.onErrorReturn(new Func1<Throwable, DownloadResult>() {
                @Override
                public DownloadResult call(Throwable throwable) {
                    return new DownloadResult(false, throwable);
                }
            });
        }

        // Each error is paired with the next number from 1 to max+1. A number up to max
        // resubscribes at once, with no delay. The error paired with max+1 passes through to
        // onErrorReturn, so with max 2 the third failure ends this URL.
        return downloadFlow
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> inputObservable) {
                        return inputObservable
                                .zipWith(Observable.range(
                                        1, state.getTask().getMaxDownloadRetryCount() + 1), new Func2<Throwable, Integer, RetryInfo>() {
                                    @Override
                                    public RetryInfo call(Throwable throwable, Integer integer) {
                                        return new RetryInfo(throwable, integer);
                                    }
                                })
                                .flatMap(new Func1<RetryInfo, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(RetryInfo info) {
                                        return info.attempt <= state.getTask().getMaxDownloadRetryCount() ?
                                                Observable.just(info.attempt) :
                                                Observable.error(info.error);
                                    }
                                });
                    }
                })
                .onErrorReturn(new Func1<Throwable, DownloadResult>() {
                    @Override
                    public DownloadResult call(Throwable throwable) {
                        return new DownloadResult(false, throwable);
                    }
                });
    }

    /**
     * True when any bit of flag is set in strategy.
     */
    private boolean hasFlag(int strategy, int flag) {
        return (strategy & flag) != 0;
    }

    private void log(String message) {
        DownloadLogger.debug("<" + tag + ">" + message);
    }

    /**
     * Returns -1 for null or unparsable input.
     */
    private long parseLong(final String lengthString) {
        long length = -1;
        try {
            if (lengthString != null) {
                length = Long.parseLong(lengthString);
            }
        } catch (NumberFormatException ignore) {

        }
        return length;
    }

    /**
     * False when cancel has cleared context, when no ConnectivityManager or active network is
     * available, or when the active network is not Wi-Fi.
     */
    private boolean isWifiConnected() {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == cm) {
            return false;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (null != info && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Pairs a download error with its attempt number for the retryWhen logic.
     */
    private class RetryInfo {
        public RetryInfo(Throwable error, Integer attempt) {
            this.error = error;
            this.attempt = attempt;
        }

        Throwable error;
        Integer attempt;
    }

    /**
     * Outcome of one URL. error is null on success and holds the cause on failure.
     */
    private class DownloadResult {
        public DownloadResult(boolean success, Throwable error) {
            this.success = success;
            this.error = error;
        }

        boolean success;
        Throwable error;
    }
}
