/*
 * Converts a vocabulary record from the V3 vocabulary API into the app's Vocabulary model, and
 * converts that model into the Search model. toVocabulary merges English and Chinese definitions
 * into one Interpretation per sense id through addDefinitions, then attaches UK and US
 * pronunciations built by toPronunciation. toSearch reads the pronunciations of the first
 * interpretation, picks an audio name from the audio type in BdcSettingStore, sets two dictionary
 * flags, and flattens each interpretation's contents into English and Chinese definition lists
 * through fillDefinitions. Both public methods return null for null input, and toSearch can also
 * append entries to the content lists of the Vocabulary it is given.
 */
package com.solvilix.biz.specialized.training.common.converter;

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

/**
 * 单词接口返回数据的转换
 *
 */

public final class VocabularyConverter {

    /**
     * Returns null only for null input; raw fields that are empty or missing are left unset on the
     * result rather than given defaults.
     */
    @Nullable
    public static Vocabulary toVocabulary(V3VocabularyApi.VocData rawVoc) {
        if (rawVoc == null) {
            return null;
        }
        Vocabulary vocabulary = new Vocabulary();
        vocabulary.setId(rawVoc.id);
        vocabulary.setNumberId(rawVoc.idInt);
        // A non-empty refId becomes a stub Vocabulary that holds only that id; none of its other
        // fields are filled.
        if (!TextUtils.isEmpty(rawVoc.refId)) {
            Vocabulary refVoc = new Vocabulary();
            refVoc.setId(rawVoc.refId);
            vocabulary.setDifformSynonym(refVoc);
        }
        // An empty or null vocabType leaves the type unset, and any value other than the four
        // listed sets it to null; the check also keeps null out of the string switch, which would
        // throw.
        if (!TextUtils.isEmpty(rawVoc.vocabType)) {
            Vocabulary.Type type = null;
            switch (rawVoc.vocabType) {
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
        vocabulary.setContent(rawVoc.content);
        // Pronunciations are attached to interpretations, so when definitions is null the audios
        // are skipped too and the interpretation list stays unset.
        if (rawVoc.definitions != null) {
            List<Interpretation> interpretationList = new ArrayList<>();
            // Both addDefinitions calls share this map, so a sense id that appears in the English
            // and the Chinese lists yields a single Interpretation.
            Map<String, Interpretation> idInterpretationMap = new ArrayMap<>();
            // English is added first, so the list keeps each sense's first appearance in the
            // English list, followed by senses found only in the Chinese list; for example en [a,
            // b] and cn [b, c] give a, b, c.
            if (rawVoc.definitions.en != null) {
                addDefinitions(interpretationList, idInterpretationMap, rawVoc.definitions.en,
                        Interpretation.Content.Language.EN);
            }
            if (rawVoc.definitions.cn != null) {
                addDefinitions(interpretationList, idInterpretationMap, rawVoc.definitions.cn,
                        Interpretation.Content.Language.CN);
            }
            if (rawVoc.audios != null) {
            for (V3VocabularyApi.Audio audio : rawVoc.audios) {
                for (Interpretation interpretation : interpretationList) {
                    // An audio with an empty senseId applies to every interpretation; otherwise it
                    // applies only to the one with the same id. Each match gets a new list, so a
                    // later matching audio replaces what an earlier one set.
                    if (!TextUtils.isEmpty(audio.senseId) && !audio.senseId.equals(interpretation.getId())) {
                        continue;
                    }
                    List<Pronunciation> pronunciationList = new ArrayList<>();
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
            vocabulary.setInterpretationList(interpretationList);
        }
        return vocabulary;
    }

    /**
     * Wraps one raw audio entry: ipa becomes the phonetic symbol, and name and urls go into a new
     * Audio object.
     */
    @Nullable
    private static Pronunciation toPronunciation(V3VocabularyApi.AudioData audio, Pronunciation.Type type) {
        if (audio == null) {
            return null;
        }
        Pronunciation pronunciation = new Pronunciation();
        pronunciation.setType(type);
        pronunciation.setPhoneticSymbol(audio.ipa);
        Audio audioInfo = new Audio();
        audioInfo.setName(audio.name);
        audioInfo.setUrlList(audio.urls);
        pronunciation.setAudio(audioInfo);
        return pronunciation;
    }

    /**
     * Appends one Content per def to the Interpretation keyed by its senseId, creating and listing
     * a new Interpretation the first time an id is seen. Part of speech and dictionary are
     * overwritten by every def, so for a sense found in both lists the Chinese def's values
     * remain, because that list is processed second.
     */
    private static void addDefinitions(List<Interpretation> interpretationList,
                                       Map<String, Interpretation> idInterpretationMap,
                                       List<V3VocabularyApi.Def> defList,
                                       Interpretation.Content.Language language) {
        for (V3VocabularyApi.Def def : defList) {
            Interpretation interpretation;
            if (idInterpretationMap.containsKey(def.senseId)) {
                interpretation = idInterpretationMap.get(def.senseId);
            } else {
                interpretation = new Interpretation();
                idInterpretationMap.put(def.senseId, interpretation);
                interpretationList.add(interpretation);
            }
            interpretation.setId(def.senseId);
            interpretation.setPartOfSpeech(def.pos);
            interpretation.setDictionary(def.dictId);
            // The content list is created only once per interpretation and written back, so later
            // defs for the same sense append to it.
            List<Interpretation.Content> contentList = interpretation.getContentList();
            if (contentList == null) {
                contentList = new ArrayList<>();
            }
            Interpretation.Content content = new Interpretation.Content();
            content.setLanguage(language);
            content.setText(def.def);
            contentList.add(content);
            interpretation.setContentList(contentList);
        }
    }

    /**
     * Builds a Search from a converted Vocabulary; context is used only to read the preferred
     * audio type.
     */
    @Nullable
    public static Search toSearch(Context context, Vocabulary vocabulary, @Nullable LearnRecord record) {
        if (vocabulary == null) {
            return null;
        }
        Search search = new Search();
        search.id = vocabulary.getNumberId();
        search.idStr = vocabulary.getId();
        search.content = vocabulary.getContent();
        List<Interpretation> interpretationList = vocabulary.getInterpretationList() != null
                ? vocabulary.getInterpretationList() : new ArrayList<Interpretation>();
        // Only the first interpretation's pronunciations are used; with no interpretations both
        // stay null and the audio fields below are left empty.
        Interpretation firstInterpretation = interpretationList.isEmpty() ? null : interpretationList.get(0);
        AudioType audioType = BdcSettingStore.getAudioType(context);
        Pronunciation pronunciationUk = null;
        Pronunciation pronunciationUs = null;
        if (firstInterpretation != null && firstInterpretation.getPronunciationList() != null) {
        // If several pronunciations share a type, the last one in the list is kept.
        for (Pronunciation pronunciation : firstInterpretation.getPronunciationList()) {
            if (pronunciation.getType() == Pronunciation.Type.UK) {
                pronunciationUk = pronunciation;
            } else if (pronunciation.getType() == Pronunciation.Type.US) {
                pronunciationUs = pronunciation;
            }
        }
        }
        // audioName is set only when the preferred type has a pronunciation, with no fallback to
        // the other accent; a UK preference with only a US entry leaves it unset.
        if (audioType == AudioType.UK && pronunciationUk != null) {
            search.audioName = pronunciationUk.getAudio().getName();
        } else if (audioType == AudioType.US && pronunciationUs != null) {
            search.audioName = pronunciationUs.getAudio().getName();
        }
        // Each accent's url list is copied into a new ArrayList; an accent without a pronunciation
        // leaves its field unassigned.
        AudioAddresses audioAddressesValue = new AudioAddresses();
        if (pronunciationUk != null) {
            audioAddressesValue.uk = new ArrayList<>(pronunciationUk.getAudio().getUrlList());
        }
        if (pronunciationUs != null) {
            audioAddressesValue.us = new ArrayList<>(pronunciationUs.getAudio().getUrlList());
        }
        search.audioAddresses = audioAddressesValue;
        Pronunciations pronunciationsValue = new Pronunciations();
        pronunciationsValue.uk = pronunciationUk == null ? null : pronunciationUk.getPhoneticSymbol();
        pronunciationsValue.us = pronunciationUs == null ? null : pronunciationUs.getPhoneticSymbol();
        search.pronunciations = pronunciationsValue;
        for (Interpretation interpretation : interpretationList) {
            // Any interpretation whose dictionary equals one of these literals sets the matching
            // flag; other values leave both flags unchanged.
            if ("ncyli".equals(interpretation.getDictionary())) {
                search.hasCollinsDefn = true;
            } else if ("kckpa".equals(interpretation.getDictionary())) {
                search.hasOxfordDefn = true;
            }
        }
        List<Search.Definition> definitionListEn = new ArrayList<>();
        List<Search.Definition> definitionListCn = new ArrayList<>();
        // When either flag is set, each interpretation with exactly one content gets an empty
        // Chinese content appended, so the Chinese list gets an entry for that sense. This writes
        // into the Vocabulary's own lists, and because the check is size == 1, a second call does
        // not append again.
        if (search.hasCollinsDefn || search.hasOxfordDefn) {
            for (Interpretation interpretation : interpretationList) {
                List<Interpretation.Content> contentList = interpretation.getContentList();
                if (contentList != null && contentList.size() == 1) {
                    Interpretation.Content content = new Interpretation.Content();
                    content.setText("");
                    content.setLanguage(Interpretation.Content.Language.CN);
                    contentList.add(content);
                }
            }
        }
        // English and Chinese entries are collected in interpretation order.
        fillDefinitions(interpretationList, search, definitionListEn, definitionListCn);
        Search.WordsDefinitions definitionsValue = search.new WordsDefinitions();
        definitionsValue.en = definitionListEn;
        definitionsValue.cn = definitionListCn;
        search.definitions = definitionsValue;
        // numSense counts English entries, so a sense with only Chinese content is not counted and
        // a sense with two English texts counts twice.
        search.numSense = definitionListEn.size();
        // Without a record, learningId is -1 and retention keeps its default.
        if (record == null) {
            search.learningId = -1;
        } else {
            search.learningId = record.getLearningId();
            search.retention = record.getRetention();
        }
        return search;
    }

    /**
     * Copies each content into the English or Chinese list together with its interpretation's part
     * of speech; contents in any other language are dropped. Every interpretation is expected to
     * have a non-null content list.
     */
    private static void fillDefinitions(List<Interpretation> interpretationList,
                                        Search search,
                                        List<Search.Definition> definitionListEn,
                                        List<Search.Definition> definitionCn) {
        for (Interpretation interpretation : interpretationList) {
            for (Interpretation.Content content : interpretation.getContentList()) {
                if (content.getLanguage() == Interpretation.Content.Language.EN) {
                    Search.Definition definition = search.new Definition();
                    definition.defn = content.getText();
                    definition.pos = interpretation.getPartOfSpeech();
                    definitionListEn.add(definition);
                } else if (content.getLanguage() == Interpretation.Content.Language.CN) {
                    Search.Definition definition = search.new Definition();
                    definition.defn = content.getText();
                    definition.pos = interpretation.getPartOfSpeech();
                    definitionCn.add(definition);
                }
            }
        }
    }
}
