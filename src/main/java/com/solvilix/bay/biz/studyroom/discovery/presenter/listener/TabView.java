/*
 * Events the search view sends to its presenter to change tabs or run a search.
 */
package com.solvilix.bay.biz.studyroom.discovery.presenter.listener;

import com.solvilix.tools.mvp.Marker;

public interface TabView extends Marker {

    /**
     * 切换搜索标签
     */
    void switchTab(int type);

    void search(String keyword);

}
