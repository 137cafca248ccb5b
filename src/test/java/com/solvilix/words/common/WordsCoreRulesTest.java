/*
 * Plain JVM tests, with no Robolectric runner, on sentence parsing and the vocabulary id queue.
 */
package com.solvilix.words.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvilix.words.common.content.ContentElement;
import com.solvilix.words.common.content.ContentParser;
import com.solvilix.words.common.content.PositionedItem;
import com.solvilix.words.common.content.SpaceElement;
import com.solvilix.words.common.content.TextElement;
import com.solvilix.words.common.model.VocabularyIdQueue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WordsCoreRulesTest {

    @Test
    public void sentenceSplitsIntoNumberedWordsPunctuationAndSpaces() {
        ContentParser parser = new ContentParser();
        // Expected parts: word "don't" at position 0 (the apostrophe stays inside the word), a
        // space, word "stop" at position 1, "." as plain text, and a trailing space. That makes
        // five parts.
        List<ContentElement> parts = parser.parseSegments("don't stop.");
        assertEquals(5, parts.size());
        assertEquals("don't", ((PositionedItem) parts.get(0)).getName());
        assertEquals(0, ((PositionedItem) parts.get(0)).getPosition());
        assertTrue(parts.get(1) instanceof SpaceElement);
        assertEquals(1, ((PositionedItem) parts.get(2)).getPosition());
        assertEquals(".", ((TextElement) parts.get(3)).text);
        assertTrue(parts.get(4) instanceof SpaceElement);
        // word numbers keep counting on the same parser
        assertEquals(2, ((PositionedItem) parser.parseSegments("go").get(0)).getPosition());
    }

    @Test
    public void removingAWordKeepsTheQueueOnTheSameNextWord() {
        // Ids 7, 8, 7, 9. The two next calls consume 7 and 8. Removing 7 drops both copies, as
        // getIds shows, and next must still go on to 9.
        VocabularyIdQueue queue = new VocabularyIdQueue();
        queue.addAllIds(Arrays.asList(7L, 8L, 7L, 9L));
        queue.next();
        queue.next();
        queue.removeId(7L);
        assertEquals(Arrays.asList(8L, 9L), queue.getIds());
        assertEquals(9L, queue.next());
        // -1 is what next returns once the queue is exhausted.
        assertEquals(-1L, queue.next());
    }
}
