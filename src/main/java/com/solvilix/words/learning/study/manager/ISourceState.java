package com.solvilix.words.learning.study.manager;

import java.io.Serializable;

/**
 * 学习单元状态
 */
public interface ISourceState extends Serializable {

}
