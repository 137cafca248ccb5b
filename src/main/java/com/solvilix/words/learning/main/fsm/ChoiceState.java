/*
 * Choice question state: a wrong answer leads to a result state, a right one goes straight back to
 * idle, and other signals keep it here. Its override does not fall back to IdleState's
 * transitions.
 */
package com.solvilix.words.learning.main.fsm;

public class ChoiceState extends IdleState {

    @Override
    public State transition(StateMachine.Signal signal) {
        State newState = this;
        if (signal == StateMachine.Signal.SIGNAL_WRONG) {
            newState = new ResultState();
        } else if (signal == StateMachine.Signal.SIGNAL_RIGHT) {
            newState = new IdleState();
        }
        return newState;
    }

}
