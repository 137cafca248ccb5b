/*
 * Screen contract typed by WordListViewListener. A caller uses it to hand over the paging
 * listener, push pages of vocabulary, end the loading state, keep the header count in step, stop
 * word audio and drop a single word by its id.
 */
package com.solvilix.biz.vocabularybook.wordlist.view;

import com.solvilix.api.vocabularybook.model.VocabularyInfo;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.vocabularybook.wordlist.presenter.WordListViewListener;

import java.util.List;

public interface WordListView extends SBMvpViewContract<WordListViewListener> {

    /**
     * 隐藏列表的加载状态
     */
    void hideLoading();

    /**
     * 设置分页加载的监听器
     */
    void setLoadingListener(PagedLoadPresenter listener);

    /**
     * 设置词汇列表
     */
    void setVocabularies(List<VocabularyInfo> list);

    /**
     * 更新单词的数量，顶部显示提示文字
     */
    void updateWordCount(int count);

    /**
     * 停止单词发音
     */
    void stopAudio();

    /**
     * 移除词汇
     */
    void removeVocabulary(long id);
}
