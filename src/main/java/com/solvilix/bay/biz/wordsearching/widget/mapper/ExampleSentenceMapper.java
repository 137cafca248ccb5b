/*
 * Converts one example-sentence record from the V3 API into the app's ExampleSentence model.
 * toExampleSentence copies the ids, the English text and the Chinese translation. It picks the
 * sentence type and source from the record's source type and attaches Vocabulary and
 * Interpretation objects that hold only ids. When audio is present, it builds the pronunciation
 * list through toPronunciation.
 */
package com.solvilix.bay.biz.wordsearching.widget.mapper;

import android.support.annotation.Nullable;

import com.solvilix.bay.biz.words.model.Audio;
import com.solvilix.bay.biz.words.model.ExampleSentence;
import com.solvilix.bay.biz.words.model.Interpretation;
import com.solvilix.bay.biz.words.model.Movie;
import com.solvilix.bay.biz.words.model.Pronunciation;
import com.solvilix.bay.biz.words.model.User;
import com.solvilix.bay.biz.words.model.Vocabulary;
import com.solvilix.biz.common.api.V3ExampleSentenceApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 例句模型转换工具类
 */
public final class ExampleSentenceMapper {

    /**
     * Returns null for a null record, so callers must filter the results, as the presenter does.
     */
    @Nullable
    public static ExampleSentence toExampleSentence(V3ExampleSentenceApi.ExampleData data) {
        if (data == null) {
            return null;
        }
        ExampleSentence sentence = new ExampleSentence();
        sentence.setId(data.id);
        sentence.setNumberId(Long.valueOf(data.idInt));
        sentence.setContent(data.contentEn);
        sentence.setCnTranslation(data.contentCn);
        // The source type picks both the type and the source object. CRAWLER gives SCENE with no
        // source set, and EXT gives MOVIE with a Movie named after the record's source. Any other
        // value, null included, gives NORMAL with a fixed User whose number id is 1 and whose
        // username and nickname are both Wordsmith.
        if ("CRAWLER".equals(data.sourceType)) {
            sentence.setType(ExampleSentence.Type.SCENE);
        } else if ("EXT".equals(data.sourceType)) {
            sentence.setType(ExampleSentence.Type.MOVIE);
            Movie movie = new Movie();
            movie.setName(data.source.name);
            sentence.setSource(movie);
        } else {
            sentence.setType(ExampleSentence.Type.NORMAL);
            User user = new User();
            user.setNumberId(1L);
            user.setUsername("Wordsmith");
            user.setNickname("Wordsmith");
            sentence.setSource(user);
        }
        // Only the ids are filled in, so these are references to the vocabulary and the sense
        // rather than full objects.
        Vocabulary vocabulary = new Vocabulary();
        vocabulary.setId(data.vocabularyId);
        sentence.setVocabulary(vocabulary);
        Interpretation interpretation = new Interpretation();
        interpretation.setId(data.senseId);
        sentence.setInterpretation(interpretation);
        // When audio exists the list always holds two entries, UK first and then US, even if one
        // side of the audio is null.
        if (data.audio != null) {
            List<Pronunciation> pronunciations = new ArrayList<>();
            pronunciations.add(toPronunciation(data.audio.uk, Pronunciation.Type.UK));
            pronunciations.add(toPronunciation(data.audio.us, Pronunciation.Type.US));
            sentence.setPronunciationList(pronunciations);
        }
        return sentence;
    }

    /**
     * Never returns null: a null audioData still yields a pronunciation of the given type, with an
     * Audio that has no name or URL list.
     */
    private static Pronunciation toPronunciation(V3ExampleSentenceApi.AudioData audioData, Pronunciation.Type type) {
        Pronunciation pro = new Pronunciation();
        pro.setType(type);
        Audio audio = new Audio();
        if (audioData != null) {
            audio.setName(audioData.name);
            audio.setUrlList(audioData.url);
        }
        pro.setAudio(audio);
        return pro;
    }
}
