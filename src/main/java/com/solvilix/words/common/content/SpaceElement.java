/*
 * A segment for one gap between tokens; it prints as a single space.
 */
package com.solvilix.words.common.content;

public class SpaceElement extends ContentElement {
  @Override
  public String toString() {
    return " ";
  }
}
