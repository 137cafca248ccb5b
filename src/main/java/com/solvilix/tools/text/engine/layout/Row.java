/*
 * A Box that also carries a public visible flag, which starts out true.
 */
package com.solvilix.tools.text.engine.layout;

public class Row extends Box {
  public boolean visible = true;

  public Row(float lineHeight) {
    super(lineHeight);
  }
}
