package com.solvilix.sentence.model;

import java.util.List;

/**
 * State codes: 0 idle, 1 active, 2 paused, 3 done. The setters return this for chaining.
 */
public class ReviewItem {

	private boolean flag;
	private int state;
	private ReviewCounts counter;
	private WordStat info;
	private SentenceInfo sentenceData;

	public int getState() {
		return state;
	}

	public ReviewItem setState(int state) {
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

	public ReviewItem setSentenceData(SentenceInfo sentenceData) {
		this.sentenceData = sentenceData;
		return this;
	}

	public ReviewItem setFlag(boolean flag) {
		this.flag = flag;
		return this;
	}

	public WordStat getInfo() {
		return info;
	}

	public ReviewItem setInfo(WordStat info) {
		this.info = info;
		return this;
	}

	public ReviewCounts getCounter() {
		return counter;
	}

	public ReviewItem setCounter(ReviewCounts counter) {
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

	/**
	 * The review states read the item's status (its counter); items without a sentence have none.
	 */
	public boolean hasStatus() {
		return counter != null;
	}

	public ReviewCounts getStatus() {
		return counter;
	}

	/**
	 * The batch is used up (paused) or the queue is empty (done): the review moves to its summary.
	 */
	public boolean isFinished() {
		return isPaused() || isDone();
	}
}
