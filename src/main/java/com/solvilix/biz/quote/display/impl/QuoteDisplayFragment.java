/*
 * Drives the daily quote screen: it loads quotes through QuotePresenter, keeps them in memory, and
 * maps pager positions to dates counted from a fixed reference day. A quote requested as "today"
 * is stored under both its assign date and "today" and sets startDate, which the page count and
 * every position-to-date conversion depend on, so that fetch must emit before those run. The
 * anonymous listener passes page selection, sharing and splash settings from QuoteView on to the
 * presenter and the view.
 */
package com.solvilix.biz.quote.display.impl;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.mvp.Releasable;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.quote.DailyQuoteBase;
import com.solvilix.biz.quote.display.QuoteDisplayView;
import com.solvilix.biz.quote.display.QuoteSettingsListener;
import com.solvilix.biz.quote.presenter.QuotePresenter;
import com.solvilix.biz.quote.presenter.impl.QuotePresenterImpl;
import com.solvilix.biz.quote.sdk.Quote;
import com.solvilix.biz.quote.view.QuoteView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QuoteDisplayFragment extends AbstractView<Releasable> implements QuoteDisplayView {

    private QuoteView view;
    private Date startDate;
    private boolean firstLoad = true;
    /**
     * Keyed by assign date, plus a "today" alias for the current quote; results from fetches fill
     * it, and loadQuote reads it before any network call.
     */
    private ConcurrentHashMap<String, Quote> quoteCache = new ConcurrentHashMap<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    protected Releasable createModel() {
        return createPresenter();
    }

    protected QuotePresenter createPresenter() {
        return new QuotePresenterImpl();
    }

    @Override
    protected void onStart() {
        view = getPlugin(QuoteView.class);
        view.setComponent(new QuoteSettingsListener() {

            @Override
            public void onDaySelected(int position) {
                int startIndex = getDayIndex(startDate);
                // Position p maps to the reference day plus p days: if startDate is ten days after
                // the reference day, startIndex is 11, position 10 gives offset 0 (startDate) and
                // position 7 gives offset -3. The quote shown is null when that date has not been
                // cached.
                String date = getDateForOffset(position - startIndex + 1);
                view.setSelectedTag(date);
                // 每日一句切换
                view.showQuote(quoteCache.get(date));
            }

            @Override
            public void setLoadingVisible(boolean visible) {
                if (visible) {
                    view.showContent();
                } else {
                    view.hideContent();
                }
            }

            @Override
            public void onShareBitmap(Bitmap bitmap) {
                if (bitmap  == null) {
                    view.showToast("保存失败");
                } else {
                    saveBitmap(bitmap);
                }
            }

            @Override
            public String getDateForPosition(int position) {
                int startIndex = getDayIndex(startDate);
                String date = getDateForOffset(position - startIndex + 1);
                // Also starts loading the quote for that page, so asking for a page's date fills
                // the page in when the load returns.
                loadQuote(date);
                // 获取ViewPager对应日期
                return date;
            }

            @Override
            public void onSplashEnabledChanged(boolean enabled) {
                ((QuotePresenter) getModel()).setSplashEnabled(enabled);
                EventBusUtils.post(new DailyQuoteBase());
            }

            @Override
            public void onSplashTimeChanged(int second) {
                ((QuotePresenter) getModel()).setSplashDisplayTime(second);
                // A value of zero or less is reported as the splash being switched off.
                if (second > 0) {
                    view.showToast(String.format("开屏时长 %ds 设置成功！", second));
                } else {
                    view.showToast("每日一句开屏 已关闭");
                }
                ((QuotePresenter) getModel()).traceEvent("daily_quote_setting", "quotes_display_time", ((QuotePresenter) getModel()).getAppVersionCode(), String.valueOf(second));
            }

            @Override
            public int getDisplayTime() {
                return ((QuotePresenter) getModel()).getSplashDisplayTime();
            }
        });

        view.setRetryListener(new LoadingView2.FailureHandler() {
            @Override
            public void onFailureRetry() {
                loadQuote("today");
            }
        });
    }

    @Override
    protected void onDestroy() {
        view = null;
    }

    @Override
    public void refresh() {
        view.showIndicator();

        // In the words app, setQuoteEnabled(true) sets the tip flag, so shouldShowSplash returns
        // false on later refreshes while that flag stays set; the dialog receives the switch value
        // that was just set to true.
        if (((QuotePresenter) getModel()).shouldShowSplash()) {
            ((QuotePresenter) getModel()).setQuoteEnabled(true);
            ((QuotePresenter) getModel()).setSplashEnabled(true);
            EventBusUtils.post(new DailyQuoteBase());
            view.showLockScreenDialog(((QuotePresenter) getModel()).isSplashEnabled());
        }

        loadQuote("today");
    }

    // 每日一句
    private void loadQuote(final String date) {
        // loadFromCache completes without items when nothing is cached, so concat moves on to the
        // network fetch; when it does emit, first() takes that item and unsubscribes before the
        // fetch is subscribed. Work runs on the io scheduler and results arrive on the main
        // thread.
        addSubscription(Observable.concat(loadFromCache(date), fetchQuote(date))
            .first()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<Quote>() {

                @Override
                public void onSuccess(Quote quote) {
                    handleQuote(quote);
                }

                private void handleQuote(Quote quote) {
                    // The page count, selection and indicator are set up only for the first
                    // successful load; later loads just fill the page tagged with their date.
                    if (firstLoad) {
                        int startIndex = getDayIndex(startDate);
                        view.showPageCount(startIndex);

                        view.setSelectedTag(quote.assignDate);
                        view.showQuote(quote);
                        view.hideIndicator();
                        firstLoad = false;
                    }

                    view.showQuoteForTag(quote.assignDate, quote);
                }

                @Override
                public void onFailure(RespException e) {
                    // The failure indicator replaces the loading state only before anything has
                    // loaded; later failures only show a toast.
                    if (firstLoad) {
                        view.showFailureIndicator();
                    }
                    ErrorToaster.showErrorToast(e);
                }
            }));
    }

    private Observable<Quote> loadFromCache(final String date) {
        return Observable.create(new Observable.OnSubscribe<Quote>() {
            @Override
            public void call(Subscriber<? super Quote> subscriber) {
                // Emits without completing; first() in loadQuote ends the subscription after this
                // single item.
                if (quoteCache.get(date) != null) {
                    subscriber.onNext(quoteCache.get(date));
                } else {
                    subscriber.onCompleted();
                }
            }
        });
    }

    private Observable<Quote> fetchQuote(final String date) {
        return ((QuotePresenter) getModel()).fetchQuote(date)
                .doOnNext(new Action1<Quote>() {
                    @Override
                    public void call(Quote quote) {
                        cacheQuote(quote);
                    }

                    private void cacheQuote(Quote quote) {
                        quoteCache.put(quote.assignDate, quote);

                        if (StringUtils.equals(date, "today")) {
                            quoteCache.put(date, quote);
                            // 获取、保存今天的日期
                            try {
                                // A fresh formatter is used here; on a parse failure startDate
                                // keeps its previous value.
                                startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(quote.assignDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 给出startDate偏移offset天后的日期
    private String getDateForOffset(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // Setting DAY_OF_YEAR past the year's range relies on the lenient Calendar to roll into
        // the adjacent year, so the last day of a year plus one gives the first day of the next.
        // MONTH is zero-based, hence the +1, and month and day are zero-padded to match assign
        // dates.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + offset);
        String date = calendar.get(Calendar.YEAR) + "";
        date += ("-" + String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1));
        date += ("-" + String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        return date;
    }

    private int getDayIndex(Date date) {
        int index = 0;

        try {
            Date defaultDate = dateFormat.parse("2016-10-01");
            // Whole days between the reference day and date, plus one, so the reference day itself
            // is index 1 and the day after it is 2; integer division drops any partial day. A
            // parse failure yields 0, and the argument must not be null.
            index = (int) ((date.getTime() - defaultDate.getTime()) / (24 * 60 * 60 * 1000)) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return index;
    }

    private void saveBitmap(Bitmap bitmap) {
        try {
            File file = new File(((QuotePresenter) getModel()).getImageDirectory());
            if (!file.exists()) {
                file.mkdir();
            }

            String fileName = System.currentTimeMillis() + ".jpg";
            File targetFile = new File(file, fileName);
            FileOutputStream stream = new FileOutputStream(targetFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
            } finally {
                stream.close();
            }

            // Scanning registers the new file with the media store so that gallery apps can list
            // it.
            MediaScannerConnection.scanFile(AppContextHolder.getContext(), new String[] {targetFile.getAbsolutePath()}, null, null);
            view.showToast("成功保存到：" + targetFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            view.showToast("保存失败，error: FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            view.showToast("保存失败，error: IOException");
        }
    }
}
