/*
 * Declares start, stop and retry callbacks, typed as an MVP Marker.
 */
package com.solvilix.words.home.main.standard.advert;

import com.solvilix.tools.mvp.Marker;

public interface MainActions extends Marker {

    void onStart();

    void onStop();

    void onRetry();
}
