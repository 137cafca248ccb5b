/*
 * Adapts a vocabulary entry and its optional learning record for the word-search widget. The plain
 * getters delegate to the vocabulary. The learning getters fall back to fixed defaults when no
 * record was given. Each of the three pronunciation getters reads the user's audio setting through
 * the context, scans the first interpretation's pronunciations for UK and US entries, and returns
 * the data of the one matching the setting, or an empty value otherwise.
 */
package com.solvilix.bay.biz.wordsearching.widget.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solvilix.base.http.Model;
import com.solvilix.bay.biz.words.model.Interpretation;
import com.solvilix.bay.biz.words.model.LearnRecord;
import com.solvilix.bay.biz.words.model.Pronunciation;
import com.solvilix.bay.biz.words.model.Vocabulary;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.utils.BdcSettingStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class VocabWrapper extends Model {

    /**
     * Used only to read the stored audio-type setting in the pronunciation getters.
     */
    private Context mContext;
    public Vocabulary mVocabulary;
    /**
     * May be null; getLearningId and getRetention then return -1 and 0.
     */
    public LearnRecord mLearnRecord;


    public VocabWrapper(@NonNull Context context, @NonNull Vocabulary vocabulary,
                        @Nullable LearnRecord learnRecord) {
        mContext = context;
        mVocabulary = vocabulary;
        mLearnRecord = learnRecord;
    }

    public long getId() {
        return mVocabulary.getNumberId();
    }

    public String getIdStr() {
        return mVocabulary.getId();
    }

    public String getContent() {
        return mVocabulary.getContent();
    }

    /**
     * Counts interpretations; AudioWordPanel shows its extra arrow only when this is greater than
     * 1.
     */
    public int getNumSense() {
        return mVocabulary.getInterpretationList().size();
    }

    public List<Interpretation> getDefinitions() {
        return mVocabulary.getInterpretationList();
    }

    /**
     * Requires at least one interpretation, since get(0) throws on an empty list. When several
     * pronunciations share a type, the last one wins. Example: with the setting at US and only a
     * UK pronunciation, this returns the empty string, as does any setting other than UK or US.
     */
    public String getAudioName() {
        AudioType audioType = BdcSettingStore.getAudioType(mContext);
        Interpretation firstInter = mVocabulary.getInterpretationList().get(0);
        Pronunciation ukPron = null;
        Pronunciation usPron = null;
        if (firstInter.getPronunciationList() != null)
        for (Pronunciation pronunciation : firstInter.getPronunciationList()) {
            if (pronunciation.getType() == Pronunciation.Type.UK) {
                ukPron = pronunciation;
            } else if (pronunciation.getType() == Pronunciation.Type.US) {
                usPron = pronunciation;
            }
        }
        if (audioType == AudioType.UK && ukPron != null) {
            return ukPron.getAudio().getName();
        }
        if (audioType == AudioType.US && usPron != null) {
            return usPron.getAudio().getName();
        }
        return StringUtils.EMPTY;
    }

    /**
     * Returns true as soon as any interpretation's dictionary code equals the fixed literal;
     * isHasOxfordDefn does the same with another literal.
     */
    public boolean isHasCollinsDefn() {
        for (Interpretation interpretation : mVocabulary.getInterpretationList()) {
            if ("ncyli".equals(interpretation.getDictionary())) {
                return true;
            }
        }
        return false;
    }

    public boolean isHasOxfordDefn() {
        for (Interpretation interpretation : mVocabulary.getInterpretationList()) {
            if ("kckpa".equals(interpretation.getDictionary())) {
                return true;
            }
        }
        return false;
    }

    /**
     * -1 marks a word with no learning record.
     */
    public long getLearningId() {
        return mLearnRecord == null ? -1 : mLearnRecord.getLearningId();
    }

    public int getRetention() {
        return mLearnRecord == null ? 0 : mLearnRecord.getRetention();
    }

    /**
     * Uses the same selection as getAudioName but returns the chosen pronunciation's phonetic
     * symbol instead of its audio name.
     */
    public String getPronunciations() {
        AudioType audioType = BdcSettingStore.getAudioType(mContext);
        Interpretation firstInter = mVocabulary.getInterpretationList().get(0);
        Pronunciation ukPron = null;
        Pronunciation usPron = null;
        if (firstInter.getPronunciationList() != null)
        for (Pronunciation pronunciation : firstInter.getPronunciationList()) {
            if (pronunciation.getType() == Pronunciation.Type.UK) {
                ukPron = pronunciation;
            } else if (pronunciation.getType() == Pronunciation.Type.US) {
                usPron = pronunciation;
            }
        }
        if (audioType == AudioType.UK && ukPron != null) {
            return ukPron.getPhoneticSymbol();
        }
        if (audioType == AudioType.US && usPron != null) {
            return usPron.getPhoneticSymbol();
        }
        return StringUtils.EMPTY;
    }

    /**
     * Uses the same selection again, but copies the chosen URL list into a new ArrayList, so
     * callers may change the result. When nothing matches, an empty list comes back rather than
     * null.
     */
    public List<String> getAudioUrls() {
        AudioType audioType = BdcSettingStore.getAudioType(mContext);
        Interpretation firstInter = mVocabulary.getInterpretationList().get(0);
        Pronunciation ukPron = null;
        Pronunciation usPron = null;
        if (firstInter.getPronunciationList() != null)
        for (Pronunciation pronunciation : firstInter.getPronunciationList()) {
            if (pronunciation.getType() == Pronunciation.Type.UK) {
                ukPron = pronunciation;
            } else if (pronunciation.getType() == Pronunciation.Type.US) {
                usPron = pronunciation;
            }
        }
        if (audioType == AudioType.UK && ukPron != null) {
            return new ArrayList<>(ukPron.getAudio().getUrlList());
        }
        if (audioType == AudioType.US && usPron != null) {
            return new ArrayList<>(usPron.getAudio().getUrlList());
        }
        return new ArrayList<>();
    }
}
