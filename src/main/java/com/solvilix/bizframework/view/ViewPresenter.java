package com.solvilix.bizframework.view;

/**
 * 业务视图展示层Presenter
 */

public interface ViewPresenter {

}
