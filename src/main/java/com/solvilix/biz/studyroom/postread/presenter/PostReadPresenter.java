package com.solvilix.biz.studyroom.postread.presenter;

import com.solvilix.biz.studyroom.postread.model.impl.PostReadAdapter;
import com.solvilix.biz.studyroom.postread.view.StudyRoomPostReadView;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.tools.mvp.PresenterNode;

/**
 * The post reader's presenter as its activity drives it: set up, show a post handed in or load one
 * by its id, and the back key.
 */
public interface PostReadPresenter {

    void setModel(PostReadAdapter model);

    void setView(StudyRoomPostReadView view);

    void setLifecycleProvider(PresenterNode lifecycleProvider);

    void create();

    void destroy();

    /** Shows the post, loading its content and comments by its id; type 1 and 2 open the reply input. */
    void showPost(StudyRoomPost post, boolean favor, int type);

    void loadPost(String postId, int type);

    /** True when the view closed something (photo, comment input). */
    boolean handleBackPressed();
}
