/*
 * Orders review ids in groups of at most 7. nextGroup moves ids from remaining into currentGroup,
 * nextWord walks the current group, and adjustQueue puts an answered id back into remaining at a
 * random distance chosen by its new status.
 */
package com.solvilix.words.learning.main.quiz;

import android.util.Log;

import com.solvilix.words.common.model.VocabularyIdQueue;

import java.util.List;

import org.apache.commons.lang.math.RandomUtils;

public class LearningQueue {

	private VocabularyIdQueue currentGroup = new VocabularyIdQueue();
	private VocabularyIdQueue remaining = new VocabularyIdQueue();

	public LearningQueue(List<Long> reviewIds) {
		remaining.addAllIds(reviewIds);
	}

	public boolean isCurrentGroupEmpty() {
		return currentGroup.isEmpty() && remaining.isEmpty();
	}

	/**
	 * Returns true when currentGroup has no next id, that is, when the group is used up.
	 */
	public boolean hasCurrentGroupReviews() {
		return !currentGroup.hasNext();
	}

	public long nextWord() {
		long reviewId = currentGroup.next();
		log("nextWord: reviewId ===> " + reviewId);
		return reviewId;
	}

	public void back() {
		currentGroup.rewind();
		log("back: reviewId ===> " + currentGroup.peek());
	}

	public List<Long> nextGroup() {
		currentGroup.reset();
		int mGroupCount = Math.min(7, remaining.size());
		for (int i = 0; i < mGroupCount; i++) {
			long id = remaining.next();
			currentGroup.addId(id);
			remaining.removeId(id);
		}
		log("nextGroup: currentGroupReviewIdList ===> "
				+ currentGroup.getIds());
		log("nextGroup: remainingReviewIdList ===> " + remaining.getIds());
		return currentGroup.getIds();
	}

	public void adjustQueue(long reviewId, int reviewStatus) {
		log("adjustQueue:  reviewId reviewStatus ===> " + reviewId + "   "
				+ reviewStatus);
		remaining.removeId(reviewId);
		// 2、4插回剩余队列靠前的位置，3插回靠后的位置，其余状态不插回
		if (2 == reviewStatus || 4 == reviewStatus) {
			reinsertReview(reviewId, 7, 7);
		}
		if (3 == reviewStatus) {
			reinsertReview(reviewId, 14, 7);
		}
	}

	/**
	 * The distance subtracts the ids still ahead in the current group. In a group of 7 at position
	 * 2, four remain, so status 3 (offset 14, bound 7) gives an index from 10 to 16. Any index
	 * outside remaining appends the id.
	 */
	private void reinsertReview(long reviewId, int offset, int bound) {
		// find index
		int currentGroupRemainCount = currentGroup.size() - 1
				- currentGroup.getPosition();
		int index = RandomUtils.nextInt(bound) + offset
				- currentGroupRemainCount;
		// insert id
		if (index >= 0 && index <= remaining.size() - 1) {
			remaining.insertId(index, reviewId);
		} else {
			remaining.addId(reviewId);
		}
		log("adjustQueue: index mRemainingReviewIdList ===> " + index + "   "
				+ remaining.getIds());
	}

	private void log(String msg) {
		Log.d("LearningQueue", msg);
	}

}
