package com.solvilix.words.model;

/**
 * The content of one review held by ReviewWrapper; the words.model callers only pass it on.
 */
public class ReviewData {
}
