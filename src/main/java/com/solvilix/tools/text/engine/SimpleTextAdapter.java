/*
 * Concrete TextAdapter that turns long-press handling on through isSelectable. It reports type 0
 * for every paragraph whose first box is a Block starting with an ElementBase; all other
 * paragraphs get the default canvas holder.
 */
package com.solvilix.tools.text.engine;

import android.view.ViewGroup;

import com.solvilix.tools.text.engine.layout.element.ElementBase;

public class SimpleTextAdapter extends TextAdapter<TextAdapter.ContentListener> {

  @Override protected boolean isSelectable() {
    return true;
  }

  public SimpleTextAdapter(ContentListener callback) {
    super(callback);
  }

  @Override protected final int getItemType(ElementBase element) {
    return 0;
  }

  @Override protected final TextAdapter<ContentListener>.ItemHolder createHolderForType(
      ViewGroup viewParent, int viewType) {
    return null;
  }
}
