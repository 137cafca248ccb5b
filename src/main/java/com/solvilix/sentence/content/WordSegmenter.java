/*
 * Splits a sentence into typed pieces: runs of ASCII letters and underscores become WrappedText,
 * runs of spaces become a BlankText, and other characters become TextValue. A word run that starts
 * at a special-word offset becomes PlainText instead. segment reads characters left to right,
 * buffering a run until the character class changes, and uses a lookahead mark so punctuation
 * between letters stays inside the word while punctuation before a space is split off.
 */
package com.solvilix.sentence.content;

import com.solvilix.sentence.model.SentenceInfo;
import com.solvilix.sentence.model.SpecialWord;
import com.solvilix.sentence.parts.BlankText;
import com.solvilix.sentence.parts.PlainText;
import com.solvilix.sentence.parts.TextItem;
import com.solvilix.sentence.parts.TextValue;
import com.solvilix.sentence.parts.WrappedText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WordSegmenter {

    private SentenceInfo model;

    public WordSegmenter(SentenceInfo model) {
        this.model = model;
    }

    /**
     * Offsets used for special-word matching count from the start of seq.
     */
    public List<TextItem> segment(String seq) {
        return segment(seq.toCharArray(), 0, seq.length());
    }

    // type: -1 special word, 1 word, 2 space, anything else other text
    public TextItem createSegment(String val, int type) {
        TextItem segment;
        switch (type) {
            case -1:
                segment = new PlainText(val);
                break;
            case 1:
                segment = new WrappedText(val);
                break;
            case 2:
                segment = new BlankText();
                break;
            default:
                segment = new TextValue(val);
        }
        return segment;
    }

    /**
     * True when any data entry of any special word in the model starts exactly at offset, an index
     * into the array given to segment.
     */
    private boolean hasSpecialWordAt(int offset) {
        if (model.getSpecialWords() == null || model.getSpecialWords().entrySet() == null) {
            return false;
        }

        for (Map.Entry<String, SpecialWord> entry : model.getSpecialWords().entrySet()) {
            for (SpecialWord.Data item : entry.getValue().data) {
                if (offset == item.offset) {
                    return true;
                }
            }
        }

        return false;
    }

    public int charType(char ch) {
        if (isWordChar(ch)) return 1;
        else if (isSpaceChar(ch)) return 2;
        else return 3;
    }

    /**
     * Only word runs can become special, and the check uses the run's start offset, so a special
     * word must begin exactly where a run begins.
     */
    private int adjustType(int type, int offset) {
        if (1 == type && hasSpecialWordAt(offset))
            return -1;
        return type;
    }

    /**
     * Empty input returns an empty list; consecutive spaces collapse into one BlankText whose text
     * is dropped.
     */
    public List<TextItem> segment(char[] chars, int offset, int length) {
        int lookahead = 0;
        List<TextItem> items = new ArrayList<TextItem>();
        int end = offset + length;
        int textOffset = offset;
        // 0: none yet, 4: word followed by other characters
        int type = 0, lastType = 0;
        int bufOffset = 0;
        // Each buffered run, word plus trailing punctuation included, may exceed 128
        // characters; the buffer grows as needed.
        char[] buffer = new char[128];

        for (int i = offset; i < end; i++) {
            char ch = chars[i];
            type = charType(ch);
            if (lastType != type) {
                if (lastType != 0) {
                    // A word followed by a non-space, non-letter character enters state 4, with
                    // lookahead marking where the letters end; e.g. in "end." lookahead is 3.
                    if (lastType == 1 && type == 3) {
                        // Lookahead, write once if match
                        type = 4;
                        lookahead = bufOffset;
                    } else if (lastType == 4) {
                        // write twice
                        switch (type) {
                            // Letters resume, so the punctuation sat inside a word: "don't" keeps
                            // buffering as one word run.
                            case 1:
                                type = 1;
                                break;
                            // More punctuation after the word stays in the same pending run, e.g.
                            // "end?!".
                            case 3:
                                type = lastType;
                                break;
                            // A space confirms the split: the letters before lookahead become a
                            // word and the rest other text, e.g. "end." gives "end" and "."; both
                            // are checked at the run's start offset.
                            case 2:
                                items.add(createSegment(new String(buffer, 0, lookahead), adjustType(1, textOffset)));
                                items.add(createSegment(new String(buffer, lookahead, bufOffset - lookahead), adjustType(3, textOffset)));
                                bufOffset = 0;
                                textOffset = i;
                                break;
                            default:
                                type = lastType;
                        }
                    } else {
                        // Any other class change closes the buffered run as one piece and starts a
                        // new one at i.
                        items.add(createSegment(new String(buffer, 0, bufOffset), adjustType(lastType, textOffset)));
                        bufOffset = 0;
                        textOffset = i;
                    }
                }
            } else {
                type = lastType;
            }

            // Doubling keeps runs longer than the buffer, e.g. a 200-letter word, whole.
            if (bufOffset == buffer.length) {
                buffer = Arrays.copyOf(buffer, buffer.length * 2);
            }
            buffer[bufOffset++] = ch;
            lastType = type;
        }

        // Flushes the last run; a pending state 4 at the end splits just as a space would, so
        // "Hello!" yields "Hello" and "!".
        if (bufOffset != 0) {
            if (lastType == 4) {
                items.add(createSegment(new String(buffer, 0, lookahead), adjustType(1, textOffset)));
                items.add(createSegment(new String(buffer, lookahead, bufOffset - lookahead), adjustType(3, textOffset)));
            } else {
                items.add(createSegment(new String(buffer, 0, bufOffset), adjustType(lastType, textOffset)));
            }
        }

        return items;
    }

    /**
     * Only ASCII letters and underscore count; digits and accented letters fall into the
     * other-text class.
     */
    protected boolean isWordChar(char ch) {
        return ('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z') || ch == '_';
    }

    /**
     * Only the plain space counts; tabs and newlines are other text.
     */
    protected boolean isSpaceChar(char ch) {
        return ch == ' ';
    }

}
