/*
 * Prepares the offline quote cache: it fetches the quote list, keeps the quotes whose cache should
 * be filled, downloads an image for each and saves it through QuoteFileCache, then prunes old
 * folders. Each quote's image URLs are tried one after another until one saves. No scheduler is
 * set here, so threading follows the observables that QuoteService and FileDownloadService return.
 */
package com.solvilix.biz.quote.bgservice;

import android.content.Context;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.common.api.client.FileDownloadService;
import com.solvilix.biz.quote.http.QuoteService;
import com.solvilix.biz.quote.sdk.Quote;
import com.solvilix.biz.quote.sdk.Quotes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

public class QuotePrefetcher {

    private Context context;

    public QuotePrefetcher(Context context) {
        this.context = context;
    }

    /**
     * 准备每日一句的离线缓存</br>
     * 接口：请求列表，请求图片url，对比缓存，不存在/不可用的需要下载
     */
    public void prefetch() {
        QuoteService.getInstance(context)
                .fetchQuoteList()
                .flatMap(new Func1<Quotes, Observable<Quote>>() {
                    @Override
                    public Observable<Quote> call(Quotes quotes) {
                        return Observable.from(quotes.data);
                    }
                })
                .filter(new Func1<Quote, Boolean>() {
                    // needsDownload returns true for an unresolvable folder or a valid cache and
                    // false otherwise, so this keeps only quotes whose folder resolves and either
                    // does not exist yet or holds a record that fails isCacheValid.
                    @Override
                    public Boolean call(Quote quote) {
                        return !needsDownload(context, quote);
                    }
                })
                .toList()
                .subscribe(new SBRespHandler<List<Quote>>() {
                    @Override
                    public void onSuccess(List<Quote> quotes) {
                        downloadAll(context, quotes);
                    }
                });

        // Called as soon as subscribe returns; whether the downloads have finished by then depends
        // on where fetchQuoteList emits.
        QuoteFileCache.cleanOldQuotes(context);
    }

    private void downloadAll(Context context, List<Quote> quotes) {
        List<Observable<Boolean>> sources = new ArrayList<>();
        for (Quote quote : quotes) {
            // Quotes whose folder does not resolve are skipped, because saveQuote would only
            // return false for them.
            if (QuoteFileCache.getDateDir(context, quote.assignDate) != null) {
                sources.add(downloadImage(quote));
            }
        }

        // With no sources, merge completes at once and toList emits an empty list.
        Observable.merge(sources)
                .toList()
                .subscribe(new SBRespHandler<List<Boolean>>() {
                    @Override
                    public void onSuccess(List<Boolean> booleen) {
                        saveResults(booleen);
                    }

                    private void saveResults(List<Boolean> booleans) {

                    }
                });
    }

    private boolean needsDownload(Context context, Quote quote) {
        File dir = QuoteFileCache.getDateDir(context, quote.assignDate);
        if (dir == null) {
            return true;
        }
        if (!dir.exists()) {
            return false;
        }

        return QuoteFileCache.isCacheValid(context, quote) ? true : false;
    }

    private Observable<Boolean> downloadImage(final Quote quote) {
        return Observable.just(quote)
                .flatMap(new Func1<Quote, Observable<String>>() {
                    @Override
                    public Observable<String> call(Quote quote) {
                        return Observable.from(quote.originImgUrls);
                    }
                })
                .concatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String url) {
                        return FileDownloadService.getInstance(context)
                                .downloadFileOfType(url, "image/*")
                                .flatMap(new Func1<ResponseBody, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(ResponseBody response) {
                                        return Observable.just(QuoteFileCache.saveQuote(context, quote,
                                                response.byteStream(), url));
                                    }
                                })
                                .onErrorReturn(new Func1<Throwable, Boolean>() {
                                    @Override
                                    public Boolean call(Throwable throwable) {
                                        return false;
                                    }
                                });
                    }
                }).firstOrDefault(false, new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        return aBoolean;
                    }
                });
    }
}
