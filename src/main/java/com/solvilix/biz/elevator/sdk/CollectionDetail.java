package com.solvilix.biz.elevator.sdk;

/**
 * A stage's review collection (stage type 2): a task made of questions gathered for review.
 */
public class CollectionDetail extends TaskDetail {
}
