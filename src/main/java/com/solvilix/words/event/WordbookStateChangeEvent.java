package com.solvilix.words.event;

import com.solvilix.model.Event;

/**
 * 该事件用于通知词书的状态发生了变化
 */
public class WordbookStateChangeEvent extends Event {

}
