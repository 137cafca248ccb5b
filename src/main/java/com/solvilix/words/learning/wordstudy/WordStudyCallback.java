package com.solvilix.words.learning.wordstudy;

import com.solvilix.tools.mvp.Factory;

/**
 * 重新加载学习页面数据的路由
 */
public interface WordStudyCallback extends Factory<Void, Void> {
}
