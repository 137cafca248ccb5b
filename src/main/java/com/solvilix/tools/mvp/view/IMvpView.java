package com.solvilix.tools.mvp.view;

import com.solvilix.tools.mvp.Marker;

/**
 * A view of the MVP classes; E is the listener it reports its events to.
 */
public interface IMvpView<E extends Marker> {

    void setEventListener(E listener);
}
