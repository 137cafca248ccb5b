/*
 * Drives the all-wordbooks screen. onStart fetches the view plugin and gives it two things: a
 * component that turns clicks, pretest checks and category changes into view calls, and a paged
 * loader that pairs each wordbook page with the category's pretest wordbooks. loadData fetches
 * init status and wordbook groups together, builds the category menu from them and sets isNewUser.
 * Both paths read and write the same fields: categoryId, isNewUser, wordbooks and
 * pretestWordbooks. onStart must run before refresh or selectWordbook, because loadData calls the
 * view field that onStart assigns.
 */
package com.solvilix.words.wordbook.all.presenter;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.base.mvp.Releasable;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.words.common.cview.PagedLoader;
import com.solvilix.words.common.model.Init;
import com.solvilix.words.common.model.PretestWordbooks;
import com.solvilix.words.common.model.UserPretestWordbook;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.Wordbook;
import com.solvilix.words.common.model.WordbookGroup;
import com.solvilix.words.common.model.WordbookPage;
import com.solvilix.words.wordbook.all.api.WordbookAllApi;
import com.solvilix.words.wordbook.all.api.WordbookAllApiImpl;
import com.solvilix.words.wordbook.all.view.WordbookAllView;
import com.solvilix.words.wordbook.category.WordbookCategoryHelper;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscription;

public class WordbookAllPresenterImpl extends AbstractView<Releasable> implements WordbookAllPresenterBase {

    /**
     * This is assigned in onStart and set to null in onDestroy. The anonymous component and loader
     * read this field at call time, so they always reach the current value.
     */
    private WordbookAllView view;

    /**
     * The same list instance accumulates across pages: handleData empties and refills it,
     * appendData extends it, and the whole list is passed to showWordbooks each time.
     */
    private List<Wordbook> wordbooks = new ArrayList<>();
    /**
     * This holds the pretest result of the latest first-page fetch. It is null before any page
     * loads, or when the server answered status code 1, and checkPretest does nothing beyond
     * dismissing progress while it is null.
     */
    private PretestWordbooks pretestWordbooks;
    /**
     * Every api call reads this at call time. onCategorySelected and selectWordbook change it.
     */
    private long categoryId = WordbookCategoryHelper.CATEGORY_ID_DAILY;
    /**
     * This stays false until loadData succeeds, and is then true only when initStatus is 0. It is
     * passed to page fetches and to openSearch.
     */
    private boolean isNewUser = false;

    @Override
    protected Releasable createModel() {
        return createApi();
    }

    /**
     * Can be overridden to supply another api. createModel returns whatever this gives, and every
     * call casts getModel() to WordbookAllApi.
     */
    protected WordbookAllApi createApi() {
        return new WordbookAllApiImpl();
    }

