/*
 * Edits locally cached learning data for one user: reviews, notes, vocabulary senses, roots
 * representatives and affix word trees. Most methods fetch an object from a singleton cache or
 * repo by userId and id, change it in place, and save it back. They do nothing when the object is
 * missing. Two methods only read: getRootsRepresentatives returns copies, and getWordTree builds a
 * tree. userId is read once in the constructor, so an instance keeps writing under that user until
 * it is recreated.
 */
package com.solvilix.words.learning;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.model.Note;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.AffixesData;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.RootsRepresentative;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.common.model.WordTree;
import com.solvilix.words.learning.cache.AffixCache;
import com.solvilix.words.learning.cache.NoteCache;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.RootsCache;
import com.solvilix.words.learning.cache.VocabularyRepo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 编辑 Review 的接口
 *
 */
public class LearningReviewEditor {

    /**
     * Fixed at construction and used as the cache key for every read and save.
     */
    private long userId;

    public LearningReviewEditor(Context context) {
        this.userId = UserStore.getUserId(context);
    }

    /**
     * 标记例句被删除了
     *
     * @param reviewId  review id
     * @param exampleId example id
     */
    public void removeLearningExample(long reviewId, long exampleId) {
        Review review = ReviewCache.getInstance().get(userId, reviewId);
        boolean hasRemoved = false;
        if (review != null) {
            // Only one list is edited. learningExampleIds is used when it is non-empty, and
            // sysExampleIds only otherwise. So if the learning list is non-empty but lacks
            // exampleId, the system list is never searched.
            if (review.learningExampleIds != null && !review.learningExampleIds.isEmpty()) {
                hasRemoved = removeValue(review.learningExampleIds, exampleId);
            } else if (review.sysExampleIds != null && !review.sysExampleIds.isEmpty()) {
                hasRemoved = removeValue(review.sysExampleIds, exampleId);
            }
            // Saves only when something was actually removed, avoiding a needless cache write.
            if (hasRemoved) {
                ReviewCache.getInstance().save(userId, review);
            }
        }
    }


    /**
     * Removes only the first element equal to value; later duplicates stay. Returns true only when
     * a removal happened.
     */
    private boolean removeValue(List<Long> values, long value) {
        for (Iterator<Long> iterator = values.iterator(); iterator.hasNext(); ) {
            long id = iterator.next();
            if (id == value) {
                iterator.remove();
                return true;
            }

        }
        return false;
    }

    /**
     * 标记笔记被删除了
     *
     * @param reviewId review id
     * @param noteId   note id
     */
    public void removeLearningNote(long reviewId, long noteId) {
        Review review = ReviewCache.getInstance().get(userId, reviewId);
        boolean hasRemoved = false;
        if (review != null && review.learningNoteIds != null) {
            for (Iterator<Long> iterator = review.learningNoteIds.iterator(); iterator.hasNext(); ) {
                // next() returns a Long that is unboxed for the comparison, so ids are compared by
                // value, not identity.
                if (iterator.next() == noteId) {
                    iterator.remove();
                    hasRemoved = true;
                    break;
                }
            }
        }

        // Both lists are searched. A note id present in both the learning and shared lists is
        // removed from each, and the review is saved once.
        if (review != null && review.sharedNoteIds != null) {
            for (long id : review.sharedNoteIds) {
                if (id == noteId) {
                    // remove(id) boxes the long to Long and calls remove(Object), so it deletes by
                    // value, not by index. The break right after stops the for-each from
                    // continuing over the changed list.
                    review.sharedNoteIds.remove(id);
                    hasRemoved = true;
                    break;
                }
            }
        }

        if (hasRemoved) {
            ReviewCache.getInstance().save(userId, review);
        }
    }

    /**
     * 标记新增了笔记 id
     *
     * @param reviewId review id
     * @param note     note
     */
    public void addLearningNote(long reviewId, Note note) {
        if (note != null) {
            Review review = ReviewCache.getInstance().get(userId, reviewId);
            // The note is written to NoteCache even when the review is not cached.
            NoteCache.getInstance().save(note);
            if (review != null) {
                if (review.learningNoteIds != null) {
                    boolean noteExists = false;
                    for (long id : review.learningNoteIds) {
                        if (id == note.id) {
                            noteExists = true;
                            break;
                        }
                    }
                    if (!noteExists) {
                        // Inserting at index 0 keeps the newest note first. An id already in the
                        // list is neither moved nor added twice.
                        review.learningNoteIds.add(0, note.id);
                        ReviewCache.getInstance().save(userId, review);
                    }
                } else {
                    // A review with no learning note list gets a new one holding just this id.
                    review.learningNoteIds = new ArrayList<>();
                    review.learningNoteIds.add(0, note.id);
                    ReviewCache.getInstance().save(userId, review);
                }
            }
        }
    }

