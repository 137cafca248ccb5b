/*
 * Declares show and hide callbacks, typed as an MVP Marker.
 */
package com.solvilix.words.home.main.standard.advert;

import com.solvilix.tools.mvp.Marker;

public interface AdvertActions extends Marker {

    void onShow();

    void onHide();
}
