/*
 * Supplies the state resolver and the view state factory used together.
 */
package com.solvilix.words.learning.study.manager;

public interface LearnComponents {

    StateResolver getStateResolver();

    ViewStateFactory getViewStateFactory();

}
