/*
 * Caches one daily quote per date on app-specific external storage, in a folder named after the
 * quote's assign date that holds an image.quote image and a data.quote JSON record. saveQuote
 * clears the folder, copies the image through a temporary file and then writes the record; the
 * load methods read the record back, and cleanOldQuotes prunes folders older than thirty days.
 * Every method that works on one date's folder goes through getDateDir.
 */
package com.solvilix.biz.quote.bgservice;

import android.content.Context;

import com.solvilix.base.http.FileLock;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.utils.JsonParseUtils;
import com.solvilix.biz.quote.sdk.DailyQuoteData;
import com.solvilix.biz.quote.sdk.Quote;
import com.solvilix.util.FileUtils;
import com.solvilix.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.Subscriber;

public class QuoteFileCache {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Returns null when external storage is unavailable, when canonicalisation fails, or when the
     * folder would not sit strictly inside the base folder; a date of "../x" resolves outside the
     * base and is rejected. The returned folder may not exist yet.
     */
    public static File getDateDir(Context context, String date) {
        File dir = context.getExternalFilesDir("daliy_quote");
        if (dir == null) {
            return null;
        }

        File dateDir = new File(dir, date);
        try {
            String basePath = dir.getCanonicalPath();
            String datePath = dateDir.getCanonicalPath();
            if (!datePath.startsWith(basePath + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return dateDir;
    }

    /**
     * Returns false when no date folder resolves, or when an I/O failure while copying the image
     * is printed and data.quote is not written.
     */
    public static boolean saveQuote(Context context, Quote quote, InputStream inputStream, String url) {
        File dir = getDateDir(context, quote.assignDate);
        if (dir == null) {
            return false;
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Clearing first drops any earlier image and record, so if the copy below fails the folder
        // holds no data.quote and loadQuoteData returns null for that date.
        FileUtils.deleteDirectoryContents(dir.getAbsolutePath());
        File imageFile = new File(dir, "image.quote");
        // The image is written under a temporary name and renamed only after a full copy, so a
        // partly written file never carries the image.quote name.
        File file = new File(dir, FileLock.getTmpFileName());

        BufferedSource source = null;
        BufferedSink sink = null;
        try {
            source = Okio.buffer(Okio.source(inputStream));
            sink = Okio.buffer(Okio.sink(file));
            sink.writeAll(source);
            sink.close();
            FileLock.rename(file, imageFile);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and failure alike and removes the temporary file if it is still
            // there; closing the source also closes the caller's input stream.
            file.delete();
            IoUtils.closeQuietly(sink);
            IoUtils.closeQuietly(source);
        }

        DailyQuoteData dailyQuote = new DailyQuoteData(quote.translation,
                quote.content,
                quote.author,
                imageFile.getAbsolutePath(),
                url,
                quote.assignDate,
                quote.trackObject,
                quote.adUrl,
                quote.id);
        file = new File(dir, "data.quote");
        FileUtils.writeStringToFile(file.getAbsolutePath(), Model.toJson(dailyQuote));
        return true;
    }

    public static DailyQuoteData loadQuoteData(Context context, String date) {
        File dir = getDateDir(context, date);
        if (dir == null) {
            return null;
        }

        File file = new File(dir, "data.quote");
        if (!file.exists()) {
            return null;
        }

        String json = FileUtils.readFileToString(file.getAbsolutePath());
        return JsonParseUtils.parseJson(json, file.getAbsolutePath(), DailyQuoteData.class, "");
    }

    public static boolean isCacheValid(Context context, Quote quote) {
        DailyQuoteData data = loadQuoteData(context, quote.assignDate);
        return data != null && data.isValid() && data.isLatest(quote);
    }

    /**
     * Defers loadQuoteData until subscription and runs it on the subscribing thread; a missing
     * record is emitted as a null item, and any exception goes to onError.
     */
    public static Observable<DailyQuoteData> loadQuoteDataAsync(final Context context, final String date) {
        return Observable.create(new Observable.OnSubscribe<DailyQuoteData>() {

            @Override
            public void call(Subscriber<? super DailyQuoteData> subscriber) {
                try {
                    subscriber.onNext(QuoteFileCache.loadQuoteData(context, date));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public static void cleanOldQuotes(Context context) {
        File dir = context.getExternalFilesDir("daliy_quote");
        if (dir == null || dir.listFiles() == null) {
            return;
        }

        // Zero-padded yyyy-MM-dd names sort as strings in date order, so folders before the day
        // thirty days ago are deleted and that day's folder and newer ones stay; a name starting
        // with a letter sorts after every digit and is kept.
        String start = getDateString(-30);
        for (File dateDir: dir.listFiles()) {
            if (dateDir.getName().compareTo(start) < 0) {
                FileUtils.deleteDirectory(dateDir.getAbsolutePath());
            }
        }
    }

    /**
     * Calendar carries the shift across month and year ends, so -30 gives the date thirty days
     * before today.
     */
    public static String getDateString(int deltaDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, deltaDays);
        return DATE_FORMAT.format(calendar.getTime());
    }
}
