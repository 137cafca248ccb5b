/*
 * Carries the new, review, fail and done counts together with one sentence's retention, mode and
 * current and last review status. Only setDoneCount, setNewCount and setFailCount return this and
 * can be chained; every other setter returns void, so a chain must end at one of them. getCurrent
 * and getLast read reviewStatus and lastReviewStatus under shorter names, and getRetention returns
 * retention.
 */
package com.solvilix.sentence.model;

public class ReviewCounts {

	private int newCount;
	private int reviewCount;
	private int failCount;
	private int doneCount;

	// the sentence's review status as the review states read it: current and last step, retention
	private int retention;
	private int mode;
	private int reviewStatus;
	private int lastReviewStatus;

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

	public void setRetention(int retention) {
		this.retention = retention;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setReviewStatus(int reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public void setLastReviewStatus(int lastReviewStatus) {
		this.lastReviewStatus = lastReviewStatus;
	}

	public int getCurrent() {
		return reviewStatus;
	}

	public int getLast() {
		return lastReviewStatus;
	}

	public int getRetention() {
		return retention;
	}
}
