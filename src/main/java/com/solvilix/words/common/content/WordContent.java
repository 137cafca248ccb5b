/*
 * Wraps the segment list of one parsed passage. It counts the PositionedItem words, and separately
 * those whose position is not -1. parse uses a fresh ContentParser, so word positions start at 0
 * for each passage. toString rebuilds the text by joining each segment's own toString.
 */
package com.solvilix.words.common.content;

import java.util.ArrayList;
import java.util.List;

public class WordContent {
  private List<ContentElement> segments;
  private int wordCount = 0;
  private int indexedWordCount = 0;


  private WordContent(List<ContentElement> segments) {
    this.segments = segments;
    for (int i = 0; i < segments.size(); i++) {
      ContentElement segment = segments.get(i);
      if (segment instanceof PositionedItem) {
        wordCount++;
        if (((PositionedItem) segment).getPosition() != -1) {
          indexedWordCount++;
        }
      }
    }
  }

  private WordContent() {
    this(new ArrayList<ContentElement>());
  }

  public static WordContent parse(String content) {
    ContentParser parser = new ContentParser();
    return new WordContent(parser.parseSegments(content));
  }

  public int getIndexedWordCount() {
    return indexedWordCount;
  }

  @Override
  public String toString() {
    final StringBuilder buff = new StringBuilder();
    for (int i = 0; i < segments.size(); i++) {
      ContentElement segment = segments.get(i);
      buff.append(segment);
    }
    return buff.toString();
  }

  public List<ContentElement> getSegments() {
    return segments;
  }
}
