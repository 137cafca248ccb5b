package com.solvilix.biz.exam.assistant.main.common.event;

/** Posted (sticky) when the user leaves a listening exercise with the back key. */
public class BackPressedEvent {
}
