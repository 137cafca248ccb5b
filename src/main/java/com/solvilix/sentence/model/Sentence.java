/*
 * Sentence with its text, audio, notes, featured-word and proper-noun maps and translations keyed
 * by language; toSentenceData converts it to the SentenceInfo form.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;
import com.solvilix.sentence.util.SentenceKeys;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class Sentence extends Model {
    public class Note extends Model {
        public long id;
        public String content;
    }

    public class Translation extends Model {
        public long id;
        public String content;
    }

    public long id;
    public String content;
    public String contentForEditing;
    public String audioName;
    public List<String> audioAddresses;
    public List<Note> notes;
    public Map<String, SpecialWord> featurewords;
    public Map<String, SpecialWord> propernouns;
    public Map<String, Translation> translationDict;

    /**
     * False for a null, empty or whitespace-only audio name.
     */
    public boolean hasAudio() {
        return StringUtils.isNotBlank(this.audioName);
    }

    public SentenceInfo toSentenceData() {
        boolean ischecked = hasAudio();

        SentenceInfo data = new SentenceInfo();
        data.setId(id);
        data.setText(content);
        data.setOrigin(contentForEditing);
        data.setChecked(ischecked);
        data.setNotes(notes);
        data.setSpecialWords(featurewords);
        data.setPhrases(propernouns);
        // Only the zh-CN entry is used; a null map or a missing key leaves the translation unset.
        Translation translation = translationDict != null ? translationDict.get("zh-CN") : null;
        if (translation != null) {
            data.setTranslation(translation.content);
        }

        // An audio URL needs both an audio name and a non-empty address list, and is built from
        // the name, not the addresses: a1 gives a1sentence. Otherwise the URL is the empty string,
        // never null.
        if (ischecked && audioAddresses != null && !audioAddresses.isEmpty()) {
            String url = SentenceKeys.toSentenceKey(audioName);
            data.setAudioUrl(url);
        } else {
            data.setAudioUrl("");
        }
        return data;
    }
}
