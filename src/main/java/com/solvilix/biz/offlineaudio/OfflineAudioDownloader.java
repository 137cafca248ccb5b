/*
 * Downloads and unpacks one offline word-audio package per day, moving through levels 1 to 5 as
 * the user's check-in streak allows. cacheIfAllowed checks for Wi-Fi, a sync already done today,
 * the enabled preference and the downloading flag, then calls startDownload. That runs an Rx
 * chain: the server package list is zipped with the check-in level, and choosePackage picks the
 * package for the level after the stored one. DownloadTasks then fetches it into the cache
 * directory, and unzip copies the matching .aac entries into the public directory. On completion
 * the sync time is saved and, if currentPackage is still set, lastLevel becomes the stored level.
 * Instances are a process-wide singleton created through Builder.
 */
package com.solvilix.biz.offlineaudio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.checkin.sdk.v3.Checkin;
import com.solvilix.biz.common.api.client.MiscService;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.OfflineAudioPackageInfo;
import com.solvilix.biz.common.utils.StorageUtils;
import com.solvilix.biz.common.utils.WordAudioPlayer;
import com.solvilix.tools.downloader.DownloadTask;
import com.solvilix.tools.downloader.DownloadTasks;
import com.tencent.mars.xlog.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import rx.functions.Func2;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 离线音频包下载 & 解压
 * <p>
 * 签到一天 1
 * 签到两天 2
 * 签到三天 3
 * 签到四天 4
 * 签到五天 5
 *
 * <p>
 * 下载成功后记录时间
 */
public class OfflineAudioDownloader {

    /**
     * Matches entries like 12/apple.aac: group 1 is the numeric folder, group 2 the word used to
     * name the target file, and group 3 the extension. find() accepts the match anywhere in the
     * entry name.
     */
    private static final Pattern PATH_PATTERN =
            Pattern.compile("(\\d+/)(\\S+)(\\.aac)");

    /**
     * The tag passed both to observeTasks and to cancelAllTasks, which ties this downloader's
     * tasks together.
     */
    private static final String BIZ_NAME = "OfflineAudioDownloader";

    /**
     * The package picked for this run. It is set in the chain, cleared when any download result
     * fails and after every run, and checked in onCompleted to decide whether the level advances.
     */
    private OfflineAudioPackageInfo currentPackage;
    /**
     * The level chosen by choosePackage in this run; it is saved only on completion.
     */
    private int lastLevel;

    private AudioType audioType;

    @App
    private int appId;

    private Context context;

    /**
     * Set before the chain starts and cleared in onCompleted or onError, so a second
     * cacheIfAllowed during a run returns early.
     */
    private boolean downloading = false;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile OfflineAudioDownloader instance;

    private OfflineAudioDownloader(Context context,
                                   AudioType audioType, int appId) {
        // Builder passes the application context, so the singleton does not hold on to an
        // activity.
        this.context = context;
        this.audioType = audioType;
        this.appId = appId;
    }

    public void cacheIfAllowed() {
        // Each failed check logs its reason and returns without touching stored state.
        if (!isWifiConnected()) {
            log("ignore: wifi");
            return;
        }

        if (isDownloadedToday()) {
            log("ignore: downloaded");
            return;
        }

        if (!isOfflineAudioEnabled()) {
            log("ignore: disable");
            return;
        }

        if (downloading) {
            log("ignore: downloading");
            return;
        }

        log("start cache");
        startDownload();
    }

    private boolean isWifiConnected() {
        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a non-Wi-Fi network all count as
        // not on Wi-Fi.
        if (connManager != null) {
            NetworkInfo wifi =
                    connManager.getActiveNetworkInfo();
            return wifi != null && wifi.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    private boolean isDownloadedToday() {
        // Compares calendar dates in the default time zone. With no saved sync the default of 0
        // falls in 1970, so a first run always gets past this check.
        long sync = OfflineAudioPrefs.getLastSyncTimestamp(context);
        Calendar downloadDate = Calendar.getInstance();
        downloadDate.setTime(new Date(sync));
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));

        return downloadDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                downloadDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                downloadDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
    }

    private boolean isOfflineAudioEnabled() {
        return OfflineAudioPrefs.isOfflineAudioEnabled(context);
    }

