package com.solvilix.biz.elevator.task.summary.data;

import com.solvilix.biz.elevator.sdk.VocabularyInfo;

/**
 * A summary word with the user's learning of it (learningId -1 when not learning) and its id in
 * the word search.
 */
public class VocabularyWrapper {

    public VocabularyInfo vocabularyInfo;
    public long learningId = -1;
    public long searchId;
}
