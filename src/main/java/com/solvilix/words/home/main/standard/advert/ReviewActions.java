/*
 * Declares confirm and skip callbacks, typed as an MVP Marker.
 */
package com.solvilix.words.home.main.standard.advert;

import com.solvilix.tools.mvp.Marker;

public interface ReviewActions extends Marker {

    void onConfirm();

    void onSkip();
}
