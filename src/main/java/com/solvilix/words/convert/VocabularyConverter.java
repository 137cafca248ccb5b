/*
 * Converts V3 vocabulary data into the Vocabulary model, and that model into the Search display
 * object. toVocabulary uses a map keyed by sense id to merge English and Chinese definitions that
 * share a sense into one Interpretation, then attaches pronunciations from the audio list.
 * toSearch reads audio and phonetics from the first interpretation and flags two dictionary codes.
 * It then splits every interpretation's contents into English and Chinese definition lists. Last,
 * it adds the learning id and retention from an optional LearnRecord.
 */
package com.solvilix.words.convert;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.solvilix.bay.biz.words.model.Audio;
import com.solvilix.bay.biz.words.model.Interpretation;
import com.solvilix.bay.biz.words.model.LearnRecord;
import com.solvilix.bay.biz.words.model.Pronunciation;
import com.solvilix.bay.biz.words.model.Vocabulary;
import com.solvilix.biz.common.api.V3VocabularyApi;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.AudioAddresses;
import com.solvilix.biz.common.model.Pronunciations;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.utils.BdcSettingStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class VocabularyConverter {

    /**
     * @see V3VocabularyApi
     */
    @Nullable
    public static Vocabulary toVocabulary(V3VocabularyApi.VocData data) {
        if (data == null) {
            return null;
        }
        Vocabulary vocabulary = new Vocabulary();
        vocabulary.setId(data.id);
        vocabulary.setNumberId(data.idInt);
        // A non-empty refId adds a stub synonym Vocabulary that holds only that id. An empty or
        // null refId leaves the synonym unset.
        if (!TextUtils.isEmpty(data.refId)) {
            Vocabulary synonym = new Vocabulary();
            synonym.setId(data.refId);
            vocabulary.setDifformSynonym(synonym);
        }
        // Known vocabType strings map to their enum values. An unknown non-empty string sets the
        // type to null, and an empty string leaves the type unset.
        if (!TextUtils.isEmpty(data.vocabType)) {
            Vocabulary.Type type = null;
            switch (data.vocabType) {
                case "WORD":
                    type = Vocabulary.Type.WORD;
                    break;
                case "PHRASE":
                    type = Vocabulary.Type.PHRASE;
                    break;
                case "IDIOM":
                    type = Vocabulary.Type.IDIOM;
                    break;
                case "SLANG":
                    type = Vocabulary.Type.SLANG;
                    break;
            }
            vocabulary.setType(type);
        }
        vocabulary.setContent(data.content);
        // Without definitions the interpretation list is never set. Any audios are then ignored,
        // because audios attach only to interpretations.
        if (data.definitions != null) {
            List<Interpretation> interpretations = new ArrayList<Interpretation>();
            // English definitions are added before Chinese ones. Interpretations therefore keep
            // the order in which each sense id first appears, English senses first.
            ArrayMap<String, Interpretation> senseMap = new ArrayMap<String, Interpretation>();
            if (data.definitions.en != null) {
                addDefinitions(interpretations, senseMap, data.definitions.en, Interpretation.Content.Language.EN);
            }
            if (data.definitions.cn != null) {
                addDefinitions(interpretations, senseMap, data.definitions.cn, Interpretation.Content.Language.CN);
            }
            // A null data.audios sets no pronunciations. An audio with an empty senseId applies to
            // every interpretation. A later matching audio replaces the list an earlier one set.
            // For audios ["", "s2"], sense s2 ends with the second audio's pronunciations and the
            // other senses with the first.
            if (data.audios != null)
            for (V3VocabularyApi.Audio audio : data.audios) {
                for (Interpretation interpretation : interpretations) {
                    if (TextUtils.isEmpty(audio.senseId) || audio.senseId.equals(interpretation.getId())) {
                        List<Pronunciation> pronunciationList = new ArrayList<Pronunciation>();
                        // A side missing from the audio is skipped, so a list can hold only UK,
                        // only US, or nothing.
                        if (audio.uk != null) {
                            pronunciationList.add(toPronunciation(audio.uk, Pronunciation.Type.UK));
                        }
                        if (audio.us != null) {
                            pronunciationList.add(toPronunciation(audio.us, Pronunciation.Type.US));
                        }
                        interpretation.setPronunciationList(pronunciationList);
                    }
                }
            }
            vocabulary.setInterpretationList(interpretations);
        }
        return vocabulary;
    }

    // note: en, cn definitions might have same senseId
    private static void addDefinitions(List<Interpretation> interpretations,
                                       Map<String, Interpretation> senseMap,
                                       List<V3VocabularyApi.Def> definitions,
                                       Interpretation.Content.Language language) {
        // For each definition, the interpretation for its sense id is found, or created and added
        // to both the map and the list. Part of speech and dictionary are overwritten on each
        // pass, so the last definition for a sense wins. For example, an EN definition and a CN
        // definition for sense s1 give one interpretation with two contents, EN then CN, and the
        // part of speech from the CN definition.
        for (V3VocabularyApi.Def def : definitions) {
            Interpretation sense = senseMap.get(def.senseId);
            if (sense == null) {
                sense = new Interpretation();
                senseMap.put(def.senseId, sense);
                interpretations.add(sense);
            }
            sense.setId(def.senseId);
            sense.setPartOfSpeech(def.pos);
            sense.setDictionary(def.dictId);
            List<Interpretation.Content> contentList = sense.getContentList();
            // The content list is created on first use and set back on the sense on every pass.
            if (contentList == null) {
                contentList = new ArrayList<Interpretation.Content>();
            }
            Interpretation.Content content = new Interpretation.Content();
            content.setLanguage(language);
            content.setText(def.def);
            contentList.add(content);
            sense.setContentList(contentList);
        }
    }

    @Nullable
    private static Pronunciation toPronunciation(V3VocabularyApi.AudioData audio, Pronunciation.Type type) {
        // Null audio gives a null pronunciation. Otherwise the IPA becomes the phonetic symbol,
        // and the name and URLs go into a new Audio.
        if (audio == null) {
            return null;
        }
        Pronunciation pronunciation = new Pronunciation();
        pronunciation.setType(type);
        pronunciation.setPhoneticSymbol(audio.ipa);
        Audio audio1 = new Audio();
        audio1.setName(audio.name);
        audio1.setUrlList(audio.urls);
        pronunciation.setAudio(audio1);

        return pronunciation;
    }

    /**
     * @param learnRecord nullable
     */
    @Nullable
    public static Search toSearch(Context context, Vocabulary vocabulary, @Nullable LearnRecord learnRecord) {
        // Audio and phonetics come only from the first interpretation; a missing UK or US
        // pronunciation leaves its fields unset.
        if (vocabulary == null) {
            return null;
        }
        Search search = new Search();
        search.id = vocabulary.getNumberId();
        search.idStr = vocabulary.getId();
        search.content = vocabulary.getContent();
        // 只会取一个interpretation
        List<Interpretation> interpretations = vocabulary.getInterpretationList() != null
                ? vocabulary.getInterpretationList() : new ArrayList<Interpretation>();
        // A null or empty interpretation list gives no audio or phonetics. The later steps still
        // run, over an empty list.
        Interpretation interpretation = interpretations.isEmpty() ? null : interpretations.get(0);
        AudioType audioType = BdcSettingStore.getAudioType(context);
        Pronunciation ukPronunciation = null, usPronunciation = null;
        // A later pronunciation of a type replaces an earlier one, so the last UK and the last US
        // entries win.
        if (interpretation != null && interpretation.getPronunciationList() != null)
        for (Pronunciation pronunciation : interpretation.getPronunciationList()) {
            if (pronunciation.getType() == Pronunciation.Type.UK) {
                ukPronunciation = pronunciation;
            } else if (pronunciation.getType() == Pronunciation.Type.US) {
                usPronunciation = pronunciation;
            }
        }
        // audioName is set only when the setting is UK or US and that pronunciation exists.
        // Otherwise it stays unset.
        if (audioType == AudioType.UK && ukPronunciation != null) {
            search.audioName = ukPronunciation.getAudio().getName();
        } else if (audioType == AudioType.US && usPronunciation != null) {
            search.audioName = usPronunciation.getAudio().getName();
        }
        // AudioAddresses and Pronunciations are always attached, with null for a missing side. The
        // URL lists are copied into new ArrayLists.
        AudioAddresses audioAddresses = new AudioAddresses();
        if (ukPronunciation != null) {
            audioAddresses.uk = new ArrayList<String>(ukPronunciation.getAudio().getUrlList());
        }
        if (usPronunciation != null) {
            audioAddresses.us = new ArrayList<String>(usPronunciation.getAudio().getUrlList());
        }
        search.audioAddresses = audioAddresses;

        Pronunciations pronunciations = new Pronunciations();
        pronunciations.uk = ukPronunciation == null ? null : ukPronunciation.getPhoneticSymbol();
        pronunciations.us = usPronunciation == null ? null : usPronunciation.getPhoneticSymbol();
        search.pronunciations = pronunciations;

        // collins/oald definitions
        for (Interpretation sense : interpretations) {
            // Each flag is set when any interpretation's dictionary equals that flag's code. Other
            // dictionaries set neither flag.
            if ("ncyli".equals(sense.getDictionary())) {
                search.hasCollinsDefn = true;
            } else if ("kckpa".equals(sense.getDictionary())) {
                search.hasOxfordDefn = true;
            }
        }
        List<Search.Definition> enDefinitionList = new ArrayList<Search.Definition>();
        ArrayList<Search.Definition> cnDefinitionList = new ArrayList<Search.Definition>();
        // When either flag is set, each sense with exactly one content gets an empty CN content
        // appended to the list that getContentList returns. For example, take sense A with EN and
        // CN contents and sense B with EN only. The English list becomes [A, B] and the Chinese
        // list becomes [A, empty].
        if (search.hasCollinsDefn || search.hasOxfordDefn) {
            // 只有单条内容的义项补充一条空的 cn 内容
            for (Interpretation sense : interpretations) {
                List<Interpretation.Content> contentList = sense.getContentList();
                if (contentList != null && contentList.size() == 1) {
                    Interpretation.Content content = new Interpretation.Content();
                    content.setText("");
                    content.setLanguage(Interpretation.Content.Language.CN);
                    contentList.add(content);
                }
            }
        }
        addSearchDefinitions(interpretations, search, enDefinitionList, cnDefinitionList);
        Search.WordsDefinitions definitions = search.new WordsDefinitions();
        definitions.en = enDefinitionList;
        definitions.cn = cnDefinitionList;
        search.definitions = definitions;
        // numSense counts English contents, not interpretations, so a sense with two EN contents
        // counts twice.
        search.numSense = enDefinitionList.size();

        // 学习信息
        if (learnRecord == null) {
            // Without a learn record, learningId is -1 and retention keeps its default.
            search.learningId = -1L;
        } else {
            search.learningId = learnRecord.getLearningId();
            search.retention = learnRecord.getRetention();
        }

        return search;
    }

    /**
     * @param interpretations 义项列表
     * @param search          Search实例，用于内部类的构造
     * @param enList          英文义项
     * @param cnList          中文义项
     */
    private static void addSearchDefinitions(List<Interpretation> interpretations, Search search,
                                             List<Search.Definition> enList,
                                             List<Search.Definition> cnList) {
        // Each content goes to the list for its language, with its interpretation's part of
        // speech, in interpretation order and then content order. Contents in any other language
        // are dropped.
        for (Interpretation interpretation : interpretations) {
            for (Interpretation.Content content : interpretation.getContentList()) {
                if (content.getLanguage() == Interpretation.Content.Language.EN) {
                    Search.Definition definition = search.new Definition();
                    definition.defn = content.getText();
                    definition.pos = interpretation.getPartOfSpeech();
                    enList.add(definition);
                } else if (content.getLanguage() == Interpretation.Content.Language.CN) {
                    Search.Definition definition = search.new Definition();
                    definition.defn = content.getText();
                    definition.pos = interpretation.getPartOfSpeech();
                    cnList.add(definition);
                }
            }
        }
    }

}
