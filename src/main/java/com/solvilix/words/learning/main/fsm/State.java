package com.solvilix.words.learning.main.fsm;

/**
 * Base class for learning states; transition returns the state that follows a signal.
 */
public abstract class State {

    public abstract State transition(StateMachine.Signal signal);

}
