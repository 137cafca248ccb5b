/*
 * Turns phrase ids into PhraseBundle lists by chaining calls on the PhraseModel that the host
 * supplies, and queues the audio those bundles refer to for download. loadPhrases and loadPhrase
 * pass id lists through loadUserPhrases, which pairs each id with its UserPhrase. They then go
 * through loadPhraseDetails, which fetches vocabularies, examples, roots and affixes by vocabulary
 * id and hands them to combineDetails to be zipped into bundles. Roots and affixes found along the
 * way are also written to RootsCache and AffixCache under the model's user id. downloadAudio takes
 * finished bundles, gathers their UK and US audio into one DownloadItem list, runs a single
 * download on the IO scheduler and registers the subscription with the host.
 */
package com.solvilix.words.phrase.learning.thiz.data;

import android.support.annotation.NonNull;
import android.util.Log;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.model.Example;
import com.solvilix.words.common.media.download.DownloadHelper;
import com.solvilix.words.common.media.download.DownloadItem;
import com.solvilix.words.common.media.download.DownloadListener2;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.Phrase;
import com.solvilix.words.common.model.PhraseUserState;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.UserPhrase;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.learning.cache.AffixCache;
import com.solvilix.words.learning.cache.RootsCache;
import com.solvilix.words.phrase.common.util.PhraseFileUtil;
import com.solvilix.words.phrase.learning.thiz.model.PhraseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func5;
import rx.schedulers.Schedulers;

public class PhraseDataSource {
    /**
     * Only logs each download event under the "Phrase" tag, and downloadAudio passes this one
     * listener to its download, so download progress changes no state here.
     */
    private DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onUrlAttempt(DownloadItem downloadItem, String url) {
            Log.d("Phrase", "item start: " + url + " path = " + downloadItem.getPath());
        }

        @Override
        public void onItemSuccess(DownloadItem downloadItem) {
            Log.d("Phrase", "item completed!: " + downloadItem.getName());
        }

        @Override
        public void onItemFailed(DownloadItem downloadItem) {
            Log.d("Phrase", "item failed!: " + downloadItem.getName());
        }

