/*
 * Converts a V3 vocabulary record into the Vocabulary model. toVocabulary copies the ids, the
 * content, the optional reference id and the word type. It then merges English and Chinese
 * definitions into one Interpretation per sense id through fillDefinitions, whose two calls share
 * one list and one map keyed by sense id. Pronunciations from the record's audio entries are then
 * attached to the matching interpretations through toPronunciation.
 */
package com.solvilix.bay.biz.wordsearching.widget.mapper;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.solvilix.bay.biz.words.model.Audio;
import com.solvilix.bay.biz.words.model.Interpretation;
import com.solvilix.bay.biz.words.model.Pronunciation;
import com.solvilix.bay.biz.words.model.Vocabulary;
import com.solvilix.biz.common.api.V3VocabularyApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 词义类 模型转换工具
 */
public final class VocabularyMapper {

    @Nullable
    public static Vocabulary toVocabulary(@Nullable V3VocabularyApi.VocData data) {
        if (data == null) {
            return null;
        }
        Vocabulary vocabulary = new Vocabulary();
        vocabulary.setId(data.id);
        vocabulary.setNumberId(Long.valueOf(data.idInt));
        // A non-empty refId becomes a Vocabulary that holds only that id, set through
        // setDifformSynonym.
        if (!TextUtils.isEmpty(data.refId)) {
            Vocabulary difSyn = new Vocabulary();
            difSyn.setId(data.refId);
            vocabulary.setDifformSynonym(difSyn);
        }
        // A type string other than WORD, PHRASE, IDIOM or SLANG still calls setType, with null. A
        // null or empty vocabType leaves the type untouched.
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
                default:
                    break;
            }
            vocabulary.setType(type);
        }
        vocabulary.setContent(data.content);
        // 解析发音和释义
        if (data.definitions != null) {
            List<Interpretation> interpretations = new ArrayList<>();
            // The list keeps first-seen order. The map, keyed by sense id, lets the Chinese pass
            // add to the Interpretation that the English pass created for the same sense.
            Map<String, Interpretation> map = new ArrayMap<>();
            if (data.definitions.en != null) {
                fillDefinitions(interpretations, map, data.definitions.en, Interpretation.Content.Language.EN);
            }
            if (data.definitions.cn != null) {
                fillDefinitions(interpretations, map, data.definitions.cn, Interpretation.Content.Language.CN);
            }
            // 匹配发音
            if (data.audios != null)
            for (V3VocabularyApi.Audio audio : data.audios) {
                for (Interpretation it : interpretations) {
                    if (!TextUtils.isEmpty(audio.senseId)) {
                        if (!audio.senseId.equals(it.getId())) {
                            continue;
                        }
                    }
                    List<Pronunciation> pronunciations = new ArrayList<>();
                    if (audio.uk != null) {
                        pronunciations.add(toPronunciation(audio.uk, Pronunciation.Type.UK));
                    }
                    if (audio.us != null) {
                        pronunciations.add(toPronunciation(audio.us, Pronunciation.Type.US));
                    }
                    it.setPronunciationList(pronunciations);
                }
            }
            vocabulary.setInterpretationList(interpretations);
        }
        return vocabulary;
    }

    /**
     * For each definition, finds or creates the Interpretation for its sense id and overwrites its
     * id, part of speech and dictionary with this definition's values. It then appends a Content
     * in the given language. Example: an EN def for s1 followed by a CN def for s1 gives one
     * interpretation with contents [EN, CN] and the CN part of speech.
     */
    private static void fillDefinitions(List<Interpretation> list,
                                        Map<String, Interpretation> map,
                                        List<V3VocabularyApi.Def> definitions,
                                        Interpretation.Content.Language language) {
        for (V3VocabularyApi.Def def : definitions) {
            Interpretation interpretation = map.get(def.senseId);
            if (interpretation == null) {
                interpretation = new Interpretation();
                map.put(def.senseId, interpretation);
                list.add(interpretation);
            }
            interpretation.setId(def.senseId);
            interpretation.setPartOfSpeech(def.pos);
            interpretation.setDictionary(def.dictId);
            List<Interpretation.Content> contents = interpretation.getContentList();
            if (contents == null) {
                contents = new ArrayList<>();
            }
            Interpretation.Content content = new Interpretation.Content();
            content.setLanguage(language);
            content.setText(def.def);
            contents.add(content);
            interpretation.setContentList(contents);
        }
    }

    /**
     * Returns null for null input; toVocabulary checks uk and us before calling, so no null enters
     * a pronunciation list.
     */
    @Nullable
    private static Pronunciation toPronunciation(V3VocabularyApi.AudioData audioData, Pronunciation.Type type) {
        if (audioData == null) {
            return null;
        }
        Pronunciation pro = new Pronunciation();
        pro.setType(type);
        pro.setPhoneticSymbol(audioData.ipa);
        Audio audio = new Audio();
        audio.setName(audioData.name);
        audio.setUrlList(audioData.urls);
        pro.setAudio(audio);
        return pro;
    }
}
