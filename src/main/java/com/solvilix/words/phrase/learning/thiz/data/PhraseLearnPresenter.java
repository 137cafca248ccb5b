/*
 * Runs a phrase-learning session over a queue of phrase keys, loading each phrase's user state and
 * content through PhraseDataSource and wrapping it in a LearningItem. Each item's state machine
 * calls back into one shared callback, which turns the current item into self-test, listening,
 * choice, detail or hint screens on the PhraseLearningView. startLearning resets all session state
 * and bulk-loads the keys; next() then walks the queue, re-queuing unfinished items and fetching
 * on demand any key not yet held. Items left behind are pushed onto a history stack that undo()
 * and redo() walk, and every screen receives fresh CommonData counters. Rx work is observed on the
 * Android main thread and each subscription is handed to the view to bind.
 */
package com.solvilix.words.phrase.learning.thiz.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.PhraseUserState;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.UserPhrase;
import com.solvilix.words.common.model.UserPhraseResult;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.phrase.learning.thiz.model.PhraseModel;
import com.solvilix.words.phrase.learning.thiz.presenter.LearningPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.math.RandomUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhraseLearnPresenter {

    /**
     * Counters and the most recently left vocabulary sent with every screen; a new instance is
     * built by buildCommonData for each call.
     */
    public static class CommonData {
        public int numToday;
        public int numFinished;
        public int numStage2;
        public int numStage3;
        public int numStage4;

        public Vocabulary prevVocabulary;
    }

    /**
     * Passes a LearningItem's data to the view without its state machine; fields are the item's
     * own references, so examples is the item's list, not a new copy.
     */
    public static class ItemSnapshot {
        public UserPhrase userPhrase;
        public Vocabulary vocabulary;
        public List<Example> examples;
        public Roots roots;
        public Affix affix;

        public ItemSnapshot(LearningItem item) {
            this.userPhrase = item.userPhrase;
            this.vocabulary = item.vocabulary;
            this.examples = item.examples;
            this.roots = item.roots;
            this.affix = item.affix;
        }
    }

    /**
     * One answer option in the choice screen; equality and hash use only optionId, the vocabulary
     * id, so the same vocabulary from two items counts as one option.
     */
    public static class ChoiceItem {
        public String text;
        public boolean isRight;
        public Long optionId;

        public ChoiceItem(String text, boolean isRight, long optionId) {
            this.text = text;
            this.isRight = isRight;
            this.optionId = optionId;
        }

        @Override
        public int hashCode() {
            return optionId.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ChoiceItem)) {
                return false;
            }
            ChoiceItem other = (ChoiceItem) obj;
            return optionId.longValue() == other.optionId.longValue();
        }
    }

    /**
     * Implemented by the screen host; the presenter calls it from main-thread callbacks and passes
     * it every subscription to bind.
     */
    public interface PhraseLearningView {
        PhraseModel getModel();

        void showSelftest(ItemSnapshot data, CommonData commonData);

        void showListening(ItemSnapshot data, CommonData commonData);

        void showChoice(ItemSnapshot data, List<ChoiceItem> options, CommonData commonData);

        void showDetail(ItemSnapshot data, CommonData commonData);

        void showHint(ItemSnapshot data, CommonData commonData, boolean isDefinitionPart);

        void showHistory(ItemSnapshot data, CommonData commonData);

        void bindSubscription(Subscription subscription);

        void onStart();

        void onFinish();

        void onLoadingStart();

        void onLoadingEnd();

        void onLoadFailed();

        void onEmpty();
    }

    /**
     * Keys still to show, with index 0 next; duplicates are allowed and list removals by key drop
     * only the first match.
     */
    private List<String> pendingKeys = new ArrayList<>();
    /**
     * Overwritten from the loaded user state; numFinished is also incremented each time a choice
     * is answered.
     */
    private int numToday;
    private int numFinished;

    /**
     * Null until the first next(); may name a key whose item is not loaded yet.
     */
    private String currentPhraseKey;
    /**
     * Every loaded item by key, including finished and stage-4 ones; it is also the pool for
     * distractors and stage counts.
     */
    private Map<String, LearningItem> phraseItems = new HashMap<>();

    /**
     * Items left via next(), most recent on top; undoStack receives what undo() pops, so an item
     * is in at most one of the two.
     */
    private Stack<LearningItem> history = new Stack<>();
    private Stack<LearningItem> undoStack = new Stack<>();

    /**
     * Kept so a new bulk or single load can cancel the previous one of the same kind.
     */
    private Subscription loadSubscription = null;
    private Subscription currentSubscription = null;

    private PhraseLearningView view = null;
    private PhraseResultHelper resultHelper;
    private PhraseDataSource dataSource;

    /**
     * Shared by every LearningItem; each method renders currentItem(), so it assumes the calling
     * state machine belongs to the current item.
     */
    private LearningPresenter.LearningView callback = new LearningPresenter.LearningView() {

        @Override
        public void showSelftest() {
            ItemSnapshot itemData = new ItemSnapshot(currentItem());
            view.showSelftest(itemData, buildCommonData());
        }

        @Override
        public void showListening() {
            ItemSnapshot item = new ItemSnapshot(currentItem());
            view.showListening(item, buildCommonData());
        }

        @Override
        public void showChoice() {
            ItemSnapshot item = new ItemSnapshot(currentItem());

            // The correct definition goes first; three distractors are added below, giving four
            // options.
            List<ChoiceItem> choices = new ArrayList<>();
            ChoiceItem rightItem = pickDefinition(currentItem(), true);
            choices.add(rightItem);

            List<ChoiceItem> wrongItems = new ArrayList<>();
            // The loop also visits the current item, so its own definition lands in wrongItems and
            // is taken out next.
            for (LearningItem li : phraseItems.values()) {
                ChoiceItem wrongItem = pickDefinition(li, false);
                if (wrongItem != null) {
                    wrongItems.add(wrongItem);
                }
            }
            // List.remove drops only the first option with the same vocabulary id as the right
            // answer.
            wrongItems.remove(rightItem);

            // not enough phrases loaded: fill up with fixed distractors
            if (wrongItems.size() < 3) {
                long[] SAMPLE_OPTION_IDS = new long[]{18183, 18191, 18194, 22586};
                String[] SAMPLE_OPTIONS = new String[]{"广告", "敏捷, 活泼, 乐意", "消除 （恐惧、疑虑）", "不在现场证明"};
                for (int i = 0; i < SAMPLE_OPTION_IDS.length; i++) {
                    wrongItems.add(new ChoiceItem(SAMPLE_OPTIONS[i], false, SAMPLE_OPTION_IDS[i]));
                }
                wrongItems.remove(rightItem);
            }
            // Shuffle before taking three so distractors vary, then shuffle all four so the
            // correct answer's position is random.
            Collections.shuffle(wrongItems);
            choices.addAll(wrongItems.subList(0, 3));
            Collections.shuffle(choices);

            view.showChoice(item, choices, buildCommonData());
        }

        // Prefers the cn definition at vocab.senseId, falls back to the first non-empty one, and
        // returns null when the list is missing or none has text. Example: senseId 5 with two
        // definitions is out of range, so index 0 is used if non-empty.
        private ChoiceItem pickDefinition(LearningItem itemData, boolean isRight) {
            Vocabulary vocab = itemData.vocabulary;
            int senseIndex = (int) vocab.senseId;
            if (vocab.definitions == null || vocab.definitions.cn == null) {
                return null;
            }
            if (senseIndex >= 0 && senseIndex < vocab.definitions.cn.size()) {
                Vocabulary.Definition defn = vocab.definitions.cn.get(senseIndex);
                if (defn != null && !TextUtils.isEmpty(defn.defn)) {
                    return new ChoiceItem(defn.defn, isRight, vocab.id);
                }
            }
            for (int i = 0; i < vocab.definitions.cn.size(); i++) {
                Vocabulary.Definition defn = vocab.definitions.cn.get(i);
                if (defn != null && !TextUtils.isEmpty(defn.defn)) {
                    return new ChoiceItem(defn.defn, isRight, vocab.id);
                }
            }
            return null;
        }

        @Override
        public void showDetail(boolean known) {
            // The result is recorded before the detail screen appears, using the stage the state
            // machine holds at that moment.
            saveResult(known);

            ItemSnapshot item = new ItemSnapshot(currentItem());
            view.showDetail(item, buildCommonData());
        }

        @Override
        public void showHint(boolean listening) {
            ItemSnapshot item = new ItemSnapshot(currentItem());
            view.showHint(item, buildCommonData(), listening);
        }

        @Override
        public void showChoiceAnswered() {
            numFinished++;
        }

    };

    /**
     * The data source's host routes model lookups and new subscriptions back through this
     * presenter to the view.
     */
    public PhraseLearnPresenter(@NonNull PhraseLearningView v) {
        view = v;

        resultHelper = new PhraseResultHelper();
        dataSource = new PhraseDataSource(new PhraseDataSource.PhraseHost() {
            @Override
            public PhraseModel getLearningModel() {
                return getModel();
            }

            @Override
            public void addSubscription(Subscription s) {
                PhraseLearnPresenter.this.addSubscription(s);
            }
        });

    }

    /**
     * Null both before the first next() and while the current key's item is still being fetched.
     */
    private LearningItem currentItem() {
        return currentPhraseKey == null ? null : phraseItems.get(currentPhraseKey);
    }

    /**
     * Clears every queue, stack, map and stored result before queuing, so a repeated call starts a
     * new session; the first retry after a failed load waits 1000 ms.
     */
    public void startLearning(List<String> phrases) {
        log("start init");

        numToday = 0;
        numFinished = 0;
        currentPhraseKey = null;
        pendingKeys.clear();
        history.clear();
        undoStack.clear();
        phraseItems.clear();
        resultHelper.clear();

        addToPending(phrases);
        loadUserPhrases(phrases, 1000);
    }

    private void addToPending(List<String> phrases) {
        for (String phraseKey : phrases) {
            pendingKeys.add(phraseKey);
        }
    }

    /**
     * Cancels any running bulk load, then fetches the user state, copies its counters and only
     * then loads the phrases. Each loaded batch goes through saveUserPhrases, and a failure
     * schedules retryUnloaded with the current delay.
     */
    private void loadUserPhrases(final List<String> phrases, final long delay) {
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }

        loadSubscription = dataSource.loadUserState()
                .flatMap(new Func1() {

                    @Override
                    public Object call(Object o) {
                        PhraseUserState state = (PhraseUserState) o;
                        return loadForState(state);
                    }

                    public rx.Observable<List<PhraseDataSource.PhraseBundle>> loadForState(PhraseUserState state) {
                        numFinished = state.numFinished;
                        numToday = state.numToday;

                        return dataSource.loadPhrases(phrases);
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler() {
                    // Stays true until a batch holds a phrase still to learn; it gates both
                    // onStart() and onEmpty(). A reload after the session has started begins false.
                    private boolean pendingLoad = currentPhraseKey == null;

                    @Override
                    public void onSuccess(Object data) {
                        List<PhraseDataSource.PhraseBundle> bundles = (List<PhraseDataSource.PhraseBundle>) data;
                        handleBundles(bundles);
                    }

                    @Override
                    public void onCompleted() {
                        // Reports an empty session only when no loaded phrase was still to learn
                        // and every queued key was removed as finished or missing.
                        if (pendingLoad && pendingKeys.isEmpty()) {
                            view.onEmpty();
                        }
                    }

                    public void handleBundles(List<PhraseDataSource.PhraseBundle> bundles) {
                        pendingLoad = saveUserPhrases(bundles, pendingLoad);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.showErrorToast(error);
                        retryUnloaded(delay);
                    }
                });
        addSubscription(loadSubscription);
    }

    /**
     * Stores every bundle that has a user phrase; stage 4 or higher stays stored for counts and
     * distractors but leaves the queue, and bundles without one are just dequeued. Returns the
     * updated start flag. Example: stages 4, 1 and a missing user phrase store two items, keep one
     * key queued and fire onStart if still pending.
     */
    private boolean saveUserPhrases(List<PhraseDataSource.PhraseBundle> bundles, boolean pendingLoad) {
        boolean loadNext = false;
        for (PhraseDataSource.PhraseBundle data : bundles) {
            if (data.userPhrase != null) {
                LearningItem item = new LearningItem(data.phraseId, callback,
                        data.userPhrase, data.vocabulary, data.examples, data.roots, data.affix);
                phraseItems.put(item.phraseKey, item);
                log("write user phrase data. " + data.phraseId + " phrase id: " + data.userPhrase.phrase.id);

                if (item.userPhrase.stage >= 4) {
                    pendingKeys.remove(data.phraseId);
                } else {
                    loadNext = true;
                }
            } else {
                log("!!! remove user phrase data. " + data.phraseId);
                pendingKeys.remove(data.phraseId);
            }
        }
        if (pendingLoad && loadNext) {
            view.onStart();
            pendingLoad = false;
        }
        // Audio is requested for the whole batch, including bundles skipped above.
        dataSource.downloadAudio(bundles);
        return pendingLoad;
    }

    /**
     * Schedules a reload only when some queued key has no stored item yet; the delay passed on
     * doubles with each attempt.
     */
    private void retryUnloaded(final long delay) {
        // Example: a first failure with delay 1000 reloads after 1000 ms passing 2000, and a
        // second failure waits 2000 ms passing 4000.
        final List<String> unloadedKeys = new ArrayList<>();
        for (String phraseKey : pendingKeys) {
            if (phraseItems.get(phraseKey) == null) {
                unloadedKeys.add(phraseKey);
            }
        }
        if (!unloadedKeys.isEmpty()) {
            // retry later, doubling the delay each time
            addSubscription(AndroidSchedulers.mainThread()
                    .createWorker()
                    .schedule(new Action0() {
                        @Override
                        public void call() {
                            // Only the missing keys are reloaded; they stay in pendingKeys, since
                            // loadUserPhrases does not queue them again.
                            loadUserPhrases(unloadedKeys, delay * 2);
                        }
                    }, delay, TimeUnit.MILLISECONDS));
        }
    }

    /**
     * Does nothing without a current item; otherwise passes the user phrase id, the state
     * machine's current stage and the known flag to resultHelper and logs addRetention, 0 when
     * known and 1 otherwise.
     */
    private void saveResult(boolean known) {
        if (currentItem() != null) {
            LearningItem item = currentItem();
            UserPhraseResult result = new UserPhraseResult();
            result.id = item.userPhrase.id;
            result.stage = item.stateMachine.getStage();
            result.addRetention = known ? 0 : 1;
            resultHelper.recordResult(item.userPhrase.id, item.stateMachine.getStage(), known);
            log("< save result > id = " + result.id + " stage = " + result.stage + " addRetention = " + result.addRetention);
        }
    }

    /**
     * Ends the session only when the queue is empty and there is no current item or it is
     * finished; otherwise it advances to the queue head.
     */
    public void next() {
        final boolean noPending = pendingKeys.isEmpty();
        boolean noCurrent = currentItem() == null || currentItem().stateMachine.isFinished();
        if (noPending && noCurrent) {
            view.onFinish();
        } else {
            LearningItem item = currentItem();
            if (item != null) {
                // unfinished phrase goes back into the queue, a little later when the queue is long
                if (!item.stateMachine.isFinished()) {
                    // Unfinished items return to the end of a short queue, or at a random index
                    // from 10 to 19 in a longer one, clamped to the size. Example: 15 queued and
                    // nextInt giving 7 yields 17, clamped to 15, so the item is appended.
                    if (pendingKeys.size() < 10) {
                        pendingKeys.add(item.userPhrase.phrase.id);
                    } else {
                        int position = 10 + RandomUtils.nextInt(10);
                        if (position > pendingKeys.size()) {
                            position = pendingKeys.size();
                        }
                        pendingKeys.add(position, item.userPhrase.phrase.id);
                    }
                }
                // Every item left here goes to history, finished or not, and becomes the previous
                // vocabulary for later screens.
                history.push(item);
            }
            // Never empty at this point: with no other pending key, the current item is unfinished
            // and was just re-queued.
            currentPhraseKey = pendingKeys.remove(0);
            if (currentItem() != null) {
                startCurrentItem();
            } else {
                view.onLoadingStart();
                // The item is not loaded yet, so a loading state is shown while a single-phrase
                // fetch runs.
                loadNextPhrase();
            }
        }
    }

    /**
     * Cancels any running single load, then fetches currentPhraseKey. An empty result reports a
     * load failure, a missing user phrase skips ahead, and otherwise the item is stored and
     * started.
     */
    public void loadNextPhrase() {
        if (currentSubscription != null && !currentSubscription.isUnsubscribed()) {
            currentSubscription.unsubscribe();
            currentSubscription = null;
        }
        currentSubscription = dataSource.loadPhrase(currentPhraseKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        List<PhraseDataSource.PhraseBundle> bundles = (List<PhraseDataSource.PhraseBundle>) data;
                        handleLoaded(bundles);
                    }

                    public void handleLoaded(List<PhraseDataSource.PhraseBundle> bundles) {
                        if (bundles == null || bundles.isEmpty()) {
                            view.onLoadFailed();
                        } else {
                            view.onLoadingEnd();
                            if (bundles.get(0).userPhrase == null) {
                                // currentItem() is null here because nothing was stored for this
                                // key, so next() neither re-queues nor records it and simply takes
                                // the next key.
                                next();
                            } else {
                                PhraseDataSource.PhraseBundle data = bundles.get(0);
                                LearningItem item = new LearningItem(data.phraseId, callback,
                                        data.userPhrase, data.vocabulary, data.examples, data.roots, data.affix);
                                phraseItems.put(item.phraseKey, item);
                                startCurrentItem();
                            }
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.showErrorToast(error);
                        view.onLoadFailed();
                    }
                });
        addSubscription(currentSubscription);
    }

    /**
     * proceed() lets the state machine pick its next screen, which arrives through the shared
     * callback.
     */
    private void startCurrentItem() {
        if (currentItem() != null) {
            currentItem().stateMachine.proceed();
        }
    }

    /**
     * Stage counts cover every loaded item, finished ones included; stages other than 2, 3 and 4
     * are not counted. prevVocabulary is the vocabulary of the item on top of history.
     */
    private CommonData buildCommonData() {
        CommonData commonData = new CommonData();
        commonData.numToday = numToday;
        commonData.numFinished = numFinished;
        commonData.numStage2 = 0;
        commonData.numStage3 = 0;
        commonData.numStage4 = 0;
        for (LearningItem item : phraseItems.values()) {
            switch (item.stateMachine.getStage()) {
                case 2:
                    commonData.numStage2++;
                    break;
                case 3:
                    commonData.numStage3++;
                    break;
                case 4:
                    commonData.numStage4++;
                    break;
            }
        }

        if (!history.isEmpty()) {
            commonData.prevVocabulary = history.peek().vocabulary;
        } else {
            commonData.prevVocabulary = null;
        }

        log("build common data: " + commonData.numToday + "/" + commonData.numStage2 + "/" + commonData.numStage3 + "/" + commonData.numStage4);
        log("prev vocab: " + (commonData.prevVocabulary == null ? "null" : commonData.prevVocabulary.content));

        return commonData;
    }

    /**
     * Moves the newest history item onto undoStack and shows it as history; the current item and
     * its state machine are untouched.
     */
    public void undo() {
        if (!history.isEmpty()) {
            LearningItem item = history.pop();
            undoStack.push(item);

            ItemSnapshot snapshot = new ItemSnapshot(item);
            view.showHistory(snapshot, buildCommonData());
        }
    }

    /**
     * Moves one item back to history and shows the next undone item if any remains; once undoStack
     * empties, the current item's state machine is reset. Example: history A,B, two undos, then a
     * redo shows B and a second redo resets the current item.
     */
    public void redo() {
        if (!undoStack.isEmpty()) {
            history.push(undoStack.pop());
            if (!undoStack.isEmpty()) {
                LearningItem item = undoStack.peek();
                ItemSnapshot snapshot = new ItemSnapshot(item);
                view.showHistory(snapshot, buildCommonData());
                return;
            }
        }
        if (currentItem() != null) {
            currentItem().stateMachine.reset();
        }
    }

    /**
     * Forwards to the current item's state machine; ignored when nothing is current.
     */
    public void markForget() {
        if (currentItem() != null) {
            currentItem().stateMachine.answerKnown();
        }
    }

    /**
     * Also forwards to the current state machine and is ignored when no item is current.
     */
    public void markRemember() {
        if (currentItem() != null) {
            currentItem().stateMachine.answerUnknown();
        }
    }

    private PhraseModel getModel() {
        return view.getModel();
    }

    /**
     * Subscriptions are only handed to the view to bind; none are kept in a list here.
     */
    private void addSubscription(Subscription s) {
        view.bindSubscription(s);
    }

    public PhraseResultHelper getResultHelper() {
        return resultHelper;
    }

    private void log(String message) {
        Log.d("Phrase", message);
    }

}
