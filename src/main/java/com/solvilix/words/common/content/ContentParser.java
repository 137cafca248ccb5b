/*
 * Splits passage text into segments. Runs of word characters become PositionedItem words, every
 * other character becomes its own one-character TextElement, and each space-separated token is
 * followed by a SpaceElement. Example: "Hi, you" gives word "Hi", text ",", space, word "you",
 * space.
 */
package com.solvilix.words.common.content;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ContentParser {

	/**
	 * Position for the next word; starts at 0 and keeps counting across parseSegments calls on the
	 * same parser.
	 */
	private int nextWordId;

	public List<ContentElement> parseSegments(String content) {
		final List<ContentElement> segments = new LinkedList<ContentElement>();
		if (StringUtils.isBlank(content)) {
			return new LinkedList<ContentElement>();
		} else {
			final char[] buff = new char[content.length()];
			// Splitting on single spaces means two spaces in a row yield an empty token and so two
			// SpaceElements.
			String[] tuples = content.split(" ");
			int idx = 0;

			for (String tuple : tuples) {
				int pos = 0;
				while (pos < tuple.length()) {
					final char c = tuple.charAt(pos);
					pos++;
					if (!isWordChar(c)) {
						if (idx != 0) {
							String word = new String(buff, 0, idx);
							idx = 0;
							segments.add(createSegment(word,
									classifyWord(word)));
						}
						// idx is 0 here, so the non-word character is written at the buffer's
						// start and read back as a one-character string.
						buff[idx] = c;
						String ss = new String(buff, idx, 1);
						segments.add(createSegment(ss, 0));
					} else {
						buff[idx] = c;
						idx++;
					}
				}
				if (idx != 0) {
					String word = new String(buff, 0, idx);
					idx = 0;
					segments.add(createSegment(word, classifyWord(word)));
				}
				segments.add(new SpaceElement());
			}
		}
		return segments;
	}

	/**
	 * Returns 1 (word) only when the first character is a letter, so a run such as "'tis" or "-"
	 * becomes plain text.
	 */
	private int classifyWord(String word) {
		if (!StringUtils.isBlank(word)) {
			char c = word.charAt(0);
			if (Character.isLetter(c)) {
				return 1;
			} else {
				return 0;
			}
		} else {
			return 0;
		}

	}

	public ContentElement createSegment(String word, int type) {
		final ContentElement segment;
		switch (type) {
		case 1: // word
			if (isIndexable(word)) {
				segment = new PositionedItem(word, nextWordId++);
				break;
			} else {
				segment = new PositionedItem(word, -1);
				break;
			}
		default:
			segment = new TextElement(word);
			break;
		}
		return segment;
	}

	/**
	 * ASCII letters, underscore, hyphen and apostrophe, so "don't" and "well-known" stay single
	 * words.
	 */
	protected boolean isWordChar(char c) {
		return '_' == c || 'a' <= c && c <= 'z' || 'A' <= c && c <= 'Z'
				|| '-' == c || '\'' == c;
	}

	private boolean isIndexable(String word) {
		return true;
	}
}
