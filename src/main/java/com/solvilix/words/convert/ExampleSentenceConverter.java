/*
 * Converts example sentences between the V3 API data, the ExampleSentence model and the Example
 * display object. toExampleSentence classifies a sentence by its source type, links it to its word
 * and sense by id, and builds UK and US pronunciations. toExample flattens such a sentence and
 * picks the audio name from the user's audio setting. It also splits the English text around its
 * <vocab> markers into first, mid and last parts. Both methods return null for null input.
 */
package com.solvilix.words.convert;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solvilix.bay.biz.words.model.Audio;
import com.solvilix.bay.biz.words.model.ExampleSentence;
import com.solvilix.bay.biz.words.model.Interpretation;
import com.solvilix.bay.biz.words.model.Movie;
import com.solvilix.bay.biz.words.model.Pronunciation;
import com.solvilix.bay.biz.words.model.User;
import com.solvilix.bay.biz.words.model.Vocabulary;
import com.solvilix.biz.common.api.V3ExampleSentenceApi;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.AudioAddresses;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.utils.BdcSettingStore;

import java.util.ArrayList;
import java.util.List;

/**
 * @see V3ExampleSentenceApi
 */
public final class ExampleSentenceConverter {

    @Nullable
    public static ExampleSentence toExampleSentence(V3ExampleSentenceApi.ExampleData data) {
        if (data == null) {
            return null;
        }
        ExampleSentence sentence = new ExampleSentence<>();
        sentence.setId(data.id);
        sentence.setNumberId(data.idInt);
        sentence.setContent(data.contentEn);
        sentence.setCnTranslation(data.contentCn);
        // The source type decides the kind. "CRAWLER" is a scene sentence and "EXT" is a movie
        // sentence named from data.source. Any other value, null included, is a normal sentence
        // credited to a fixed system user with number id 1.
        if ("CRAWLER".equals(data.sourceType)) {
            // CRAWLER: 场景例句
            sentence.setType(ExampleSentence.Type.SCENE);
        } else if ("EXT".equals(data.sourceType)) {
            // 来源于电影
            sentence.setType(ExampleSentence.Type.MOVIE);
            Movie movie = new Movie();
            movie.setName(data.source.name);
            sentence.setSource(movie);
        } else {
            // 其他来源归为系统用户
            sentence.setType(ExampleSentence.Type.NORMAL);
            User user = new User();
            user.setNumberId(1L);
            user.setUsername("Acme");
            user.setNickname("Acme");
            sentence.setSource(user);
        }

        // Relation
        Vocabulary vocabulary = new Vocabulary();
        // The vocabulary and interpretation are stubs that carry only an id. They link the
        // sentence to its word and its meaning.
        vocabulary.setId(data.vocabularyId);
        sentence.setVocabulary(vocabulary);
        Interpretation interpretation = new Interpretation();
        interpretation.setId(data.senseId);
        sentence.setInterpretation(interpretation);
        // Pronunciation
        if (data.audio != null) {
            // Without audio data the pronunciation list is left unset. With audio data the list
            // holds UK first, then US.
            List<Pronunciation> list = new ArrayList<Pronunciation>();
            list.add(toPronunciation(data.audio.uk, Pronunciation.Type.UK));
            list.add(toPronunciation(data.audio.us, Pronunciation.Type.US));
            sentence.setPronunciationList(list);
        }

        return sentence;
    }

    /**
     * Copies the audio's name and URL list into a new Audio, wrapped in a Pronunciation of the
     * given type.
     */
    private static Pronunciation toPronunciation(V3ExampleSentenceApi.AudioData data, Pronunciation.Type type) {
        Pronunciation p = new Pronunciation();
        p.setType(type);
        Audio audio = new Audio();
        audio.setName(data.name);
        audio.setUrlList(data.url);
        p.setAudio(audio);
        return p;
    }

    @Nullable
    public static Example toExample(Context context, ExampleSentence<User> exampleSentence) {
        if (exampleSentence == null) {
            return null;
        }
        Example example = new Example();
        example.id = exampleSentence.getNumberId();
        example.idStr = exampleSentence.getId();
        // The user fields are copied only when a source is set. Otherwise username, userid and
        // nickname keep their defaults.
        if (exampleSentence.getSource() != null) {
            example.username = exampleSentence.getSource().getUsername();
            example.userid = exampleSentence.getSource().getNumberId();
            example.nickname = exampleSentence.getSource().getNickname();
        }
        example.annotation = exampleSentence.getContent();
        example.translation = exampleSentence.getCnTranslation();
        // Vocabulary
        if (exampleSentence.getVocabulary() != null) {
            example.vocabularyId = exampleSentence.getVocabulary().getNumberId();
        }
        // convert pronunciations
        if (exampleSentence.getPronunciationList() != null && !exampleSentence.getPronunciationList().isEmpty()) {
            // Audio is handled only for a non-empty pronunciation list. The setting picks which
            // name fills audioName, while both URL lists are copied into new ArrayLists.
            AudioType audioType = BdcSettingStore.getAudioType(context);
            Pronunciation ukPronunciation = null, usPronunciation = null;
            // A later entry of the same type replaces an earlier one, so the last UK and the last
            // US pronunciations are the ones used.
            for (Pronunciation pronunciation : exampleSentence.getPronunciationList()) {
                if (pronunciation.getType() == Pronunciation.Type.UK) {
                    ukPronunciation = pronunciation;
                } else if (pronunciation.getType() == Pronunciation.Type.US) {
                    usPronunciation = pronunciation;
                }
            }
            if (audioType == AudioType.UK) {
                example.audioName = ukPronunciation.getAudio().getName();
            } else if (audioType == AudioType.US) {
                example.audioName = usPronunciation.getAudio().getName();
            }
            AudioAddresses audioAddresses = new AudioAddresses();
            audioAddresses.uk = new ArrayList<String>(ukPronunciation.getAudio().getUrlList());
            audioAddresses.us = new ArrayList<String>(usPronunciation.getAudio().getUrlList());
            example.audioAddresses = audioAddresses;
        }
        // split word
        try {
            // Splits on the first <vocab> and the first </vocab>. For example, "I
            // <vocab>run</vocab> fast" gives first "I ", mid "run" and last " fast".
            String word = example.annotation;
            example.first = word.substring(0, word.indexOf("<vocab>"));
            int startVocab = word.indexOf("<vocab>");
            example.mid = word.substring(
                    startVocab + "<vocab>".length(), word.indexOf("</vocab>"));
            example.last = word.substring(word.indexOf("</vocab>") + "</vocab>".length());
        } catch (Exception e) {
            // A missing marker makes indexOf return -1, which makes substring throw; a null
            // annotation throws as well. In either case the whole annotation goes into first, and
            // mid and last become empty.
            e.printStackTrace();
            example.first = example.annotation;
            example.mid = "";
            example.last = "";
        }

        return example;
    }
}