    private void startDownload() {
        // The flag goes up before subscribing so that the guard in cacheIfAllowed sees it at once.
        downloading = true;
        // Each downloaded zip path is unzipped, and its extracted paths arrive as one list per
        // zip. The subscription starts on the io scheduler rather than on the caller's thread.
        createPackageDownloads()
                .flatMap(new rx.functions.Func1<String, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>>  call(String downloadPath) {
                        return unzip(downloadPath);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onNext(List<String> pathList) {
                        logResult(pathList);
                    }

                    @Override
                    public void onCompleted() {
                        log("completed");
                        downloading = false;
                        // Cancels any leftover tasks under BIZ_NAME and then records the sync
                        // time, so a run that ends with no package chosen still counts as today's
                        // sync.
                        DownloadTasks.cancelAllTasks(context, BIZ_NAME);
                        OfflineAudioPrefs.setLastSyncTimestamp(context, System.currentTimeMillis());
                        // currentPackage is null here if no package was chosen or any download
                        // failed, and then the stored level stays as it was. Otherwise a stored
                        // level of 2 becomes 3 after a successful level-3 run.
                        if (currentPackage != null) {
                            OfflineAudioPrefs.setAudioLevel(context, lastLevel);
                        }
                        currentPackage = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        log("error " + e.toString());
                        // Errors skip the timestamp, so the next cacheIfAllowed on the same day
                        // may try again.
                        downloading = false;
                        DownloadTasks.cancelAllTasks(context, BIZ_NAME);
                        currentPackage = null;
                    }

                    public void logResult(List<String> paths) {
                        log("cacheOfflineAudio next: len" + paths.size());
                    }
                });
    }

