/*
 * Bundles one review's study content with its review options, both built in the constructor so
 * later reads need no further cache lookups. The study data is built first because the options are
 * derived from its config description, so that order must stay.
 */
package com.solvilix.words.learning.study.cache;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.StudyOptions;
import com.solvilix.words.common.model.WordDetailBundle;

public class CachedReview {

    private long reviewId;
    private WordDetailBundle studyData;
    private StudyOptions reviewInfo;

    public CachedReview(Review review, long userId, AudioType audioType) {
        this.reviewId = review.id;
        this.studyData = ReviewConverter.buildStudyData(review, userId, audioType);
        this.reviewInfo = ReviewConverter.buildReviewInfo(review, studyData.getConfig().getDescription());
    }

    public long getReviewId() {
        return reviewId;
    }

    public WordDetailBundle getStudyData() {
        return studyData;
    }

    public StudyOptions getReviewInfo() {
        return reviewInfo;
    }
}
