package com.solvilix.tools.mvp.view;

/**
 * A view of the MVP classes; E is the listener it reports its events to.
 */
public interface IMvpView<E> {

    void setEventListener(E listener);
}
