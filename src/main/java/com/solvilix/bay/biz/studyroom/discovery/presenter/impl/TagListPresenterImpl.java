/*
 * Lists recommended tags page by page. onBind registers the presenter as the view's event listener
 * and hands the view tagLoader, so the view triggers page loads and the presenter turns each
 * response into a full or appended tag list. Tag clicks come back through showTag.
 */
package com.solvilix.bay.biz.studyroom.discovery.presenter.impl;

import com.solvilix.bay.biz.studyroom.discovery.model.StudyRoomDiscoveryModel;
import com.solvilix.bay.biz.studyroom.discovery.presenter.TagListPresenter;
import com.solvilix.bay.biz.studyroom.discovery.presenter.listener.TagListView;
import com.solvilix.bay.biz.studyroom.discovery.view.StudyRoomTagTopicListView;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.StudyRoomTagList;

import rx.Subscription;

public class TagListPresenterImpl extends SBMvpPresenter<StudyRoomDiscoveryModel, StudyRoomTagTopicListView> implements TagListView, TagListPresenter {

    private StudyRoomTagTopicListView view;

    @Override
    protected void onBind() {
        view = getView(StudyRoomTagTopicListView.class);
        view.setEventListener(this);
        view.setLoadingView(tagLoader);
    }

    @Override
    protected void onUnbind() {
        view = null;
    }

    /**
     * Page 1 results replace the shown tags and later pages append; countItems and parseTotal give
     * each page's object count and the server total.
     */
    private PagedLoadPresenter<StudyRoomTagList> tagLoader = new PagedLoadPresenter<StudyRoomTagList>() {

        @Override
        public rx.Observable<StudyRoomTagList> createRequest(int page) {
            return TagListPresenterImpl.this.getModel().getRecommendTagList(page);
        }

        @Override
        public void onRefreshSuccess(StudyRoomTagList tagList) {
            view.showTags(tagList.objects);
        }

        @Override
        public void onMoreSuccess(StudyRoomTagList tagList) {
            view.appendTags(tagList.objects);
        }

        @Override
        public int countItems(StudyRoomTagList tagList) {
            return tagList.objects.size();
        }

        @Override
        public int parseTotal(StudyRoomTagList tagList) {
            return tagList.total;
        }

        @Override
        public void addSubscription(Subscription subscription) {
            TagListPresenterImpl.this.addSubscription(subscription);
        }
    };

    /**
     * Only shows the view's empty view and issues no request; tag loading runs through tagLoader.
     */
    @Override
    public void refresh() {
        view.showEmptyView();
    }

    @Override
    public void showTag(StudyRoomTag tag) {
        view.showTag(tag);
    }
}
