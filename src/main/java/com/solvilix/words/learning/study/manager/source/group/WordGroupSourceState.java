/*
 * The only group state; WordGroupStateTransfer resolves every action to it.
 */
package com.solvilix.words.learning.study.manager.source.group;

// 单词组学习状态
public enum WordGroupSourceState implements IWordGroupSourceState {

    NORMAL

}
