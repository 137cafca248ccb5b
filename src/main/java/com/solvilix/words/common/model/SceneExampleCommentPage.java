/*
 * One page of example comments: total counts all comments, and objects holds only this page's.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * 例句评论列表
 */
public class SceneExampleCommentPage extends Model {

    public int total; //　总数
    public List<SceneExampleComment> objects; //  评论列表
}