    /**
     * 修改 review 的词义
     *
     * @param reviewId id of review
     * @param senseId  selected sense id
     */
    public void setReviewSenseId(long reviewId, long senseId) {
        Review review = ReviewCache.getInstance().get(userId, reviewId);
        if (review != null) {
            review.senseId = senseId;
            ReviewCache.getInstance().save(userId, review);
        }
    }

    /**
     * 修改该词的释义
     *
     * @param vocabularyId id of vocabulary
     * @param senseId      selected sense id
     */
    public void setVocabularySenseId(long vocabularyId, long senseId) {
        // Vocabulary is read and written through VocabularyRepo instead of a cache, but follows
        // the same load, change, save pattern.
        Vocabulary vocabulary = VocabularyRepo.getInstance().loadVocabulary(userId, vocabularyId);
        if (vocabulary != null) {
            vocabulary.senseId = senseId;
            VocabularyRepo.getInstance().saveVocabulary(userId, vocabulary);
        }
    }

    /**
     * 标记代表词已学
     *
     * @param rootsId      id of roots
     * @param position     position of roots
     * @param vocabularyId id of vocabulary
     */
    public void markRootsRepresentativeLearned(long rootsId, int position, long vocabularyId) {
        Roots roots = RootsCache.getInstance().get(userId, rootsId);
        if (roots != null && roots.roots != null) {
            // position must be a valid zero-based index into roots.roots, or get throws
            // IndexOutOfBoundsException. The roots are saved even when no representative matches.
            List<Roots.Representative> representatives = roots.roots.get(position).representatives;
            markRepresentativeLearned(representatives, vocabularyId);
            RootsCache.getInstance().save(userId, roots);
        }
    }

    /**
     * Sets hasLearned only on the first representative whose vocabularyId matches; a null or empty
     * list changes nothing.
     */
    private void markRepresentativeLearned(List<Roots.Representative> representatives, long vocabularyId) {
        if (representatives != null && !representatives.isEmpty()) {
            for (Roots.Representative representative : representatives) {
                if (representative.vocabularyId == vocabularyId) {
                    representative.hasLearned = true;
                    break;
                }
            }
        }
    }

    /**
     * 获取 roots 所有代表词
     *
     * @param rootsId  id of roots
     * @param position position of roots, 从零开始
     * @return 代表词列表
     */
    public List<RootsRepresentative> getRootsRepresentatives(long rootsId, int position) {
        Roots roots = RootsCache.getInstance().get(userId, rootsId);
        if (roots != null && roots.roots != null) {
            // Same position rule as markRootsRepresentativeLearned. When the roots are missing, an
            // empty list is returned rather than null.
            List<Roots.Representative> representatives = roots.roots.get(position).representatives;
            return toRepresentativeModels(representatives);
        }
        return new ArrayList<>();
    }

    /**
     * Copies each cached representative into a new model object. Setting fields on the returned
     * models does not touch the cached Roots.
     */
    private List<RootsRepresentative> toRepresentativeModels(List<Roots.Representative> representatives) {
        List<RootsRepresentative> models = new ArrayList<>();
        if (representatives != null) {
            for (Roots.Representative representative : representatives) {
                RootsRepresentative model = new RootsRepresentative();
                model.setHasLearned(representative.hasLearned);
                model.setDefinition(representative.definition);
                model.setNote(representative.note);
                model.setVocabularyId(representative.vocabularyId);
                model.setWord(representative.word);
                models.add(model);
            }
        }
        return models;
    }

    /**
     * 获取 affix 里所有相关的词组成的 tree
     *
     * @param affixId affix id
     * @return word tree
     */
    public WordTree getWordTree(long affixId) {
        // Returns null when the affix or its inner affix is missing, unlike
        // getRootsRepresentatives, which returns an empty list.
        Affix affix = AffixCache.getInstance().get(userId, affixId);
        if (affix != null && affix.affix != null) {
            AffixesData affixesData = new AffixesData();
            affixesData.setAffixesData(affix);
            return affixesData.getWordTree();
        }
        return null;
    }

    /**
     * 标记 affix tree 中一个词已经学过了
     *
     * @param affixId id of affix
     * @param wordId  id of word
     */
    public void markAffixWordLearned(long affixId, long wordId) {
        Affix affix = AffixCache.getInstance().get(userId, affixId);
        if (affix != null && affix.affix != null && affix.affix.wordTree != null && !affix.affix.wordTree.isEmpty()) {
            // There is no break, so every entry directly in affix.affix.wordTree whose nodeWord id
            // equals wordId is marked. The affix is saved even if none matched.
            for (Affix.InnerWordTree wordTree : affix.affix.wordTree) {
                if (wordTree.nodeWord.id == wordId) {
                    wordTree.nodeWord.hasLearned = true;
                }
            }
            AffixCache.getInstance().save(userId, affix);
        }
    }
}