    private Observable<List<String>> unzip(final String filename) {
        // Emits the absolute path of each file written, and toList then gathers them so the
        // subscriber gets one list per zip.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                ZipInputStream zis = null;
                BufferedInputStream bis;
                try {
                    FileInputStream fis;

                    fis = new FileInputStream(new File(filename));
                    bis = new BufferedInputStream(fis);
                    zis = new ZipInputStream(bis);

                    // The root folder for extracted audio; each file's relative name comes from
                    // getWordAudioKey.
                    File dir = new File(StorageUtils.getPublicDirectory(context, 1));
                    byte[] buffer = new byte[256];
                    ZipEntry ze;
                    // getNextEntry moves the stream to the next entry, and read then returns -1 at
                    // the end of that entry, which ends the copy loop below.
                    while ((ze = zis.getNextEntry()) != null) {
                        // Directory entries are skipped, because each file's parent folders are
                        // created below.
                        if (ze.isDirectory()) {
                            log("directory " + ze.getName());
                            continue;
                        }

                        String name = ze.getName();
                        Matcher matcher = PATH_PATTERN.matcher(name);
                        // Only entries matching digits/name.aac are extracted; all others are
                        // logged and skipped.
                        if (matcher.find() && matcher.groupCount() == 3) {
                            String fileName = matcher.group(2);
                            File ff = new File(dir, WordAudioPlayer.getWordAudioKey(fileName, audioType));
                            // An existing file for the same word and audio type is kept, so a
                            // repeated entry does not rewrite audio already on disk.
                            if (ff.exists()) {
                                continue;
                            }

                            File parentDir = ff.getParentFile();
                            if (!parentDir.exists()) {
                                parentDir.mkdirs();
                            }

                            FileOutputStream fos = new FileOutputStream(ff);
                            // copied becomes true only after the whole entry is written. If a
                            // write throws, the finally block deletes the partial file and the
                            // exception reaches the outer catch as onError.
                            boolean copied = false;
                            try {
                                int count;
                                while ((count = zis.read(buffer)) != -1) {
                                    fos.write(buffer, 0, count);
                                }

                                copied = true;
                                subscriber.onNext(ff.getAbsolutePath());
                            } finally {
                                IOUtils.safeClose(fos);
                                if (!copied) {
                                    ff.delete();
                                }
                            }
                        } else {
                            log("ignore entry: " + name);
                        }
                    }

                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    // Closing the ZipInputStream also closes the buffered and file streams it
                    // wraps.
                    IOUtils.safeClose(zis);
                }
            }
        }).toList();
    }

    private Observable<String> createPackageDownloads() {
        Observable<List<OfflineAudioPackageInfo>> packages = fetchPackageList();
        Observable<Integer> level = fetchCheckinDaysLevel();
        // zip pairs the package list with the check-in level, so a choice is made only once both
        // have arrived.
        return Observable.zip(packages, level, new Func2<List<OfflineAudioPackageInfo>, Integer, OfflineAudioPackageInfo>() {
                    @Override
                    public OfflineAudioPackageInfo call(List<OfflineAudioPackageInfo> packageInfoList, Integer levelPara) {
                        return choosePackage(packageInfoList, levelPara);
                    }
                })
                .filter(new rx.functions.Func1<OfflineAudioPackageInfo, Boolean>() {
                    @Override
                    public Boolean call(OfflineAudioPackageInfo packageInfo) {
                        // A null from choosePackage means there is nothing to fetch today, and the
                        // chain then completes without downloading.
                        return hasPackage(packageInfo);
                    }

                    public Boolean hasPackage(OfflineAudioPackageInfo packageInfo) {
                        return packageInfo != null;
                    }
                })
                .doOnNext(new rx.functions.Action1<OfflineAudioPackageInfo>() {
                    @Override
                    public void call(OfflineAudioPackageInfo packageInfo) {
                        // Recording the package lets onCompleted know that a level was attempted;
                        // a later failed result clears it.
                        setCurrentPackage(packageInfo);
                    }

                    public void setCurrentPackage(OfflineAudioPackageInfo packageInfo) {
                        currentPackage = packageInfo;
                    }
                })
                .map(new rx.functions.Func1<OfflineAudioPackageInfo, DownloadTask>() {
                    @Override
                    public DownloadTask call(OfflineAudioPackageInfo packageInfo) {
                        return toDownloadTask(packageInfo);
                    }

                    public DownloadTask toDownloadTask(OfflineAudioPackageInfo packageInfo) {
                        // The zip lands in the app cache directory under the server's file name.
                        // It is fetched from the given URLs, and the task strategy limits it to
                        // Wi-Fi.
                        return new DownloadTask.Builder()
                                .setPath(getCacheFilePath(packageInfo.fileName))
                                .setUrls(packageInfo.fileUrls)
                                .setStrategy(DownloadTask.STRATEGY_WIFI_ONLY)
                                .build();
                    }
                })
                .map(new rx.functions.Func1<DownloadTask, List<DownloadTask>>() {
                    @Override
                    public List<DownloadTask> call(DownloadTask task) {
                        return toList(task);
                    }

                    public List<DownloadTask> toList(DownloadTask task) {
                        // observeTasks takes a list, so the single task is wrapped in one.
                        List<DownloadTask> tasks = new ArrayList<>();
                        tasks.add(task);
                        return tasks;
                    }
                })
                .flatMap(new rx.functions.Func1<List<DownloadTask>, Observable<Map<String, DownloadTasks.TaskResult>>>() {
                    @Override
                    public Observable<Map<String, DownloadTasks.TaskResult>> call(List<DownloadTask> tasks) {
                        return observeDownloads(tasks);
                    }

                    public Observable<Map<String, DownloadTasks.TaskResult>> observeDownloads(List<DownloadTask> tasks) {
                        return DownloadTasks.observeTasks(
                                context,
                                tasks,
                                null,
                                0,
                                BIZ_NAME);
                    }
                })
                .flatMap(new rx.functions.Func1<Map<String, DownloadTasks.TaskResult>, Observable<DownloadTasks.TaskResult>>() {
                    @Override
                    public Observable<DownloadTasks.TaskResult> call(Map<String, DownloadTasks.TaskResult> resultMap) {
                        return flatten(resultMap);
                    }

                    public Observable<DownloadTasks.TaskResult> flatten(Map<String, DownloadTasks.TaskResult> resultMap) {
                        // Each task result in the map becomes its own item, so failures can be
                        // filtered one at a time.
                        return Observable.from(resultMap.values());
                    }
                })
                .filter(new rx.functions.Func1<DownloadTasks.TaskResult, Boolean>() {
                    @Override
                    public Boolean call(DownloadTasks.TaskResult result) {
                        return isSuccess(result);
                    }

                    public Boolean isSuccess(DownloadTasks.TaskResult result) {
                        // A failed result clears currentPackage, which stops onCompleted from
                        // advancing the level. The result is also filtered out, so no unzip is
                        // attempted for it.
                        if (!result.success) {
                            currentPackage = null;
                        }
                        return result.success;
                    }
                })
                .map(new rx.functions.Func1<DownloadTasks.TaskResult, String>() {
                    @Override
                    public String call(DownloadTasks.TaskResult taskResult) {
                        return toPath(taskResult);
                    }

                    public String toPath(DownloadTasks.TaskResult result) {
                        // The downstream unzip reads the zip from this same cache path.
                        return result.task.getPath();
                    }
                });
    }

    private String getCacheFilePath(String fileName) {
        // Uses the app's internal cache directory, so a fileName of lv3.zip becomes
        // cacheDir/lv3.zip.
        File dir = context.getCacheDir();
        File cacheFile = new File(dir, fileName);
        log("zip file: " + cacheFile.getAbsolutePath());
        return cacheFile.getAbsolutePath();
    }

    private Observable<List<OfflineAudioPackageInfo>> fetchPackageList() {
        String type = audioType.type;

        // The package name sent to the server is the words package unless appId is APP_ID_NEWS.
        String pkg = "com.solvilix.words";
        if (appId == AudioLevels.APP_ID_NEWS) {
            pkg = "com.solvilix.news";
        }

        MiscService service = MiscService.getInstance(context);

        return service.getOfflineAudioPackages(type, pkg);
    }

    /*
level:
      (1):  没签到 和 level等于0 filter out
      (2):  当前签到的 level 小于 准备下载的level   filter out
      (3):  准备下载的 level 不是 服务器里面的级别   filter out
      (4):  服务器里面没有下载的 包                  filter out
 */
    private OfflineAudioPackageInfo choosePackage(List<OfflineAudioPackageInfo> list, int level) {
        // This local reads the stored level, while the field this.lastLevel is set only on a match
        // and is what onCompleted saves. Example: a stored level of 2 gives filterLevel 3; a
        // check-in level of 4 passes, while a check-in level of 2 returns null.
        @Level int lastLevel = OfflineAudioPrefs.getAudioLevel(context);
        @Level int filterLevel = AudioLevels.nextLevel(lastLevel);

        // A stored level of 5 wraps filterLevel to 0, so nothing more is downloaded until
        // resetAudioLevel. The level moves only one step per run: a check-in level of 5 with a
        // stored level of 0 still fetches level 1 first.
        if (level < filterLevel || filterLevel == AudioLevels.LEVEL_0) {
            log("ignore filter offline audio package");
            // 下载的 level 高于 当前的 level filter out
            return null;
        }

        OfflineAudioPackageInfo result = null;
        // Picks the package whose list position gives filterLevel, that is index filterLevel - 1;
        // a list shorter than that returns null.
        for (OfflineAudioPackageInfo packageInfo : list) {
            int infoLevel = AudioLevels.levelOfPackage(list, packageInfo);
            if (infoLevel == filterLevel) {
                log("choose level: " + filterLevel);
                this.lastLevel = filterLevel;
                result = packageInfo;
                break;
            }
        }

        return result;
    }

    private Observable<Integer> fetchCheckinDaysLevel() {
        ServiceRegistry serviceRegistry = ServiceRegistry.getInstance();
        return serviceRegistry
                .get(CheckinSdk.class)
                .getCheckin(context)
                .map(new rx.functions.Func1<Checkin, Integer>() {
                    @Override
                    public Integer call(Checkin checkin) {
                        return toDaysIndex(checkin);
                    }

                    public Integer toDaysIndex(Checkin checkin) {
                        // checkinDaysIndex is the day count that levelFromDays then maps to a
                        // level.
                        return checkin.checkinDaysIndex;
                    }
                })
                .map(new rx.functions.Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer checkDays) {
                        return toLevel(checkDays);
                    }

                    public Integer toLevel(Integer checkDays) {
                        return AudioLevels.levelFromDays(checkDays);
                    }
                });
    }

    private static void log(String info) {
        Log.d("OfflineAudio", info);
    }

    private static OfflineAudioDownloader getInstance(Context context,
                                                      AudioType audioType,
                                                      int appId) {
        // Double-checked locking: later calls return the first instance and ignore their context,
        // audio type and app id.
        if (instance == null) {
            synchronized (OfflineAudioDownloader.class) {
                if (instance == null) {
                    instance = new OfflineAudioDownloader(context, audioType, appId);
                }
            }
        }

        return instance;
    }

    public static class Builder {
        private Context context;
        /**
         * Defaults to AudioType.US when setAudioType is not called.
         */
        private AudioType audioType = AudioType.US;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAudioType(AudioType type) {
            this.audioType = type;
            return this;
        }

        public OfflineAudioDownloader build() {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }

            // The app id comes from the given context's package name, which is the same package
            // name the application context reports.
            return OfflineAudioDownloader.getInstance(context.getApplicationContext(),
                    audioType,
                    AudioLevels.getAppId(context));
        }
    }

    /**
     * Marker annotation with no members, placed on ints that hold APP_ID_POINTS or APP_ID_NEWS.
     */
    public @interface App {
    }

    /**
     * Marker annotation with no members, placed on ints that hold LEVEL_0 to LEVEL_5.
     */
    public @interface Level {
    }
}
