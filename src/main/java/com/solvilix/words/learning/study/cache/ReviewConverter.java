/*
 * Turns a Review into the display data for a study screen by pulling vocabulary, examples, notes,
 * roots and affixes from singleton caches, plus a small options object. buildStudyData calls five
 * private builders and sets each result on one bundle; a builder whose cache returns nothing still
 * hands back a fresh, empty container. buildReviewInfo copies status and retention from the review
 * and enables the options only for a word made entirely of letters. All methods are static and
 * keep no state, so each call reads the caches afresh.
 */
package com.solvilix.words.learning.study.cache;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.AffixesData;
import com.solvilix.words.common.model.MultiAudioAddr;
import com.solvilix.words.common.model.NoteContentGroup;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.StudyOptions;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.TextPair;
import com.solvilix.words.common.model.TextPairList;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.common.model.WordEntry;
import com.solvilix.words.common.model.WordEntryList;
import com.solvilix.words.common.storage.AudioFileNames;
import com.solvilix.words.learning.cache.AffixCache;
import com.solvilix.words.learning.cache.ExampleCache;
import com.solvilix.words.learning.cache.NoteCache;
import com.solvilix.words.learning.cache.RootsCache;
import com.solvilix.words.learning.cache.VocabularyRepo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 将 Review 转换为学习数据
 */

public class ReviewConverter {

    /**
     * The five builders do not depend on each other, so their order here only affects which cache
     * is read first; every part set on the bundle is a newly created object, never null.
     */
    public static WordDetailBundle buildStudyData(Review review, long userId, AudioType audioType) {

        WordDetailBundle wordDetailBundle = new WordDetailBundle();

        StudyPlanConfig vocabulary = buildVocabulary(review, audioType, userId);

        WordEntryList wordEntryList = buildExamples(review, audioType);

        NoteContentGroup noteContentGroup = buildNotes(review, userId);

        TextPairList pairList = buildRoots(review, userId);

        AffixesData affixesData = buildAffixes(review, userId);

        wordDetailBundle.setConfig(vocabulary);
        wordDetailBundle.setEntries(wordEntryList);
        wordDetailBundle.setNotes(noteContentGroup);
        wordDetailBundle.setTexts(pairList);
        wordDetailBundle.setAffixes(affixesData);
        return wordDetailBundle;
    }

    /**
     * reviewStatus is stored in the daily limit slot and retention in the reviewed count slot;
     * StudyCacheImpl.ReviewSyncParams reads them back from these same slots, so both sides must
     * change together.
     */
    public static StudyOptions buildReviewInfo(Review review, String word) {
        StudyOptions reviewInfo = new StudyOptions();
        reviewInfo.setDailyLimit(review.reviewStatus);
        reviewInfo.setReviewedCount(review.retention);
        reviewInfo.setEnabled(isAlphabetic(word));
        return reviewInfo;
    }

