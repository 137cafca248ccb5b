/*
 * A Box that adds nothing of its own and passes the line height up.
 */
package com.solvilix.tools.text.engine.layout;

public class Block extends Box {
  public Block(float lineHeight) {
    super(lineHeight);
  }
}
