package com.solvilix.tools.mvp.presenter;

/**
 * A presenter of the MVP classes.
 */
public interface IMvpPresenter {
}
