package com.solvilix.biz.misc.event;

/** Posted to close the screens that listen for it. */
public class FinishActivityEvent {
}
