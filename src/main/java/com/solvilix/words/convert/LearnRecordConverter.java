/*
 * Maps learn-record API data into LearnRecord models. toLearnRecord copies only the learning id
 * and the retention. toLearnRecordV3 also maps the review status and builds a Vocabulary holding
 * stub example sentences, stub notes and a single interpretation with UK and US pronunciations.
 * Each stub carries only ids and an owner. The owner is either an empty system User or a learner
 * User built from the logged-in user that UserStore returns for the context.
 */
package com.solvilix.words.convert;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solvilix.bay.biz.words.model.Audio;
import com.solvilix.bay.biz.words.model.ExampleSentence;
import com.solvilix.bay.biz.words.model.Interpretation;
import com.solvilix.bay.biz.words.model.LearnRecord;
import com.solvilix.bay.biz.words.model.Pronunciation;
import com.solvilix.bay.biz.words.model.User;
import com.solvilix.bay.biz.words.model.Vocabulary;
import com.solvilix.bay.biz.words.model.VocabularyNote;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.LearnRecordApi;
import com.solvilix.biz.common.api.V3LearnRecordApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LearnRecordConverter {

    @Nullable
    public static LearnRecord toLearnRecord(LearnRecordApi.LearnData data) {
        if (data == null) {
            return null;
        }
        LearnRecord learnRecord = new LearnRecord();
        learnRecord.setLearningId(data.learningId);
        learnRecord.setRetention(data.retention);
        return learnRecord;
    }

    /**
     * @see V3LearnRecordApi
     */
    @Nullable
    public static LearnRecord toLearnRecordV3(Context context, V3LearnRecordApi.LearnRecordData data) {

        // Null data gives null. Otherwise the record's learning id is the data's numeric id.
        if (data == null) {
            return null;
        }

        LearnRecord learnRecord = new LearnRecord();
        learnRecord.setLearningId(data.idInt);
        LearnRecord.Status status = LearnRecord.Status.UN_LEARN;
        // Review status 0, 1, 2 and 3 map to UN_LEARN, SUCCESS, RE_LEARN and FAIL. Any other value
        // keeps the UN_LEARN default.
        switch (data.reviewStatus) {
            case 0:
                status = LearnRecord.Status.UN_LEARN;
                break;
            case 1:
                status = LearnRecord.Status.SUCCESS;
                break;
            case 2:
                status = LearnRecord.Status.RE_LEARN;
                break;
            case 3:
                status = LearnRecord.Status.FAIL;
                break;
        }
        learnRecord.setStatus(status);
        learnRecord.setNew(data.isNew);

        // vocabulary
        Vocabulary vocabulary = new Vocabulary();
        // The vocabulary takes both its numeric id and its string id from data.vocabulary.
        vocabulary.setNumberId(data.vocabulary.idInt);
        vocabulary.setId(data.vocabulary.id);
        learnRecord.setVocabulary(vocabulary);

        // example sentences
        List<ExampleSentence> sentenceList = new ArrayList<ExampleSentence>();
        vocabulary.setExampleSentenceList(sentenceList);
        // systemUser has no fields set and marks system-owned sentences and shared notes. learner
        // marks the user's own sentences and notes.
        User systemUser = new User();
        User learner = new User();
        com.solvilix.biz.model.User loginUser = UserStore.getUser(context);
        learner.setId(loginUser.userIdStr);
        learner.setNumberId(loginUser.userId);
        // system example sentence list
        if (data.examples != null && data.examples.exampleIdsInt != null && data.examples.exampleIds != null &&
                data.examples.exampleIds.size() == data.examples.exampleIdsInt.size()) {
            // System sentences are added only when both id lists exist and have the same size,
            // pairing string and numeric ids by index. For example, with 3 string ids and 2
            // numeric ids, no system sentences are added.
            for (int i = 0; i < data.examples.exampleIds.size(); i++) {
                ExampleSentence sentence = new ExampleSentence<>();
                sentence.setId(data.examples.exampleIds.get(i));
                sentence.setNumberId(Long.valueOf(data.examples.exampleIdsInt.get(i)));
                sentence.setSource(systemUser);
                sentenceList.add(sentence);
            }
        }
        // learner example sentence list
        if (data.examples != null && data.examples.learningExampleIds != null &&
                data.examples.learningExampleIdsInt != null &&
                data.examples.learningExampleIds.size() == data.examples.learningExampleIdsInt.size()) {
            // Learner sentences follow the same equal-size rule and are appended after the system
            // ones, so the list holds the system sentences first.
            for (int i = 0; i < data.examples.learningExampleIds.size(); i++) {
                ExampleSentence sentence = new ExampleSentence<>();
                sentence.setId(data.examples.learningExampleIds.get(i));
                sentence.setNumberId(Long.valueOf(data.examples.learningExampleIdsInt.get(i)));
                sentence.setSource(learner);
                sentenceList.add(sentence);
            }
        }

        // vocabulary notes
        List<VocabularyNote> vocabularyNotes = new ArrayList<VocabularyNote>();
        vocabulary.setVocabularyNoteList(vocabularyNotes);
        // Notes use only the numeric id lists. The learning notes owned by the learner come first,
        // then the shared notes owned by systemUser.
        if (data.notes != null && data.notes.learningNoteIdsInt != null) {
            for (Long noteId : data.notes.learningNoteIdsInt) {
                VocabularyNote vocabularyNote = new VocabularyNote();
                vocabularyNote.setId(noteId);
                vocabularyNote.setCreateUser(learner);
                vocabularyNotes.add(vocabularyNote);
            }
        }
        if (data.notes != null && data.notes.sharedNoteIdsInt != null) {
            for (Long noteId : data.notes.sharedNoteIdsInt) {
                VocabularyNote vocabularyNote = new VocabularyNote();
                vocabularyNote.setId(noteId);
                vocabularyNote.setCreateUser(systemUser);
                vocabularyNotes.add(vocabularyNote);
            }
        }

        // 只有一个interpretation，以列表返回
        Interpretation inter = new Interpretation();
        // The vocabulary always gets a one-element interpretation list. Pronunciations are set
        // only from the first audio entry, UK then US, and stay unset when audios is null or
        // empty.
        vocabulary.setInterpretationList(Arrays.asList(inter));
        if (data.vocabulary != null && data.vocabulary.audios != null && !data.vocabulary.audios.isEmpty()) {
            V3LearnRecordApi.AudioData audio = data.vocabulary.audios.get(0);
            Pronunciation uk = new Pronunciation();
            uk.setType(Pronunciation.Type.UK);
            Audio a1 = new Audio();
            a1.setName(audio.uk.name);
            a1.setUrlList(audio.uk.urls);
            uk.setAudio(a1);
            Pronunciation us = new Pronunciation();
            us.setType(Pronunciation.Type.US);
            Audio a2 = new Audio();
            a2.setName(audio.us.name);
            a2.setUrlList(audio.us.urls);
            us.setAudio(a2);
            inter.setPronunciationList(Arrays.asList(uk, us));
        }

        // Retention is copied unchanged.
        learnRecord.setRetention(data.retention);

        return learnRecord;
    }
}
