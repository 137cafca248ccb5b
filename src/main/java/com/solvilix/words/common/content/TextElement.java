/*
 * Segment holding punctuation or other non-word text, printed exactly by toString.
 */
package com.solvilix.words.common.content;

public class TextElement extends ContentElement {
  public String text;

  public TextElement(String text) {
    this.text = text;
  }

  @Override
  public String toString() {
    return this.text;
  }
}