    @Override
    protected void onStart() {
        // The component and the listener set below both rely on this plugin, so it is fetched
        // first.
        this.view = getPlugin(WordbookAllView.class);
        this.view.setComponent(new WordbookAllPresenter() {
            @Override
            public void onBookClick(long id) {
                // A book click only forwards the id to the view; no request is made here.
                view.openWordbookDetail(id);
            }

            @Override
            public void checkPretest() {
                // Progress is shown before the request, and both the success and the failure
                // branch dismiss it.
                view.showProgress();
                // The request uses whatever categoryId holds when the check runs. The subscription
                // is registered with the presenter through addSubscription.
                addSubscription(((WordbookAllApi) getModel()).getUserPretestWordbook(categoryId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<UserPretestWordbook>() {
                            @Override
                            public void onSuccess(UserPretestWordbook data) {
                                handlePretest(data);
                            }

                            private void handlePretest(UserPretestWordbook data) {
                                view.dismissProgress();
                                // With no pretest wordbooks loaded, the progress is dismissed but
                                // neither flow starts.
                                if (pretestWordbooks == null) {
                                    return;
                                }
                                // When a pretest already exists, the retest is given the first
                                // pretest wordbook's large cover; the first pretest gets null for
                                // the cover.
                                if (data.isExisted) {     // confirm retest
                                    view.startRetest(categoryId,
                                            pretestWordbooks.strId,
                                            pretestWordbooks.wordbooks.get(0).largeCoverUrl);
                                } else {    // go for the very first pretest
                                    view.startPretest(categoryId,
                                            pretestWordbooks.strId,
                                            null);
                                }
                            }

                            @Override
                            public void onFailure(RespException e) {
                                ErrorToaster.showErrorToast(e);
                                view.dismissProgress();
                            }
                        }));
            }

            @Override
            public void setLoading(boolean loading) {
                // The loading flag is shown by toggling the category menu.
                view.toggleCategoryMenu(loading);
            }

            @Override
            public void onLoadMore() {
                // Load more opens search with the new-user flag; fetching further pages is left to
                // the PagedLoader below.
                view.openSearch(isNewUser);
            }

            @Override
            public void onCategorySelected(long categoryId) {
                // The outer class is named because the parameter shadows the field. The menu is
                // then closed and loading stopped; no fetch is started here.
                WordbookAllPresenterImpl.this.categoryId = categoryId;
                view.toggleCategoryMenu(false);
                view.stopLoading();
            }
        });

        // The loader's callbacks split the work: fetchPage builds the request, handleData replaces
        // the list, appendData extends it, and countLoaded and countTotal report this page's size
        // and the server's total.
        this.view.setListener(new PagedLoader<WordBookInfo>() {
            @Override
            public void addSubscription(Subscription subscription) {
                // Loader requests are forwarded into the presenter's own subscriptions.
                WordbookAllPresenterImpl.this.addSubscription(subscription);
            }

            @Override
            public Observable<WordBookInfo> fetchPage(int page) {
                // zip emits once both sources have emitted, so each page is paired with a pretest
                // result for the same categoryId. An error from either source fails the combined
                // result.
                return Observable.zip(
                        ((WordbookAllApi) getModel()).getWordbookPage(categoryId, page, isNewUser),
                        ((WordbookAllApi) getModel()).getPretestWordbooks(categoryId).onErrorResumeNext(new rx.functions.Func1<Throwable, Observable<? extends PretestWordbooks>>() {
                            @Override
                            public Observable<? extends PretestWordbooks> call(Throwable t) {
                                // Only an SBRespException with status code 1 is turned into a null
                                // pretest value, so the page still loads. Any other error is
                                // passed on and fails the zip.
                                if (t != null &&
                                        t instanceof SBRespException
                                        && ((SBRespException) t).getStatusCode() == 1) {
                                    // status code 1 is mapped to null
                                    return Observable.just((PretestWordbooks) null);
                                } else {
                                    return Observable.error(t);
                                }
                            }
                        }),
                        new rx.functions.Func2<WordbookPage, PretestWordbooks, WordBookInfo>() {
                            @Override
                            public WordBookInfo call(WordbookPage pagedWords,
                                                  PretestWordbooks pretestWordbooks) {
                                return new WordBookInfo(pagedWords,
                                        pretestWordbooks);
                            }
                        });
            }

            @Override
            public void handleData(WordBookInfo data) {
                // Clearing first makes this the reset path: the list ends up holding only this
                // page.
                wordbooks.clear();
                wordbooks.addAll(data.wordbookPage.objects);
                // Only this path updates pretestWordbooks; appendData leaves it as the first page
                // set it.
                pretestWordbooks = data.pretestWordbooks;

                view.showWordbooks(wordbooks);

                // The cover is shown only for a non-null, non-empty list, whose first entry
                // supplies the cover URL. Otherwise the pretest entry is hidden.
                if (pretestWordbooks != null && pretestWordbooks.wordbooks != null && !pretestWordbooks.wordbooks.isEmpty()) {
                    view.showPretestCover(pretestWordbooks.wordbooks.get(0).largeCoverUrl);
                } else {
                    view.showPretestEntry(false);
                }
            }

            @Override
            public void appendData(WordBookInfo data) {
                wordbooks.addAll(data.wordbookPage.objects);

                view.showWordbooks(wordbooks);
            }

            @Override
            public int countLoaded(WordBookInfo data) {
                // This is the size of this page alone, whereas countTotal is the server's total.
                // For example, a page of 20 items with a total of 45 leaves 25 still to load.
                return data.wordbookPage.objects.size();
            }

            @Override
            public int countTotal(WordBookInfo data) {
                return data.wordbookPage.total;
            }
        });
    }

