/*
 * Single entry point that starts loading the forum home screen.
 */
package com.solvilix.biz.forum.presenter;

/**
 * 论坛Presenter
 */
public interface ForumPresenter {

    void loadData();
}
