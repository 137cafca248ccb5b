/*
 * Shared presenter logic for a word panel: attach creates the API client, asks the subclass to
 * build the panel through bindListener, and wires panel events to learning, rating and lookup
 * calls. The lookups themselves are left to subclasses. Once a subclass has set vocabWrapper,
 * addToLearning and removeLearning change the learning state on the server and update the panel,
 * and loadExamples fetches sentences for the panel's sense view. All network work goes through one
 * WordSearchApi, which detach unsubscribes before calling release. Errors appear as toasts unless
 * the activity handles them itself.
 */
package com.solvilix.bay.biz.wordsearching.widget.presenter;

import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.words.model.Vocabulary;
import com.solvilix.bay.biz.wordsearching.widget.api.WordSearchApi;
import com.solvilix.bay.biz.wordsearching.widget.callback.ItemCallback;
import com.solvilix.bay.biz.wordsearching.widget.model.SentenceWrapper;
import com.solvilix.bay.biz.wordsearching.widget.model.VocabWrapper;
import com.solvilix.bay.biz.wordsearching.widget.panel2.BaseWordPanel;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.model.App;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class BasePresenter implements Presenter {

    protected WordSearchApi api;

    protected BaseWordPanel card;

    protected ItemCallback itemCallback;

    protected Vocabulary vocabulary;

    protected VocabWrapper vocabWrapper;

    protected BizActivity activity;

    protected String word;

    /**
     * A single list is handed to the panel, and each load replaces its contents rather than the
     * reference.
     */
    private List<SentenceWrapper> examples = new ArrayList<>();

    @Override
    public void attach(BizActivity activity, boolean showButton, ItemCallback itemCallback) {
        this.activity = activity;
        this.itemCallback = itemCallback;
        this.api = new WordSearchApi();
        // bindListener must assign card, since card is dereferenced right after it returns.
        bindListener(new BaseWordPanel.Listener() {
            @Override
            public void onPanelShown() {
                BasePresenter.this.addToLearning();
            }

            @Override
            public void onPanelHidden() {
                // Only removes when the wrapper holds a learning id other than -1.
                if (vocabWrapper != null && vocabWrapper.getLearningId() != -1L) {
                    BasePresenter.this.removeLearning(vocabWrapper.getLearningId());
                }
            }

            @Override
            public void onSearchFailed(String appName) {
                if (!StringUtils.isBlank(appName))
                    rateApp(appName);
            }

            @Override
            public void onTabChanged(int position, View textView, View lineView) {
                if (BasePresenter.this.itemCallback != null) {
                    BasePresenter.this.itemCallback.onItemClick(position, textView, lineView);
                }
            }

            @Override
            public void onOpenUrl(String url) {
                // The url string is passed on as the word to lookupQuietly.
                if (!StringUtils.isBlank(url))
                    lookupQuietly(url);
            }

            @Override
            public void onSearch(String word) {
                if (!StringUtils.isBlank(word))
                    lookupAndShow(word);
            }
        });
        card.setShowSearch(showButton);
    }

    @Override
    public void lookup(String word) {
        lookup(word, false);
    }

    @Override
    public void showCurrent() {
        displayCurrent();
    }

    /**
     * Sends the word id to loadProgress; on success it stores the returned object's "id" as the
     * learning id, if a learn record exists, and switches the panel from phonetic to translation.
     */
    public void addToLearning() {
        if (vocabWrapper != null) {
            api.loadProgress(activity, vocabWrapper.getId(), new WordSearchApi.ResultCallback<JsonElement>() {
                @Override
                public void onStart() {
                    activity.showLoading();
                }

                @Override
                public void onSuccess(JsonElement data) {
                    // Expects a JSON object with a numeric "id"; any other shape throws here.
                    JsonObject object = data.getAsJsonObject();
                    if (vocabWrapper.mLearnRecord != null) {
                        vocabWrapper.mLearnRecord.setLearningId(object.get("id").getAsLong());
                    }
                    if (card != null) {
                        card.setPhoneticVisible(false);
                        card.setTranslationVisible(true);
                    }
                    activity.dismissLoading();
                }

                @Override
                public void onError(RespException error) {
                    if (!activity.handleRespException(error)) {
                        activity.showToast(error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Counterpart of addToLearning for a given learning id: on success it hides the secondary area
     * and shows the translation.
     */
    protected void removeLearning(long learningId) {
        api.loadLearningData(activity, learningId, new WordSearchApi.ResultCallback<JsonElement>() {
            @Override
            public void onStart() {
                activity.showLoading();
            }

            @Override
            public void onSuccess(JsonElement data) {
                if (card != null) {
                    card.setSecondaryVisible(false);
                    card.setTranslationVisible(true);
                }
                activity.dismissLoading();
            }

            @Override
            public void onError(RespException error) {
                if (!activity.handleRespException(error)) {
                    activity.showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * Looks up the app list and opens the rate URL of the first app whose codeName matches; the
     * break stops the scan at that first match even when its URL is blank, and nothing opens if
     * none match.
     */
    protected void rateApp(final String codeName) {
        api.loadApps(activity, codeName, new WordSearchApi.ResultCallback<List<App>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<App> data) {
                for (App app : data) {
                    if (StringUtils.equals(app.codeName, codeName)) {
                        if (!StringUtils.isBlank(app.rateUrl))
                            card.openUrl(activity, app.rateUrl);
                        break;
                    }
                }
            }

            @Override
            public void onError(RespException error) {
                if (!activity.handleRespException(error)) {
                    activity.showToast(error.getMessage());
                }
            }
        });
    }

    /**
     * Fetches example sentences by the wrapper's string id and hands them, with the wrapper, to
     * the panel; does nothing until a vocab has been resolved.
     */
    protected void loadExamples() {
        if (vocabWrapper != null) {
            api.loadExampleSentences(activity, vocabWrapper.getIdStr(), new WordSearchApi.ResultCallback<List<SentenceWrapper>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(List<SentenceWrapper> data) {
                    examples.clear();
                    examples.addAll(data);
                    card.showSenses(vocabWrapper, examples);
                }

                @Override
                public void onError(RespException error) {
                    // Unlike the other calls, errors here skip handleRespException and go straight
                    // to a long toast.
                    Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Maps to itemCallback.onAddWord; WordSearchPresenter calls it once a lookup has an answer,
     * whether success or error.
     */
    protected void showLoading() {
        if (this.itemCallback != null) {
            itemCallback.onAddWord();
        }
    }

    /**
     * Maps to itemCallback.onRemoveWord; WordSearchPresenter calls it when a lookup starts.
     */
    protected void hideLoading() {
        if (this.itemCallback != null) {
            itemCallback.onRemoveWord();
        }
    }

    /**
     * Unsubscribes all API requests, then lets the subclass release its panel.
     */
    @Override
    public void detach() {
        api.unsubscribeAll();
        release();
    }

    /**
     * Must create card and pass this listener to it.
     */
    protected abstract void bindListener(BaseWordPanel.Listener listener);

    protected abstract void lookup(String word, boolean showAnyway);

    protected abstract void lookupAndShow(String word);

    protected abstract void displayCurrent();

    protected abstract void lookupQuietly(String word);

    protected abstract void release();
}