        @Override
        public void onCompleted() {
            Log.d("Phrase", "download all completed.");
        }
    };
    /**
     * Set once in the constructor; getModel and addSubscription read through it on every call, so
     * the model is asked of the host each time rather than held here.
     */
    private PhraseHost host;

    /**
     * What the data source needs from its owner: the model every load goes through, and a place to
     * hand the subscription that downloadAudio creates.
     */
    interface PhraseHost {
        PhraseModel getLearningModel();

        void addSubscription(Subscription subscription);
    }

    /**
     * One result row per requested id. examples starts empty and is never null; vocabulary, roots
     * and affix stay null when the id had no UserPhrase or the lookups found nothing for its
     * vocabulary id.
     */
    public class PhraseBundle {
        Affix affix;
        List<Example> examples = new ArrayList();
        String phraseId;
        Roots roots;
        UserPhrase userPhrase;
        Vocabulary vocabulary;
    }

    /**
     * Pairs a requested id with the UserPhrase the model returned for it, or with null when the
     * model returned none.
     */
    private class PhraseEntry {
        String phraseId;
        UserPhrase userPhrase;
    }

    private PhraseModel getModel() {
        return this.host.getLearningModel();
    }

    private void addSubscription(Subscription subscription) {
        this.host.addSubscription(subscription);
    }

    public PhraseDataSource(@NonNull PhraseHost phraseHost) {
        this.host = phraseHost;
    }

    /**
     * Passes straight through to the model; no batching or caching is added here.
     */
    public Observable<PhraseUserState> loadUserState() {
        return getModel().getPhraseUserState();
    }

    /**
     * Wraps the model's loadUserPhrases so the result follows the request, not the response: one
     * entry per id in list, in list order, even for ids the model did not return. For ids [a, b]
     * and a response holding only b, the result is [a with null, b with its UserPhrase].
     */
    private Observable<List<PhraseEntry>> loadUserPhrases(final List<String> list) {
        return getModel().loadUserPhrases(list).map(new Func1<List<UserPhrase>, List<PhraseEntry>>() {
            @Override
            public List<PhraseEntry> call(List<UserPhrase> userPhrases) {
                // Indexed by phrase id; if the response holds two UserPhrases with the same id,
                // the later one wins.
                Map hashMap = new HashMap();
                for (UserPhrase userPhrase : userPhrases) {
                    hashMap.put(userPhrase.phrase.id, userPhrase);
                }
                List<PhraseEntry> arrayList = new ArrayList();
                for (String str : list) {
                    PhraseEntry phraseEntry = new PhraseEntry();
                    phraseEntry.phraseId = str;
                    if (hashMap.containsKey(str)) {
                        phraseEntry.userPhrase = (UserPhrase) hashMap.get(str);
                    } else {
                        phraseEntry.userPhrase = null;
                    }
                    arrayList.add(phraseEntry);
                }
                return arrayList;
            }
        });
    }

    /**
     * Fetches four kinds of detail for one batch, all keyed by the vocabulary id of each entry's
     * phrase, and zips them with the entries. Entries without a UserPhrase add no id but still
     * come out as bundles.
     */
    private Observable<List<PhraseBundle>> loadPhraseDetails(List<PhraseEntry> list) {
        return Observable.just(list).concatMap(new Func1<List<PhraseEntry>, Observable<List<PhraseBundle>>>() {
            @Override
            public Observable<List<PhraseBundle>> call(List<PhraseEntry> list) {
                // Only entries with a UserPhrase contribute, and repeated vocabulary ids are kept,
                // so the same id can be requested more than once.
                List arrayList = new ArrayList();
                for (PhraseEntry phraseEntry : list) {
                    if (phraseEntry.userPhrase != null) {
                        arrayList.add(Long.valueOf(phraseEntry.userPhrase.phrase.vocabularyId));
                    }
                }
                // The entries are wrapped as a one-item Observable so they can be the first source
                // of the zip and reach the combiner alongside the lookups.
                Observable entries = Observable.just(list);
                Observable vocabularies = PhraseDataSource.this.getModel().loadVocabularies(arrayList);
                Observable examples = PhraseDataSource.this.getModel().loadExamples(arrayList);
                Observable roots = PhraseDataSource.this.getModel().loadRoots(arrayList);
                return PhraseDataSource.this.combineDetails(entries, vocabularies, examples, roots, PhraseDataSource.this.getModel().loadAffixes(arrayList));
            }
        });
    }

    /**
     * Zip pairs the nth emission of each source, so with the one-item entries source the result
     * emits at most once, after all five sources have produced a value. If any source completes
     * without emitting, no bundles come out.
     */
    private Observable<List<PhraseBundle>> combineDetails(Observable<List<PhraseEntry>> entries, Observable<List<Vocabulary>> vocabularies, Observable<List<Example>> examples, Observable<Map<Long, Map<String, Roots>>> roots, Observable<Map<Long, Map<String, Affix>>> affixes) {
        return Observable.zip(entries, vocabularies, examples, roots, affixes, new Func5<List<PhraseEntry>, List<Vocabulary>, List<Example>, Map<Long, Map<String, Roots>>, Map<Long, Map<String, Affix>>, List<PhraseBundle>>() {
            @Override
            public List<PhraseBundle> call(List<PhraseEntry> list, List<Vocabulary> list2, List<Example> list3, Map<Long, Map<String, Roots>> map, Map<Long, Map<String, Affix>> map2) {
                // Vocabularies indexed by their id for the lookups in buildBundle.
                HashMap hashMap = new HashMap();
                for (Vocabulary vocabulary : list2) {
                    hashMap.put(vocabulary.id, vocabulary);
                }
                // Examples grouped by vocabulary id, each group keeping the order the examples
                // arrived in.
                HashMap hashMap2 = new HashMap();
                for (Example example : list3) {
                    if (!hashMap2.containsKey(example.vocabularyId)) {
                        hashMap2.put(example.vocabularyId, new ArrayList());
                    }
                    ((List) hashMap2.get(example.vocabularyId)).add(example);
                }
                // Each vocabulary id maps to a map of Roots. Only the first value that map's
                // iteration yields is kept, and its id is overwritten with the vocabulary id, so
                // bundles and the cache both see the vocabulary id. Ids whose inner map is empty
                // get no Roots.
                HashMap hashMap3 = new HashMap();
                for (Long l : map.keySet()) {
                    List arrayList = new ArrayList(((Map) map.get(l)).values());
                    if (arrayList.size() > 0) {
                        ((Roots) arrayList.get(0)).id = l.longValue();
                        hashMap3.put(l, arrayList.get(0));
                    }
                }
                // This write sits inside the zip function, so it runs each time this Observable is
                // subscribed and produces a result, before any bundle is built.
                RootsCache.getInstance().saveAll(PhraseDataSource.this.getModel().getUser().userId, new ArrayList(hashMap3.values()));
                // Same selection as for Roots: the first Affix per vocabulary id, its id
                // overwritten with the vocabulary id, then saved to AffixCache.
                HashMap hashMap4 = new HashMap();
                for (Long l2 : map2.keySet()) {
                    List arrayList = new ArrayList(((Map) map2.get(l2)).values());
                    if (arrayList.size() > 0) {
                        ((Affix) arrayList.get(0)).id = l2.longValue();
                        hashMap4.put(l2, arrayList.get(0));
                    }
                }
                AffixCache.getInstance().saveAll(PhraseDataSource.this.getModel().getUser().userId, new ArrayList(hashMap4.values()));
                // One bundle per entry, in entry order, so the output lines up with the ids of the
                // batch.
                List<PhraseBundle> arrayList2 = new ArrayList();
                for (PhraseEntry buildBundle : list) {
                    arrayList2.add(buildBundle(buildBundle, hashMap, hashMap2, hashMap3, hashMap4));
                }
                return arrayList2;
            }

            // Looks up every detail by the phrase's vocabulary id, and the maps return null for
            // ids with nothing found. Examples are copied into the bundle's own list rather than
            // sharing the grouped list.
            private PhraseBundle buildBundle(PhraseEntry phraseEntry, HashMap<Long, Vocabulary> hashMap, HashMap<Long, List<Example>> hashMap2, HashMap<Long, Roots> hashMap3, HashMap<Long, Affix> hashMap4) {
                PhraseBundle phraseBundle = new PhraseBundle();
                phraseBundle.phraseId = phraseEntry.phraseId;
                phraseBundle.userPhrase = phraseEntry.userPhrase;
                // Entries whose UserPhrase or its phrase is null keep just the id, the null
                // UserPhrase and an empty examples list.
                if (!(phraseEntry.userPhrase == null || phraseEntry.userPhrase.phrase == null)) {
                    long vocabularyId = phraseBundle.userPhrase.phrase.vocabularyId;
                    phraseBundle.vocabulary = hashMap.get(Long.valueOf(vocabularyId));
                    if (hashMap2.get(Long.valueOf(vocabularyId)) != null) {
                        phraseBundle.examples.addAll(hashMap2.get(Long.valueOf(vocabularyId)));
                    }
                    phraseBundle.roots = hashMap3.get(Long.valueOf(vocabularyId));
                    phraseBundle.affix = hashMap4.get(Long.valueOf(vocabularyId));
                }
                return phraseBundle;
            }
        });
    }

    /**
     * Batches run one after another; concatMap keeps batch order, so the Observable emits one
     * bundle list per batch in input order. For 120 ids the batches are [0,7), [7,57), [57,107)
     * and [107,120), giving four emissions.
     */
    public Observable<List<PhraseBundle>> loadPhrases(List<String> list) {
        int i = 7;
        List arrayList = new ArrayList();
        // The first batch holds up to 7 ids, the rest are loaded in batches of 50
        if (list.size() <= 7) {
            // An empty list still forms one empty batch and is sent to the model as such.
            arrayList.add(list);
        } else {
            // subList returns views of the caller's list, so that list must not be structurally
            // changed while the batches are still loading.
            arrayList.add(list.subList(0, 7));
            while (i < list.size()) {
                int next = i + 50;
                arrayList.add(list.subList(i, Math.min(next, list.size())));
                i = next;
            }
        }
        return Observable.from(arrayList).concatMap(new Func1<List<String>, Observable<List<PhraseEntry>>>() {
            @Override
            public Observable<List<PhraseEntry>> call(List<String> list) {
                return loadUserPhrases(list);
            }

            public Observable<List<PhraseEntry>> loadUserPhrases(List<String> list) {
                return PhraseDataSource.this.loadUserPhrases(list);
            }
        }).concatMap(new Func1<List<PhraseEntry>, Observable<List<PhraseBundle>>>() {
            @Override
            public Observable<List<PhraseBundle>> call(List<PhraseEntry> list) {
                return loadDetails(list);
            }

            public Observable<List<PhraseBundle>> loadDetails(List<PhraseEntry> list) {
                return PhraseDataSource.this.loadPhraseDetails(list);
            }
        });
    }

    /**
     * Same two-step pipeline as loadPhrases with a single batch of one id. It yields a one-bundle
     * list whose bundle has a null UserPhrase when the model returned none.
     */
    public Observable<List<PhraseBundle>> loadPhrase(String str) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add(str);
        return Observable.just(arrayList).concatMap(new Func1<List<String>, Observable<List<PhraseEntry>>>() {
            @Override
            public Observable<List<PhraseEntry>> call(List<String> list) {
                return loadUserPhrases(list);
            }

            public Observable<List<PhraseEntry>> loadUserPhrases(List<String> list) {
                return PhraseDataSource.this.loadUserPhrases(list);
            }
        }).concatMap(new Func1<List<PhraseEntry>, Observable<List<PhraseBundle>>>() {
            @Override
            public Observable<List<PhraseBundle>> call(List<PhraseEntry> list) {
                return loadDetails(list);
            }

            public Observable<List<PhraseBundle>> loadDetails(List<PhraseEntry> list) {
                return PhraseDataSource.this.loadPhraseDetails(list);
            }
        });
    }

    /**
     * Drops null items and items with an empty URL list, so each queued item carries at least one
     * URL.
     */
    private void addDownloadItem(List<DownloadItem> list, DownloadItem downloadItem) {
        if (list != null && downloadItem != null && !downloadItem.getUrlList().isEmpty()) {
            list.add(downloadItem);
        }
    }

    /**
     * Builds one bundle's download list as UK/US pairs: each vocabulary example, each sentence of
     * the phrase, the phrase itself, then the vocabulary when present. Each group goes into the
     * directory getPhraseDirPath gives for that group's number. A bundle with 3 examples, 2
     * sentences and a vocabulary yields at most 3×2 + 2×2 + 2 + 2 = 14 items; a bundle without a
     * UserPhrase yields none.
     */
    private List<DownloadItem> collectDownloadItems(PhraseBundle phraseBundle) {
        List<DownloadItem> arrayList = new ArrayList();
        if (phraseBundle.userPhrase != null) {
            for (Example example : phraseBundle.examples) {
                DownloadItem createItem = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 1), example.getAudioNameUK(), example.audioAddresses.uk);
                DownloadItem createItem2 = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 1), example.getAudioNameUS(), example.audioAddresses.us);
                addDownloadItem(arrayList, createItem);
                addDownloadItem(arrayList, createItem2);
            }
            for (Phrase.Sentence sentence : phraseBundle.userPhrase.phrase.examples) {
                DownloadItem createItem = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 2), sentence.audioUk, sentence.audioUrls.uk);
                DownloadItem createItem2 = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 2), sentence.audioUs, sentence.audioUrls.us);
                addDownloadItem(arrayList, createItem);
                addDownloadItem(arrayList, createItem2);
            }
            DownloadItem createItem = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 3), phraseBundle.userPhrase.phrase.audioUk, phraseBundle.userPhrase.phrase.audioUrls.uk);
            DownloadItem createItem2 = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 3), phraseBundle.userPhrase.phrase.audioUs, phraseBundle.userPhrase.phrase.audioUrls.us);
            addDownloadItem(arrayList, createItem);
            addDownloadItem(arrayList, createItem2);
            if (phraseBundle.vocabulary != null) {
                createItem = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 4), phraseBundle.vocabulary.getAudioNameUK(), phraseBundle.vocabulary.audioAddresses.uk);
                createItem2 = DownloadHelper.createItem(PhraseFileUtil.getPhraseDirPath(AppContextHolder.getContext(), 4), phraseBundle.vocabulary.getAudioNameUS(), phraseBundle.vocabulary.audioAddresses.us);
                addDownloadItem(arrayList, createItem);
                addDownloadItem(arrayList, createItem2);
            }
        }
        return arrayList;
    }

    /**
     * Flattens the audio of all bundles, in bundle order, into one list; toList waits until every
     * bundle is processed, so a single downloadItems call covers the whole set. Work runs on the
     * IO scheduler, and the subscription goes to the host instead of being kept here. The result
     * and any error are discarded on the main thread, so progress shows only in downloadListener's
     * log lines.
     */
    public void downloadAudio(List<PhraseBundle> list) {
        addSubscription(Observable.from(list).map(new Func1<PhraseBundle, List<DownloadItem>>() {
            public List<DownloadItem> collectItems(PhraseBundle phraseBundle) {
                return PhraseDataSource.this.collectDownloadItems(phraseBundle);
            }

            @Override
            public List<DownloadItem> call(PhraseBundle phraseBundle) {
                return collectItems(phraseBundle);
            }
        }).concatMap(new Func1<List<DownloadItem>, Observable<DownloadItem>>() {
            public Observable<DownloadItem> toItemObservable(List<DownloadItem> list) {
                return Observable.from(list);
            }

            @Override
            public Observable<DownloadItem> call(List<DownloadItem> list) {
                return toItemObservable(list);
            }
        }).toList().flatMap(new Func1<List<DownloadItem>, Observable<List<String>>>() {
            public Observable<List<String>> downloadAll(List<DownloadItem> list) {
                return DownloadHelper.downloadItems(list, PhraseDataSource.this.downloadListener);
            }

            @Override
            public Observable<List<String>> call(List<DownloadItem> list) {
                return downloadAll(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {
            // The strings downloadItems emits are received here and not used further.
            public void onDownloaded(List<String> list) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(List<String> list) {
                onDownloaded(list);
            }
        }));
    }
}
