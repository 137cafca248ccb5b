package com.solvilix.sentence.model;

import java.util.List;

/**
 * State codes: 0 idle, 1 active, 2 paused, 3 done. The setters return this for chaining.
 */
public class ReviewSession {

	private boolean flag;
	private int state;
	private ReviewCounts counter;
	private WordStat info;
	private SentenceInfo sentenceData;

	public int getState() {
		return state;
	}

	public ReviewSession setState(int state) {
		this.state = state;
		return this;
	}

	public SentenceInfo getSentenceData() {
		return sentenceData;
	}

	/**
	 * getSentenceId and getNotes throw NullPointerException unless sentenceData has been set.
	 */
	public long getSentenceId() {
		return sentenceData.getId();
	}

	public List<Sentence.Note> getNotes() {
		return sentenceData.getNotes();
	}

	public ReviewSession setSentenceData(SentenceInfo sentenceData) {
		this.sentenceData = sentenceData;
		return this;
	}

	public ReviewSession setFlag(boolean flag) {
		this.flag = flag;
		return this;
	}

	public WordStat getInfo() {
		return info;
	}

	public ReviewSession setInfo(WordStat info) {
		this.info = info;
		return this;
	}

	public ReviewCounts getCounter() {
		return counter;
	}

	public ReviewSession setCounter(ReviewCounts counter) {
		this.counter = counter;
		return this;
	}

	public boolean isIdle() {
		return state == 0;
	}

	public boolean isActive() {
		return state == 1;
	}

	public boolean isDone() {
		return state == 3;
	}

	public boolean isPaused() {
		return state == 2;
	}
}
