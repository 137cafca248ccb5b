/*
 * Describes one download as a Parcelable value: the target path, candidate URLs, strategy bit
 * flags, retry counts, a progress interval and a tag, built through the nested Builder.
 * generateUid assigns a uid at submission, and the whole object, uid included, is written to a
 * Parcel and read back so it can travel inside an Intent to the download service. The field order
 * in the Parcel constructor must match writeToParcel exactly.
 */
package com.solvilix.tools.downloader;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask implements Parcelable {

    protected DownloadTask() {

    }

    /**
     * Collects settings and copies them into a new task on build; only path, urls and strategy can
     * be changed, while the tag stays null, the retry count stays 1 and the progress interval
     * stays 1000 / 2, which is 500.
     */
    public static class Builder {
        private String path = null;
        private List<String> urls = new ArrayList<>();
        private int strategy = 0;
        private int progressInterval = 1000 / 2;
        private String tag;
        private int retryCount = 1;

        public Builder setUrls(List<String> urls) {
            // Copies the given list, so later changes to the caller's list do not reach the
            // builder; a null argument throws in addAll.
            this.urls.clear();
            this.urls.addAll(urls);
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setStrategy(int strategy) {
            // Flags are ORed in, so calls accumulate: setStrategy(STRATEGY_OVERWRITE) followed by
            // setStrategy(STRATEGY_WIFI_ONLY) gives 3, and a bit cannot be cleared once set.
            this.strategy |= strategy;
            return this;
        }


        public DownloadTask build() {
            DownloadTask task = new DownloadTask();
            task.mFileAbsolutePath = path;
            task.mUrlList.clear();
            task.mUrlList.addAll(urls);
            task.mStrategy = strategy;
            task.mTaskProgressUpdateInterval = progressInterval;
            task.mTag = tag;
            task.mMaxDownloadRetryCount = retryCount;
            return task;
        }
    }


    /**
     * Process-wide counter that keeps uids distinct even when two tasks share a path and the same
     * millisecond.
     */
    private static AtomicInteger sSequenceGenerator = new AtomicInteger();
    public static final int STRATEGY_OVERWRITE = 1;
    public static final int STRATEGY_WIFI_ONLY = 2;
    private String mFileAbsolutePath = null;
    private List<String> mUrlList = new ArrayList<>();
    private String mUid = null;
    private int mStrategy = 0;
    /**
     * Builder never sets this, so every built task keeps 1.
     */
    private int mMaxCheckRetryCount = 1;
    private int mTaskProgressUpdateInterval = 1000 / 2;
    private String mTag;
    private int mMaxDownloadRetryCount = 1;

    private static int generateAtomicId() {
        return sSequenceGenerator.incrementAndGet();
    }

    @Override
    public String toString() {
        String urlStr = TextUtils.join("\n", mUrlList);
        return String.format(Locale.US, "url:\n%s\npath:\n%s\nuid:%s", urlStr, mFileAbsolutePath, mUid);
    }

    void generateUid() {
        // The format is pathHash_millis$sequence, so a path hashing to 42 at millis 1000 with
        // counter value 7 gives "42_1000$7". The path must be non-null because hashCode is called
        // on it.
        mUid = String.format(Locale.US, "%s_%s$%s", (mFileAbsolutePath.hashCode()), System.currentTimeMillis(), generateAtomicId());
    }

    public String getPath() {
        return mFileAbsolutePath;
    }

    public List<String> getUrlList() {
        return mUrlList;
    }

    public String getUid() {
        return mUid;
    }

    public int getStrategy() {
        return mStrategy;
    }

    public int getMaxCheckRetryCount() {
        return mMaxCheckRetryCount;
    }

    /**
     * Stored as an int and widened to long here.
     */
    public long getTaskProgressUpdateInterval() {
        return mTaskProgressUpdateInterval;
    }

    public String getTag() {
        return mTag;
    }

    public int getMaxDownloadRetryCount() {
        return mMaxDownloadRetryCount;
    }

    protected DownloadTask(Parcel in) {
        mFileAbsolutePath = in.readString();
        // Reads must follow the order of writeToParcel below exactly; any mismatch shifts every
        // later field.
        mUrlList = in.createStringArrayList();
        mUid = in.readString();
        mStrategy = in.readInt();
        mMaxCheckRetryCount = in.readInt();
        mTaskProgressUpdateInterval = in.readInt();
        mTag = in.readString();
        mMaxDownloadRetryCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileAbsolutePath);
        dest.writeStringList(mUrlList);
        dest.writeString(mUid);
        dest.writeInt(mStrategy);
        dest.writeInt(mMaxCheckRetryCount);
        dest.writeInt(mTaskProgressUpdateInterval);
        dest.writeString(mTag);
        dest.writeInt(mMaxDownloadRetryCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };
}
