package com.solvilix.words.event;

import com.solvilix.model.Event;

/**
 * 用户中断当前复习
 */
public class InterruptTaskEvent extends Event {
    // no content required
}
