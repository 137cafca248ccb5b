package com.solvilix.words.home.thiz.event;

/**
 * Posted on the event bus when the learning session changes; the home's main page fetches the
 * check-in date again.
 */
public class SessionChangedEvent {
}
