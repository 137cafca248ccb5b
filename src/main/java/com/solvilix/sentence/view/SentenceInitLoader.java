/*
 * Prepares sentence data when the home screen starts. A background task first clears cached
 * sentence files on a timer and on first install, then checks free storage. After that, the init
 * request is retried on a cycle of delays until it succeeds. A version check then deletes the
 * sentences the server lists from the local cache and tells the listener that initialization is
 * finished. The manual-load button fires the init request at once, and the initDone flag limits
 * the version step to one run per start() even if several init requests succeed.
 */
package com.solvilix.sentence.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.sentence.R;
import com.solvilix.sentence.activity.HomeActivity;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.dao.SentenceCache;
import com.solvilix.sentence.util.AppStatePrefs;
import com.solvilix.sentence.util.SentencePaths;
import com.solvilix.sentence.util.SentenceVersionPrefs;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Map;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SentenceInitLoader {

    private HomeActivity activity;
    private RelativeLayout initContainer;

    private Button manualLoadButton;

    private long userId;
    /**
     * Created in the constructor, so delayed retries run on the looper of the constructing thread.
     */
    private Handler handler;

    /**
     * Set by the first successful init response; later successes are ignored until resetInitState
     * clears it.
     */
    private boolean initDone = false;
    /**
     * Retry delays in milliseconds, cycled by nextRetryDelay.
     */
    private int[] retryDelays = new int[]{500, 1000, 1500, 2000};
    private int retryIndex = 0;

    /**
     * Optional; when it is null, initialization still runs but no one is notified.
     */
    private OnInitFinishedListener listener;

    public interface OnInitFinishedListener {
        void onInitFinished();
    }

    public SentenceInitLoader(HomeActivity activity, View rootView) {
        this.activity = activity;

        userId = UserStore.getUserId(getActivity());
        handler = new Handler();

        initContainer = (RelativeLayout) rootView.findViewById(R.id.init_container);
        manualLoadButton = (Button) rootView.findViewById(R.id.init_manual_load);

        // Manual load skips the retry delay; the button stays unclickable from start() until the
        // cache check has finished.
        manualLoadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSentences();
            }
        });
    }

    public void setListener(OnInitFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * The first load is scheduled only after the cache-check task has finished on its background
     * thread.
     */
    public void start() {
        resetInitState();
        new CacheCheckTask().execute(true);
    }

    /**
     * Retries have no upper count: every init failure schedules another load, and the loop stops
     * only once the activity is finishing.
     */
    private void scheduleRetry() {
        if (!isActivityAlive()) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSentences();
            }
        }, nextRetryDelay());
    }

    /**
     * Trace: retryIndex 0 to 3 yields 500, 1000, 1500 and 2000; at index 4 it yields 500 again and
     * resets the index to 1, so the next call yields 1000 and the cycle repeats without the index
     * growing.
     */
    private long nextRetryDelay() {
        int length = retryDelays.length;
        long delay = retryDelays[retryIndex++ % length];
        if (retryIndex > length) {
            retryIndex = 1;
        }
        return delay;
    }

    private void loadSentences() {
        if (!isActivityAlive()) {
            return;
        }

        SentenceApiClient.getInstance(getActivity()).initSentenceData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivity().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        JsonElement json = (JsonElement) data;
                        handleInitResponse(json);
                    }

                    public void handleInitResponse(JsonElement data) {
                        // Guards against a second success, for example a manual load and a
                        // scheduled retry both returning, so syncSentences runs once.
                        if (initDone || !isActivityAlive()) {
                            return;
                        }
                        initDone = true;
                        syncSentences();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // Init failures are never shown to the user; they only feed the retry
                        // loop.
                        scheduleRetry();
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // Handle authentication failure, need login
                        Intent intent = ServiceRegistry.getInstance().get(AccountSdk.class).getSettingsIntent(getActivity());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getActivity().startActivity(intent);
                        // The account screen starts in a fresh, cleared task before the home
                        // activity finishes.
                        getActivity().finish();
                    }
                });
    }

    private void syncSentences() {
        if (!isActivityAlive()) {
            return;
        }

        // Sends the highest version last saved by DeleteSentencesTask, so each run starts from the
        // stored value.
        long maxVersion = SentenceVersionPrefs.getSentenceMaxVersion(getActivity());
        SentenceApiClient.getInstance(getActivity()).getContentVersion(maxVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivity().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler() {

                    @Override
                    public void onSuccess(Object data) {
                        JsonElement json = (JsonElement) data;
                        handleSyncResponse(json);
                    }

                    public void handleSyncResponse(JsonElement data) {
                        // A null or non-object body returns without calling the listener.
                        if (data == null || !data.isJsonObject() || !isActivityAlive()) {
                            return;
                        }
                        // Each entry maps a sentence id, as a string key, to a version number; a
                        // non-empty set is deleted off the main thread, and the listener fires
                        // when that task ends.
                        Set<Map.Entry<String, JsonElement>> entries = data.getAsJsonObject().entrySet();
                        if (!entries.isEmpty()) {
                            new DeleteSentencesTask(entries).execute(true);
                        } else if (listener != null) {
                            listener.onInitFinished();
                            Log.d("InitFinished", "Sentence InitFinished");
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // A failed version check still completes initialization, so it does not
                        // hold up the home screen.
                        if (listener != null) {
                            listener.onInitFinished();
                        }
                    }
                });
    }

    private boolean hasEnoughStorage() {
        // Detect whether there's at least 10MB available
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        // Example: 4096-byte blocks with 3000 available give 12,288,000 bytes, which
        // integer-divides to 11 MiB, so the check passes; multiplying by the long block size
        // widens the count to long first.
        long available = stat.getAvailableBlocks() * blockSize / (1024L * 1024L);
        boolean enoughStorage = available >= 10;
        if (!enoughStorage) {
            return false;
        }
        return true;
    }

    private void resetInitState() {
        // Stays unclickable until CacheCheckTask's onPostExecute enables it again, so a manual
        // load cannot start during cleanup.
        manualLoadButton.setClickable(false);

        initDone = false;
        retryIndex = 0;
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    private HomeActivity getActivity() {
        return activity;
    }

    /**
     * Runs cleanup and the storage check off the main thread; its result only decides whether to
     * warn, and the first load is scheduled either way.
     */
    private class CacheCheckTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return checkCache(params);
        }

        protected Boolean checkCache(Boolean... params) {
            boolean enoughStorage = true;
            long now;
            long lastCleanTime;

            try {
                // User files are deleted on every start, before the timed and first-install
                // cleaning.
                SentencePaths.deleteUserFiles(userId);

                // Delete caches periodically
                now = System.currentTimeMillis();
                lastCleanTime = AppStatePrefs
                        .getLastCleanTime(getActivity(), -1);
                // -1 means no clean time is stored yet: the first run only records now, so the
                // timed clean first clears caches 15 days later.
                if (lastCleanTime == -1) {
                    // First run
                    AppStatePrefs.setLastCleanTime(getActivity(), now);
                } else if (now - lastCleanTime > (15 * 24 * 3600 * 1000)) {
                    // The limit is 15 days, 1,296,000,000 ms, which fits in an int; the clean time
                    // is reset each time caches are cleared.
                    SentencePaths.deleteSentenceCaches(userId);
                    AppStatePrefs.setLastCleanTime(getActivity(), now);
                }

                // Delete caches after installed
                if (AppStatePrefs.isFirstTimeInstalled(getActivity())) {
                    // Runs whether or not the timed clean above ran, then clears the first-install
                    // flag.
                    SentencePaths.deleteSentenceCaches(userId);
                    AppStatePrefs.resetFirstTimeInstalled(getActivity());
                    Log.d("Init", "first time installed, clean cache!");
                }

                enoughStorage = hasEnoughStorage();
            } catch (Exception e) {
                // Do nothing
            }

            // enoughStorage stays true if an exception skipped the storage check, so failures
            // never trigger the warning.
            return enoughStorage;
        }

        @Override
        protected void onPostExecute(Boolean enoughStorage) {
            onCacheChecked(enoughStorage);
        }

        protected void onCacheChecked(Boolean enoughStorage) {
            // Scheduled before the liveness check because scheduleRetry makes its own check.
            scheduleRetry();
            manualLoadButton.setClickable(true);

            if (!isActivityAlive()) {
                return;
            }

            if (!enoughStorage) {
                getActivity().showToast("手机存储空间不足，可能影响软件使用，请及时清理");
            }
        }
    }

    /**
     * Deletes the sentences the version check returned, stores the highest version seen, then
     * completes initialization.
     */
    private class DeleteSentencesTask extends AsyncTask<Boolean, Void, Long> {

        private Set<Map.Entry<String, JsonElement>> entries;

        public DeleteSentencesTask(Set<Map.Entry<String, JsonElement>> entries) {
            this.entries = entries;
        }

        @Override
        protected Long doInBackground(Boolean... params) {
            return deleteStaleSentences(params);
        }

        protected Long deleteStaleSentences(Boolean... params) {
            long maxVersion = 0;
            try {
                SentenceCache cache = SentenceCache.getInstance();
                long sentenceId;
                long version;
                // Example: {"12": 5, "40": 9} removes sentences 12 and 40 and stores 9 as the new
                // maximum.
                for (Map.Entry<String, JsonElement> entry : entries) {
                    sentenceId = Long.valueOf(entry.getKey());
                    version = entry.getValue().getAsLong();
                    if (maxVersion < version) {
                        maxVersion = version;
                    }
                    cache.removeSentence(sentenceId);
                    if (maxVersion < version) {
                        maxVersion = version;
                    }
                    Log.d("", "delete sententce id: " + sentenceId + ", version" + maxVersion);
                }

                // Written only after every entry succeeds; a bad key or value throws, which leaves
                // the stored version unchanged while the method still returns the maximum reached
                // so far.
                SentenceVersionPrefs.setSentenceMaxVersion(getActivity(), maxVersion);
            } catch (Exception e) {
                // Do nothing
            }
            return maxVersion;
        }

        @Override
        protected void onPostExecute(Long result) {
            onDeleteResult(result);
        }

        /**
         * The returned version is not used; the listener fires whenever the activity is still
         * alive.
         */
        protected void onDeleteResult(Long maxVersion) {
            if (!isActivityAlive()) {
                return;
            }
            if (listener != null) {
                listener.onInitFinished();
            }
            Log.d("InitFinished", "Sentence InitFinished");
        }
    }
}
