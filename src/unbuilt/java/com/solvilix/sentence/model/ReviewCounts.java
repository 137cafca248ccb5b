package com.solvilix.sentence.model;

/**
 * The setters return this for chaining, except setReviewCount, which returns void.
 */
public class ReviewCounts {

	private int newCount;
	private int reviewCount;
	private int failCount;
	private int doneCount;

	public ReviewCounts() {
	}

	public ReviewCounts setDoneCount(int doneCount) {
		this.doneCount = doneCount;
		return this;
	}

	public int getNewCount() {
		return newCount;
	}

	public ReviewCounts setNewCount(int newCount) {
		this.newCount = newCount;
		return this;
	}

	public int getFailCount() {
		return failCount;
	}

	public ReviewCounts setFailCount(int failCount) {
		this.failCount = failCount;
		return this;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}
}
