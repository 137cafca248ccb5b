/*
 * Drives word search: onCreate wires the view's events and registers routes, suggestions are
 * fetched as input changes, and exact lookups end by handing a VocabularyDefinition to the
 * ResultHandler presenter. English text goes through fetchVocabulary and then fetchLearnRecords,
 * while text made only of characters in the range u4e00 to u9fa5 goes through fetchChineseWords
 * and skips learn records. Network calls subscribe on the io scheduler and deliver on the main
 * thread, and each subscription is passed to addSubscription. The fields subscription, lastQuery
 * and vocabularies carry state between calls: lastQuery lets an input equal to the last lookup
 * skip one suggestion fetch, and vocabularies caches looked-up words so the SearchModel route can
 * show one again by content.
 */
package com.solvilix.words.search.lookup.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.HttpRespException;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.words.model.Interpretation;
import com.solvilix.bay.biz.words.model.LearnRecord;
import com.solvilix.bay.biz.words.model.Vocabulary;
import com.solvilix.biz.common.api.LearnRecordApi.LearnData;
import com.solvilix.biz.common.api.V3VocabularyApi;
import com.solvilix.biz.common.api.V3VocabularyApi.VocData;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.words.common.model.FuzzyWord;
import com.solvilix.words.common.model.VocabularyDefinition;
import com.solvilix.words.convert.LearnRecordConverter;
import com.solvilix.words.convert.VocabularyConverter;
import com.solvilix.words.search.lookup.model.WordLookupModel;
import com.solvilix.words.search.lookup.view.SearchWordLookupView;
import com.solvilix.words.search.lookup.view.SearchWordLookupViewImpl;
import com.solvilix.words.search.thiz.presenter.ResultHandler;
import com.solvilix.words.search.thiz.presenter.SearchModel;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WordLookupPresenter extends SBMvpPresenter<WordLookupModel, SearchWordLookupView> implements LookupPresenter {
    /**
     * Set in onCreate and nulled in onDestroy; onDismiss, the DismissCallback route and
     * showSuggestions check it for null before use.
     */
    private SearchWordLookupViewImpl view;
    /**
     * Holds only the latest suggestion request; the lookups keep their subscriptions in locals, so
     * unsubscribing this cancels a pending suggestion fetch but not an exact lookup.
     */
    private Subscription subscription;
    /**
     * Text of the most recent lookup, compared with the input in onRetry; handleError resets it to
     * null.
     */
    private String lastQuery;
    /**
     * Words from the current lookup, cleared at the start of lookupWord and filled by successful
     * English or Chinese results.
     */
    private List<Vocabulary> vocabularies = new ArrayList<>();

    @Override
    protected void onCreate() {
        view = (SearchWordLookupViewImpl) getView(SearchWordLookupView.class);
        view.setEventListener(new LookupEventListener() {
            @Override
            public void onRetry() {
                // Cancelling the pending suggestion fetch keeps an older response from replacing
                // newer suggestions.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                String text = view.getInputText();
                // After a lookup of "apple", an onRetry that sees "apple" only clears lastQuery,
                // so a later onRetry with the same text does fetch suggestions.
                if (TextUtils.equals(lastQuery, text)) {
                    lastQuery = null;
                } else {
                    loadSuggestions(text);
                }
            }

            @Override
            public void onLookupText() {
                lookupWord(view.getInputText());
            }

            @Override
            public void onLookupSelected() {
                lookupWord(view.getSelectedWord());
            }

            @Override
            public void onDismiss() {
                if (view != null) {
                    view.setFuzzyContainerVisible(false);
                    view.finishRefresh();
                    view.hideKeyboard();
                }
            }
        });
        // Lets other presenters start a lookup for a given text, ending any refresh indicator
        // first.
        addRoute(new SearchTextCallback() {
            @Override
            public Void create(String pair) {
                view.finishRefresh();
                lookupWord(pair);
                return null;
            }
        });
        addRoute(new DismissCallback() {
            @Override
            public Boolean create(Void result) {
                // Returns the view's result, or false once onDestroy has nulled the view.
                return view != null && view.setFuzzyContainerVisible(false);
            }
        });
        addRoute(new SearchModel() {
            @Override
            public Void create(Search search) {
                // Every cached entry whose content matches triggers showVocabulary, so duplicate
                // entries start one learn-record fetch each.
                for (Vocabulary vocabulary : vocabularies) {
                    if (search.content.equals(vocabulary.getContent())) {
                        showVocabulary(vocabulary.getContent(), vocabulary);
                    }
                }

                return null;
            }
        });
    }

    private void loadSuggestions(String text) {
        // Flattens the result list, keeps at most the first five items and collects them back into
        // one list: 8 results become 5, and an empty result still reaches onSuccess as an empty
        // list. Because observeOn comes first, the flattening runs on the main thread.
        subscription = getModel().fetchSuggestions(text).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<List<VocData>, Observable<VocData>>() {
            @Override
            public Observable<VocData> call(List<VocData> vocData) {
                return Observable.from(vocData);
            }
        }).take(5).toList().subscribe(new SBRespHandler<List<VocData>>() {
            @Override
            public void onSuccess(List<VocData> vocDatas) {
                showSuggestions(vocDatas);
            }

            public void showSuggestions(List<VocData> vocDatas) {
                // This local shadows the field, so suggestion results never enter the cache the
                // SearchModel route searches.
                List<Vocabulary> vocabularies = new ArrayList<>();
                for (VocData vocData : vocDatas) {
                    Vocabulary vocabulary = VocabularyConverter.toVocabulary(vocData);
                    // Words the converter returns as null are dropped, so fewer than five rows can
                    // appear.
                    if (vocabulary != null) {
                        vocabularies.add(vocabulary);
                    }
                }

                List<FuzzyWord> data = new ArrayList<>();
                for (Vocabulary vocabulary : vocabularies) {
                    data.add(toFuzzyWord(vocabulary));
                }

                if (view != null) {
                    view.showFuzzyWords(data);
                }
            }

            @Override
            public void onFailure(RespException error) {
                // A suggestion failure only shows a toast; lastQuery and the loading state are
                // left untouched.
                ErrorToaster.showErrorToast(error);
            }
        });

        addSubscription(subscription);
    }

    public void onPrepare() {

    }

    private void lookupWord(final String text) {
        // The cache is cleared before the empty check, so even an empty lookup drops previously
        // cached words.
        vocabularies.clear();

        // Recorded before the empty check, so an empty lookup also replaces lastQuery.
        lastQuery = text;

        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Only the suggestion request is cancelled; an earlier lookup still in flight can still
        // deliver its result.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        view.showLoading();
        if (isChinese(text)) {
            lookupChinese(text);
        } else {
            lookupEnglish(text);
        }
    }

    private boolean isChinese(String text) {
        // matches() needs the whole string in the range: "苹果" is Chinese, while "苹果a" or text with
        // spaces goes down the English path.
        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
        Matcher m = pattern.matcher(text);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    private void lookupChinese(final String text) {
        Subscription s = getModel().fetchChineseWords(text)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<V3VocabularyApi.VocData>>() {
                    @Override
                    public void onSuccess(List<VocData> vocDataList) {
                        handleVocDataList(vocDataList);
                    }

                    public void handleVocDataList(List<VocData> vocList) {
                        // Loading is hidden here because the Chinese path does not pass through
                        // showVocabulary.
                        view.dismissLoading();

                        List<Vocabulary> sinceVocabularies = new ArrayList<>();
                        for (VocData vocData : vocList) {
                            Vocabulary vocabulary = VocabularyConverter.toVocabulary(vocData);
                            if (vocabulary != null) {
                                sinceVocabularies.add(vocabulary);
                            }
                        }
                        // Appended to the cache that lookupWord cleared for this query.
                        vocabularies.addAll(sinceVocabularies);

                        // ResultHandler is looked up when the result arrives; if none is
                        // registered, the words are cached but nothing is shown.
                        ResultHandler resultHandler = getPresenter(ResultHandler.class);
                        if (resultHandler != null) {
                            // Each word gets an entry without a learn record; an empty result
                            // still delivers a definition with an empty defines list.
                            VocabularyDefinition vocabularyDefinition = buildDefinitions(sinceVocabularies);
                            resultHandler.create(new ResultHandler.ResultPair(vocabularyDefinition, text));
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        handleError(text, error);
                    }
                });

        addSubscription(s);
    }

    private void lookupEnglish(final String text) {
        Subscription s = getModel().fetchVocabulary(text)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<VocData>() {
                    @Override
                    public void onSuccess(VocData vocData) {
                        handleVocData(vocData);
                    }

                    public void handleVocData(VocData vocData) {
                        // A response that converts to null only hides loading, with no result and
                        // no toast.
                        Vocabulary sinceVocabulary = VocabularyConverter.toVocabulary(vocData);
                        if (sinceVocabulary == null) {
                            view.dismissLoading();
                            return;
                        }
                        vocabularies.add(sinceVocabulary);
                        // Loading stays visible here; showVocabulary shows it again and hides it
                        // once the learn records arrive.
                        showVocabulary(text, sinceVocabulary);

                    }

                    @Override
                    public void onFailure(RespException error) {
                        handleError(text, error);
                    }
                });

        addSubscription(s);
    }

    private void showVocabulary(final String text, final Vocabulary vocabulary) {
        view.showLoading();
        Subscription fetchRecordSubscription = getModel().fetchLearnRecords(vocabulary.getNumberId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<LearnData>>() {
                    @Override
                    public void onSuccess(List<LearnData> learnDatas) {
                        handleLearnRecords(learnDatas);
                    }

                    public void handleLearnRecords(List<LearnData> learnDatas) {
                        LearnRecord learnRecord = null;
                        // Only the first learn record is used; a null or empty list gives a null
                        // record and the word is still shown.
                        if (learnDatas != null && !learnDatas.isEmpty()) {
                            learnRecord = LearnRecordConverter.toLearnRecord(learnDatas.get(0));
                        }

                        // Suggestions are hidden before the result is handed on.
                        view.setFuzzyContainerVisible(false);
                        view.dismissLoading();

                        ResultHandler resultHandler = getPresenter(ResultHandler.class);
                        if (resultHandler != null) {
                            VocabularyDefinition vocabularyDefinition = buildRecordDefinition(vocabulary, learnRecord);
                            resultHandler.create(new ResultHandler.ResultPair(vocabularyDefinition, text));
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // A learn-record failure goes through handleError with the searched text,
                        // so the word itself is not shown.
                        handleError(text, error);
                    }
                });

        addSubscription(fetchRecordSubscription);
    }

    /**
     * Resetting lastQuery lets the next onRetry with the same input fetch suggestions. An HTTP 404
     * shows a toast naming the searched text, and any other error uses the shared error toast.
     */
    private void handleError(final String text, RespException error) {
        view.dismissLoading();
        lastQuery = null;

        if (error instanceof HttpRespException && ((HttpRespException) error).getHttpCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            // Locale.US fixes the formatting rules regardless of the device locale.
            Toast.makeText(AppContextHolder.getContext(), String.format(Locale.US, "未找到单词: %s", text), Toast.LENGTH_LONG).show();
        } else {
            ErrorToaster.showErrorToast(error);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the view is dropped; the callbacks that check view for null stop touching it after
        // this.
        view = null;
    }

    /**
     * 构造含学习记录的释义
     */
    private VocabularyDefinition buildRecordDefinition(final Vocabulary vocabulary, final LearnRecord learnRecord) {
        // Wraps one word together with its learn record in a single-entry definition; this is the
        // only path where a learn record reaches toSearch.
        VocabularyDefinition vocabularyDefinition = new VocabularyDefinition();
        vocabularyDefinition.defines = new ArrayList<>();
        vocabularyDefinition.defines.add(VocabularyConverter.toSearch(AppContextHolder.getContext(), vocabulary, learnRecord));

        return vocabularyDefinition;
    }

    /**
     * 构造释义
     */
    private VocabularyDefinition buildDefinitions(List<Vocabulary> vocabularies) {
        // Builds one entry per word, each passed to toSearch with a null learn record; an empty
        // list gives an empty defines list.
        VocabularyDefinition vocabularyDefinition = new VocabularyDefinition();
        vocabularyDefinition.defines = new ArrayList<>();
        for (Vocabulary vocabulary : vocabularies) {
            vocabularyDefinition.defines.add(VocabularyConverter.toSearch(AppContextHolder.getContext(), vocabulary, null));
        }

        return vocabularyDefinition;
    }

    /**
     * The word comes from the vocabulary content, and the definition is the text of the first
     * CN-language content in the first interpretation. When there is no interpretation, no content
     * or no CN entry, define keeps FuzzyWord's default.
     */
    private FuzzyWord toFuzzyWord(Vocabulary vocabulary) {
        FuzzyWord fuzzyWord = new FuzzyWord();
        fuzzyWord.word = vocabulary.getContent();
        List<Interpretation> interpretationList = vocabulary.getInterpretationList();
        if (interpretationList != null && !interpretationList.isEmpty()) {
            List<Interpretation.Content> summaryList = interpretationList.get(0).getContentList();
            if (summaryList != null && !summaryList.isEmpty()) {
                for (Interpretation.Content content : summaryList) {
                    if (content.getLanguage() == Interpretation.Content.Language.CN) {
                        fuzzyWord.define = content.getText();
                        break;
                    }
                }
            }
        }

        return fuzzyWord;
    }
}
