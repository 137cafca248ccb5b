package com.solvilix.words.learning.main.fsm;

/**
 * Spelling input state: either answer signal leads to a result state, and every other signal keeps
 * this state.
 */
public class SpellInputState extends IdleState {

    @Override
    public State transition(StateMachine.Signal signal) {
        if (signal == StateMachine.Signal.SIGNAL_WRONG || signal == StateMachine.Signal.SIGNAL_RIGHT) {
            return new ResultState();
        }
        return this;
    }

}
