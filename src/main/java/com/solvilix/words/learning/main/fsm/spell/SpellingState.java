package com.solvilix.words.learning.main.fsm.spell;

/**
 * Base class for spelling states; transition returns the state that follows a signal.
 */
public abstract class SpellingState {

    public abstract SpellingState transition(StateMachine.Signal signal);

}
