/*
 * Downloads missing pronunciation audio for the words in the user's active wordlists. doSync takes
 * the active wordlist ids from the first wordbook returned. For each wordlist it loads the
 * vocabularies, keeps those whose audio file is missing, and hands them in batches to
 * AudioDownloadTask. A failing vocabulary batch or audio batch is skipped instead of ending the
 * sync, and doSync returns true whenever it returns normally.
 */
package com.solvilix.words.learning.sync.task;

import android.content.Context;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.words.common.StoragePaths;
import com.solvilix.words.common.api.service.BdcVocabularyApiService;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.MultiAudioAddr;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.UserWordbookPage;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.common.model.Wordlist;
import com.solvilix.words.common.storage.AudioFileNames;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 下载单词书音频
 *
 */
public class WordbookAudioSync extends BaseSyncTask {

    public WordbookAudioSync(Context context) {
        super(context);
    }

    @Override
    public boolean doSync() throws Exception {
        // Wordlists are processed one after another; each load feeds its own download.
        List<Long> wordlistIds = fetchActiveWordlistIds();
        for (Long wordlistId : wordlistIds) {
            List<Vocabulary> vocabularies = loadVocabularies(wordlistId);
            downloadAudios(vocabularies);
        }
        return true;
    }

    /**
     * Takes only the first wordbook from the first non-empty page and returns its active wordlist
     * ids; the list stays empty if no wordbook arrives.
     */
    private List<Long> fetchActiveWordlistIds() {
        final List<Long> ids = new ArrayList<>();
        WordbookService.getInstance(context)
                .fetchUserWordbooksKindOne(1, 1)
                .filter(new Func1<UserWordbookPage, Boolean>() {
                    @Override
                    public Boolean call(UserWordbookPage userWordbooks) {
                        return userWordbooks.objects != null && !userWordbooks.objects.isEmpty();
                    }
                }).flatMap(new Func1<UserWordbookPage, Observable<UserWordbook>>() {
                    @Override
                    public Observable<UserWordbook> call(UserWordbookPage userWordbooks) {
                        return Observable.from(userWordbooks.objects);
                    }
                }).take(1).subscribe(new SBRespHandler<UserWordbook>() {
                    @Override
                    public void onSuccess(UserWordbook ub) {
                        ids.addAll(ub.activeWordlistIds);
                    }
                });
        return ids;
    }

    private List<Vocabulary> loadVocabularies(long wordlistId) {
        final List<Vocabulary> vocabularies = new ArrayList<>();

        WordbookService.getInstance(context).fetchVocabularyByWordlistId(wordlistId)
                .flatMap(new Func1<Wordlist, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Wordlist wordlist) {
                        return Observable.from(wordlist.vocabularyIds);
                    }
                })
                .buffer(20)
                .flatMap(new Func1<List<Long>, Observable<List<Vocabulary>>>() {
                    // Vocabulary ids are requested in batches of 20; 45 ids make requests of 20,
                    // 20 and 5.
                    @Override
                    public Observable<List<Vocabulary>> call(List<Long> ids) {
                        return BdcVocabularyApiService.getInstance(context)
                                .getVocabulariesByIds(ids)
                                .onErrorReturn(new Func1<Throwable, List<Vocabulary>>() {
                                    @Override
                                    public List<Vocabulary> call(Throwable throwable) {
                                        // A failing batch becomes null, which the next filter
                                        // drops, so one bad request skips its words instead of
                                        // ending the whole stream.
                                        return null;
                                    }
                                });
                    }
                }).filter(new Func1<List<Vocabulary>, Boolean>() {
            @Override
            public Boolean call(List<Vocabulary> v) {
                return v != null && !v.isEmpty();
            }
        }).flatMap(new Func1<List<Vocabulary>, Observable<Vocabulary>>() {
            @Override
            public Observable<Vocabulary> call(List<Vocabulary> list) {
                return Observable.from(list);
            }
        }).filter(new Func1<Vocabulary, Boolean>() {
            @Override
            public Boolean call(Vocabulary vocabulary) {
                // 只留下缺失发音的单词
                return !audioExists(vocabulary.audioName);
            }
        }).toList().subscribe(new SBRespHandler<List<Vocabulary>>() {
            // toList gathers every vocabulary that survived the filters into one list, delivered
            // once.
            @Override
            public void onSuccess(List<Vocabulary> v) {
                vocabularies.addAll(v);
            }
        });
        return vocabularies;
    }

    private void downloadAudios(List<Vocabulary> vocabularies) {
        if (vocabularies == null || vocabularies.isEmpty()) {
            return;
        }
        // Read once so every batch uses the same accent; any type other than UK takes the US
        // addresses.
        final AudioType type = BdcSettingStore.getAudioType(context);
        Observable.from(vocabularies).map(new Func1<Vocabulary, MultiAudioAddr>() {
            @Override
            public MultiAudioAddr call(Vocabulary v) {
                MultiAudioAddr audio;
                if (type == AudioType.UK) {
                    audio = new MultiAudioAddr(v.audioName, type, v.audioAddresses.uk);
                } else {
                    audio = new MultiAudioAddr(v.audioName, type, v.audioAddresses.us);
                }
                return audio;
            }
        }).buffer(20).subscribe(new Action1<List<MultiAudioAddr>>() {
            @Override
            public void call(List<MultiAudioAddr> audioAddrs) {
                // Audio addresses go out in groups of 20, each handled by its own
                // AudioDownloadTask.
                downloadBatch(audioAddrs);
            }

            private void downloadBatch(List<MultiAudioAddr> audioAddrs) {
                try {
                    // An exception is printed and swallowed here, so later groups still download.
                    new AudioDownloadTask(context, audioAddrs).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Blank names count as present, so those words are filtered out before any download.
     */
    private boolean audioExists(String audioName) {
        if (StringUtils.isBlank(audioName)) {
            return true;
        }
        String audioFileName = AudioFileNames.getAudioFileName(context, audioName);
        File audioFile = StoragePaths.getStorageFile(audioFileName);
        return audioFile.exists();
    }

}