    @Override
    protected void onDestroy() {
        this.view = null;
    }

    @Override
    public void refresh() {
        // This reloads with the current categoryId unchanged.
        loadData();
    }

    @Override
    public void selectWordbook(UserWordbook wordbook) {
        // The book's category is adopted only when both the wordbook and its book are present; the
        // reload runs either way.
        if (wordbook != null && wordbook.book != null) {
            categoryId = wordbook.book.category;
        }
        loadData();
    }

    private void loadData() {
        // The indicator is hidden on success, and on failure it is replaced by the failure
        // indicator.
        view.showIndicator();
        // Init and groups are requested together, and zip waits for both. A failure in either goes
        // to onFailure.
        addSubscription(Observable.zip(
                ((WordbookAllApi) getModel()).getInit(),
                ((WordbookAllApi) getModel()).getWordbookGroups(),
                new rx.functions.Func2<Init, List<WordbookGroup>, InitAndGroups>() {
                    @Override
                    public InitAndGroups call(Init init, List<WordbookGroup> groups) {
                        return new InitAndGroups(init, groups);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<InitAndGroups>() {
                    @Override
                    public void onSuccess(InitAndGroups data) {
                        handleInitAndGroups(data);
                    }

                    private void handleInitAndGroups(InitAndGroups data) {
                        // This private method lives in the anonymous SBRespHandler, so super here
                        // is the handler's own onSuccess, not the presenter's.
                        super.onSuccess(data);

                        // A single CategoryGroup collects the categories of every group, flattened
                        // into a hot list and a regular list.
                        WordbookAllView.CategoryGroup showGroup = new WordbookAllView.CategoryGroup();
                        for (int i = 0; i < data.groups.size(); i++) {
                            WordbookGroup group = data.groups.get(i);
                            for (WordbookGroup.Category category : group.categories) {
                                // The title takes the name of the category whose id equals
                                // categoryId. If several match, the last one wins; if none match,
                                // the title is never set here.
                                if (category.id == categoryId) {
                                    // set current group title
                                    showGroup.title = category.name;
                                }
                                WordbookAllView.CategoryItem item = new
                                        WordbookAllView.CategoryItem();
                                item.categoryId = category.id;
                                item.categoryName = category.name;
                                // The six fixed pretest ids go to the hot list. For example, id 52
                                // lands in hotCategories, and any id outside the six lands in
                                // categories.
                                if (WordbookCategoryHelper.isPretestCategory(category)) {
                                    showGroup.hotCategories.add(item);
                                } else {
                                    showGroup.categories.add(item);
                                }
                            }
                        }
                        view.showCategories(showGroup);
                        // Only initStatus 0 counts as a new user; any other value gives false.
                        isNewUser = data.init.initStatus == 0;
                        logInfo("is new user: " + isNewUser);
                        view.hideIndicator();
                        view.stopLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        super.onFailure(error);
                        view.showFailureIndicator();
                        ErrorToaster.showErrorToast(error);
                    }
                }));
    }

    /**
     * This pairs the two zip results so a single handler receives both.
     */
    private static class InitAndGroups {
        private Init init;
        private List<WordbookGroup> groups;

        private InitAndGroups(Init init, List<WordbookGroup> groups) {
            this.init = init;
            this.groups = groups;
        }
    }

    /**
     * This pairs a wordbook page with its category's pretest wordbooks. pretestWordbooks is null
     * when the server answered status code 1.
     */
    private static class WordBookInfo extends Model {
        private WordbookPage wordbookPage;
        private PretestWordbooks pretestWordbooks;

        private WordBookInfo(WordbookPage wordbookPage,
                             PretestWordbooks pretestWordbooks) {
            this.wordbookPage = wordbookPage;
            this.pretestWordbooks = pretestWordbooks;
        }
    }

    private static void logInfo(String info) {
        Log.d("WordbookAll", info);
    }
}