    /**
     * Returns false for null or whitespace-only input; otherwise trims outer whitespace and
     * requires every remaining char to pass Character.isLetter, so "apple" passes, "ice cream"
     * fails on the inner space and "x-ray" fails on the hyphen.
     */
    private static boolean isAlphabetic(String content) {
        if (StringUtils.isBlank(content)) return false;
        content = StringUtils.trim(content);
        int length = content.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isLetter(content.charAt(i))) return false;
        }
        return true;
    }

    /**
     * When the vocabulary lookup returns null, the config is returned with none of the fields
     * below set.
     */
    private static StudyPlanConfig buildVocabulary(Review review, AudioType audioType, long userId) {

        StudyPlanConfig planConfig = new StudyPlanConfig();

        Vocabulary vocabulary = VocabularyRepo.getInstance().loadVocabulary(userId, review.contentId);

        if (vocabulary != null) {
            // 英文解释
            List<String> defnsCnList = new ArrayList<>();
            List<String> posListCn = new ArrayList<>();
            List<String> defnsList = new ArrayList<>();
            List<String> posList = new ArrayList<>();

            // Part of speech and definition text go into parallel lists, so index i of one matches
            // index i of the other. English entries land in the lists passed as definition ids and
            // example ids; Chinese entries land in pronunciation ids and word ids.
            if ((vocabulary.definitions != null) && (vocabulary.definitions.en != null)) {
                for (Vocabulary.Definition definition : vocabulary.definitions.en) {
                    posListCn.add(definition.pos);
                    defnsCnList.add(definition.defn);
                }
            }
            // 中文解释
            if ((vocabulary.definitions != null) && (vocabulary.definitions.cn != null)) {
                for (Vocabulary.Definition definition : vocabulary.definitions.cn) {
                    posList.add(definition.pos);
                    defnsList.add(definition.defn);
                }
            }
            // 是否有本地音频
            boolean hasAudioNameLocal = StringUtils.isNotBlank(review.audioName);
            planConfig.setTitle(vocabulary.idStr);
            planConfig.setPlanId(vocabulary.id);
            planConfig.setDescription(vocabulary.content);
            planConfig.setDefinitionIds(posListCn);
            planConfig.setExampleIds(defnsCnList);
            planConfig.setPronunciationIds(posList);
            planConfig.setWordIds(defnsList);
            planConfig.setDailyGoal(vocabulary.numSense);
            planConfig.setUpdatedAt(vocabulary.senseId);
            planConfig.setPinned(hasAudioNameLocal);
            planConfig.setShowNotes(vocabulary.hasCollinsDefn);
            planConfig.setShowAudio(vocabulary.hasOxfordDefn);
            // Any audio type other than UK, including null, takes the US branch for both the
            // phonetic text and the audio address.
            if (audioType == AudioType.UK) {
                //英式发音
                if (vocabulary.pronunciations != null) {
                    // trimToEmpty turns a null phonetic string into an empty one, so the cover url
                    // set on this path is never null.
                    planConfig.setCoverUrl(StringUtils.trimToEmpty(vocabulary.pronunciations.uk));
                }
                if (hasAudioNameLocal) {
                    planConfig.setExtraIds(vocabulary.audioAddresses.uk);
                }
            } else {
                //美式发音
                if (vocabulary.pronunciations != null) {
                    planConfig.setCoverUrl(StringUtils.trimToEmpty(vocabulary.pronunciations.us));
                }
                if (hasAudioNameLocal) {
                    planConfig.setExtraIds(vocabulary.audioAddresses.us);
                }
            }
            if (hasAudioNameLocal) {
                // The icon url holds the local audio file name derived from the review's audio
                // name for the chosen accent.
                planConfig.setIconUrl(AudioFileNames.getAudioFileNameForType(review.audioName, audioType));
            }
        }
        return planConfig;
    }

    /**
     * Picks at most two examples in priority order: system examples with audio, then learning
     * examples regardless of audio, then system examples without audio in their original order.
     * Ids missing from the cache are skipped. Example: system A (no audio), B (audio), C (audio)
     * gives B, C and stops; system A alone plus learning L1 gives L1, then A.
     */
    private static WordEntryList buildExamples(Review review, AudioType audioType) {

        WordEntryList wordEntryList = new WordEntryList();

        List<Example> trueExamples = new ArrayList<>();
        List<Example> withoutAudioExamples = new ArrayList<>();
        int count = 0;
        for (Long exampleId : review.sysExampleIds) {
            Example example = ExampleCache.getInstance().get(exampleId);
            if (example != null) {
                if (StringUtils.isNotBlank(example.audioName)) {
                    trueExamples.add(example);
                    // Pre-increment stops the scan right after the second accepted example, so
                    // later system ids are not even queued as audio-less fallbacks.
                    if (++count == 2) break;
                } else {
                    withoutAudioExamples.add(example);
                }
            }
        }
        // If examples are not enough.
        if (count < 2) {
            for (Long exampleId : review.learningExampleIds) {
                Example example = ExampleCache.getInstance().get(exampleId);
                if (example != null) {
                    trueExamples.add(example);
                    if (++count == 2) break;
                }
            }
        }
        if (count < 2) {
            for (Example example : withoutAudioExamples) {
                trueExamples.add(example);
                if (++count == 2) break;
            }
        }
        List<WordEntry> examples = new ArrayList<>();
        for (Example trueExample : trueExamples) {
            WordEntry wordEntry = new WordEntry();
            if (trueExample != null) {
                wordEntry.setId(trueExample.id);
                wordEntry.setAudioUrl(trueExample.idStr);
                wordEntry.setMeaning(trueExample.translation);
                wordEntry.setWordWithContext(trueExample.annotation, trueExample.first, trueExample.last, trueExample.mid);
                // An audio address is attached only when the example has a local audio name, using
                // the UK address for UK and the US address otherwise; other examples get an entry
                // without one.
                if (StringUtils.isNotBlank(trueExample.audioName)) { //local audio is present
                    if (audioType == AudioType.UK) {
                        wordEntry.setAudioAddr(new MultiAudioAddr(trueExample.audioName, audioType, trueExample.audioAddresses.uk));
                    } else {
                        wordEntry.setAudioAddr(new MultiAudioAddr(trueExample.audioName, audioType, trueExample.audioAddresses.us));
                    }
                }
            }
            examples.add(wordEntry);
        }
        wordEntryList.setEntries(examples);
        return wordEntryList;

    }

    /**
     * Builds two groups: learning notes, where an entry is added even when the note is missing
     * from the cache, and at most three shared notes.
     */
    private static NoteContentGroup buildNotes(Review review, long userId) {

        List<NoteContent> noteLearnings = new ArrayList<>();
        // Because the user's own notes are each inserted at index 0, they end up first in reverse
        // order: others X, Y then own Z gives Z, X, Y, and own Z1 then Z2 gives Z2, Z1.
        for (long notedId : review.learningNoteIds) {
            NoteContent noteContent = new NoteContent();
            Note note = NoteCache.getInstance().get(notedId);
            if (note != null) {
                noteContent.setCollected(true);//笔记是否被收藏
                noteContent.setContent(note.content); // 笔记内容
                noteContent.setNickName(note.nickname);
                // setUserId returns the NoteContent so setId can be chained; for a note missing
                // from the cache the entry keeps no id.
                noteContent.setUserId(note.userid).setId(notedId);
            }
            // A note written by userId is inserted at index 0. All other notes are appended in order.
            noteLearnings.add(((note != null && note.userid == userId) ? 0 : noteLearnings.size()), noteContent);
        }
        // 百家笔记
        List<NoteContent> noteExtensions = new ArrayList<>();
        if (review.sharedNoteIds != null) {
            // Only the first three shared ids are examined; a null list yields an empty secondary
            // group.
            for (int i = 0; i < review.sharedNoteIds.size() && i < 3; i++) { // 最多取 3 条
                Long noteId = review.sharedNoteIds.get(i);
                NoteContent noteContent = new NoteContent();
                Note note = NoteCache.getInstance().get(noteId);
                // Unlike learning notes, the id is set on every shared entry, while content fields
                // are filled only when the cached note has non-blank text.
                noteContent.setId(noteId);
                if (note != null && StringUtils.isNotBlank(note.content)) {
                    noteContent.setCollected(false);
                    noteContent.setContent(note.content);
                    noteContent.setNickName(note.nickname);
                    noteContent.setUserId(note.userid);
                }
                noteExtensions.add(noteContent);
            }
        }
        NoteContentGroup noteContentGroup = new NoteContentGroup();
        noteContentGroup.setPrimaryNotes(noteLearnings);
        noteContentGroup.setSecondaryNotes(noteExtensions);
        return noteContentGroup;
    }

    /**
     * Roots are looked up by user and review id; each root becomes one pair of root text and
     * Chinese meaning, in cache order.
     */
    private static TextPairList buildRoots(Review review, long userId) {

        List<TextPair> textPairs = new ArrayList<>();

        Roots roots = RootsCache.getInstance().get(userId, review.id);

        if ((roots != null) && (roots.roots != null)) {
            for (Roots.InnerRoots innerRoots : roots.roots) {
                TextPair textPair = new TextPair();
                textPair.setKey(innerRoots.content);
                textPair.setValue(innerRoots.meaningCn);
                textPairs.add(textPair);
            }
        }
        TextPairList textPairList = new TextPairList();
        textPairList.setPairs(textPairs);
        return textPairList;
    }

    /**
     * The affix object is attached only when both it and its inner affix field are non-null;
     * otherwise the returned AffixesData is left as constructed.
     */
    private static AffixesData buildAffixes(Review review, long userId) {
        AffixesData affixesData = new AffixesData();
        Affix affix = AffixCache.getInstance().get(userId, review.contentId);

        if ((affix != null) && (affix.affix != null)) {
            affixesData.setAffixesData(affix);
        }

        return affixesData;

    }
}
