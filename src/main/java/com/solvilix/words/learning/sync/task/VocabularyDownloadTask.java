/*
 * Downloads vocabulary entries that VocabularyRepo lacks for the current user and stores them. The
 * constructor copies a map from numeric id to string id. doSync finds the numeric ids missing from
 * the repo and requests their string ids in one call. Each returned item is converted with
 * VocabularyConverter and then into the words.common Vocabulary model, and the results are saved.
 * A failed request is retried through the shared canRetry budget, and doSync returns success as it
 * stands once subscribe returns.
 */
package com.solvilix.words.learning.sync.task;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.words.model.Interpretation;
import com.solvilix.bay.biz.words.model.Pronunciation;
import com.solvilix.bay.biz.words.model.Vocabulary;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.V3VocabularyApi;
import com.solvilix.biz.common.api.client.VocabularyClient;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.AudioAddresses;
import com.solvilix.biz.common.model.Pronunciations;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.words.convert.VocabularyConverter;
import com.solvilix.words.learning.cache.VocabularyRepo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VocabularyDownloadTask extends BaseSyncTask {

    /**
     * Captured at construction, so a later user change does not affect which repo entries are read
     * or written.
     */
    private long userId;
    /**
     * Private copy keyed by numeric id. A null argument gives an empty copy, and doSync then
     * downloads nothing.
     */
    private Map<Long, String> idStrById;

    public VocabularyDownloadTask(Context context, Map<Long, String> idStrById) {
        super(context);
        userId = UserStore.getUserId(context);

        this.idStrById = new HashMap<>();
        if (idStrById != null) {
            this.idStrById.putAll(idStrById);
        }
    }

    @Override
    public boolean doSync() throws Exception {
        downloadVocabularies();
        return success;
    }

    /**
     * Each attempt re-checks cancellation and recomputes the missing ids, so entries saved in the
     * meantime are not requested again.
     */
    private void downloadVocabularies() {
        if (!isCancelled()) {
            List<Long> ids = findUncachedIds();
            if (ids.isEmpty()) {
                log("dowloand vocabulary cached");
            } else {
                log("dowloand vocabulary start");
                List<String> idStrs = new ArrayList<>();
                for (Long id : ids) {
                    // Every id comes from this map's keys, so the lookup finds an entry, though
                    // its value is null if the caller stored null.
                    idStrs.add(idStrById.get(id));
                }
                VocabularyClient.getInstance(context).getVocabularies(idStrs).subscribe(new SBRespHandler<List<V3VocabularyApi.VocData>>() {
                    @Override
                    public void onSuccess(List<V3VocabularyApi.VocData> response) {
                        List<Vocabulary> vocabularies = new ArrayList<>();
                        // Items the converter returns null for are dropped, as are null results of
                        // convertVocabulary below, so fewer entries than requested may be saved.
                        for (V3VocabularyApi.VocData data : response) {
                            Vocabulary model = VocabularyConverter.toVocabulary(data);
                            if (model != null) {
                                vocabularies.add(model);
                            }
                        }

                        List<com.solvilix.words.common.model.Vocabulary> resultVocabularies = new ArrayList<>();
                        for (Vocabulary vocabulary : vocabularies) {
                            com.solvilix.words.common.model.Vocabulary oldVocabulary = convertVocabulary(vocabulary);
                            if (oldVocabulary != null) {
                                resultVocabularies.add(oldVocabulary);
                            }
                        }
                        VocabularyRepo.getInstance().saveVocabularies(userId, resultVocabularies);
                        log("dowloand vocabulary finished");
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Re-enters downloadVocabularies. This allows at most two retries, shared
                        // with every other canRetry call of this task.
                        if (canRetry()) {
                            downloadVocabularies();
                        } else {
                            success = false;
                            log("dowloand vocabulary failured");
                            handleError(error);
                        }
                    }
                });
            }
        }
    }

    /**
     * Observable.from with no scheduler emits synchronously, so ids is complete when returned. The
     * filter keeps keys for which VocabularyRepo has no entry under userId, in the map's iteration
     * order.
     */
    private List<Long> findUncachedIds() {
        final List<Long> ids = new ArrayList<>();
        rx.Observable.from(idStrById.keySet())
                .filter(new rx.functions.Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long id) {
                        return !VocabularyRepo.getInstance().hasVocabulary(userId, id);
                    }
                })
                .subscribe(new rx.functions.Action1<Long>() {
                    @Override
                    public void call(Long id) {
                        ids.add(id);
                    }
                });
        return ids;
    }

    /**
     * Returns null only for a null input; otherwise every field below is filled from the
     * vocabulary's interpretations.
     */
    @Nullable
    private com.solvilix.words.common.model.Vocabulary convertVocabulary(Vocabulary vocabulary) {
        com.solvilix.words.common.model.Vocabulary oldVocabulary = null;
        if (vocabulary != null) {
            oldVocabulary = new com.solvilix.words.common.model.Vocabulary();
            oldVocabulary.id = vocabulary.getNumberId();
            oldVocabulary.idStr = vocabulary.getId();
            oldVocabulary.content = vocabulary.getContent();
            oldVocabulary.senseId = 0;

            // Pronunciations come from the first interpretation only, so an empty interpretation
            // list throws IndexOutOfBoundsException. When several pronunciations share a type, the
            // last one wins.
            Interpretation interpretation = vocabulary.getInterpretationList().get(0);

            AudioType audioType = BdcSettingStore.getAudioType(context);
            List<Pronunciation> prons = interpretation.getPronunciationList();

            // A UK or US entry may be missing; its fields are then left unset. audioName is set
            // only for the UK and US audio types.
            if (prons != null && !prons.isEmpty()) {
                Pronunciation ukPron = null;
                Pronunciation usPron = null;

                for (Pronunciation pron : prons) {
                    if (pron.getType() == Pronunciation.Type.UK) {
                        ukPron = pron;
                    } else if (pron.getType() == Pronunciation.Type.US) {
                        usPron = pron;
                    }
                }

                if (audioType == AudioType.UK && ukPron != null) {
                    oldVocabulary.audioName = ukPron.getAudio().getName();
                } else if (audioType == AudioType.US && usPron != null) {
                    oldVocabulary.audioName = usPron.getAudio().getName();
                }

                // Phonetic symbols, and audio URL lists copied into new ArrayLists, are kept for
                // both accents whatever the audio-type setting.
                AudioAddresses audioAddresses = new AudioAddresses();
                Pronunciations pronunciations = new Pronunciations();
                if (ukPron != null) {
                    audioAddresses.uk = new ArrayList<>(ukPron.getAudio().getUrlList());
                    pronunciations.uk = ukPron.getPhoneticSymbol();
                }
                if (usPron != null) {
                    audioAddresses.us = new ArrayList<>(usPron.getAudio().getUrlList());
                    pronunciations.us = usPron.getPhoneticSymbol();
                }
                oldVocabulary.audioAddresses = audioAddresses;
                oldVocabulary.pronunciations = pronunciations;
            }

            // Any interpretation whose dictionary code matches one of these two sets the matching
            // flag; other codes leave both flags false.
            for (Interpretation inter : vocabulary.getInterpretationList()) {
                if ("ncyli".equals(inter.getDictionary())) {
                    oldVocabulary.hasCollinsDefn = true;
                } else if ("kckpa".equals(inter.getDictionary())) {
                    oldVocabulary.hasOxfordDefn = true;
                }
            }

            List<com.solvilix.words.common.model.Vocabulary.Definition> enDefinitions = new ArrayList<>();
            List<com.solvilix.words.common.model.Vocabulary.Definition> cnDefinitions = new ArrayList<>();

            // When either flag is set, each interpretation with exactly one content gets an extra
            // empty CN content, so a lone English definition also yields an empty Chinese one.
            // This modifies the vocabulary's own content lists.
            if (oldVocabulary.hasCollinsDefn || oldVocabulary.hasOxfordDefn) {
                for (Interpretation inter : vocabulary.getInterpretationList()) {
                    List<Interpretation.Content> contents = inter.getContentList();
                    if (contents != null && contents.size() == 1) {
                        Interpretation.Content content = new Interpretation.Content();
                        content.setText("");
                        content.setLanguage(Interpretation.Content.Language.CN);
                        contents.add(content);
                    }
                }
            }

            fillDefinitions(vocabulary.getInterpretationList(), oldVocabulary, enDefinitions, cnDefinitions);

            com.solvilix.words.common.model.Vocabulary.WordsDefinitions definitions = oldVocabulary.new WordsDefinitions();
            definitions.en = enDefinitions;
            definitions.cn = cnDefinitions;
            oldVocabulary.definitions = definitions;
            // The sense count is the number of English definitions, including those from padded
            // interpretations.
            oldVocabulary.numSense = enDefinitions.size();
        }
        return oldVocabulary;
    }

    /**
     * Turns every EN or CN content of every interpretation into a Definition tagged with that
     * interpretation's part of speech, keeping list order. Contents in any other language are
     * skipped.
     */
    private static void fillDefinitions(List<Interpretation> interps,
                                        com.solvilix.words.common.model.Vocabulary oldVocabulary,
                                        List<com.solvilix.words.common.model.Vocabulary.Definition> enDefinitions,
                                        List<com.solvilix.words.common.model.Vocabulary.Definition> cnDefinitions) {
        for (Interpretation interp : interps) {
            for (Interpretation.Content content : interp.getContentList()) {
                if (content.getLanguage() == Interpretation.Content.Language.EN) {
                    com.solvilix.words.common.model.Vocabulary.Definition definition = oldVocabulary.new Definition();
                    definition.defn = content.getText();
                    definition.pos = interp.getPartOfSpeech();
                    enDefinitions.add(definition);
                } else if (content.getLanguage() == Interpretation.Content.Language.CN) {
                    com.solvilix.words.common.model.Vocabulary.Definition definition = oldVocabulary.new Definition();
                    definition.defn = content.getText();
                    definition.pos = interp.getPartOfSpeech();
                    cnDefinitions.add(definition);
                }
            }
        }
    }
}
