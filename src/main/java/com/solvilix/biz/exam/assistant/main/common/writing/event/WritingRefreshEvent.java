package com.solvilix.biz.exam.assistant.main.common.writing.event;

/** Posted once a writing part's score is saved, so the screens showing it load it again. */
public class WritingRefreshEvent {
}
