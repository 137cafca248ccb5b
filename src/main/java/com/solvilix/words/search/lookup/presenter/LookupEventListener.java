/*
 * Callbacks the lookup view fires for retry, text lookup, selected-word lookup and dismiss.
 */
package com.solvilix.words.search.lookup.presenter;

import com.solvilix.tools.mvp.Marker;

public interface LookupEventListener extends Marker {
    void onRetry();

    void onLookupText();

    void onLookupSelected();

    void onDismiss();
}
