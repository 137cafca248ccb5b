/*
 * An abstract Element whose protected constructor passes a null context.
 */
package com.solvilix.tools.text.engine.layout.element;

public abstract class ElementBase extends Element {
  protected ElementBase() {
    super(null);
  }
}
