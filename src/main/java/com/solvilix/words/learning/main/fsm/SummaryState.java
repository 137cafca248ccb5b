package com.solvilix.words.learning.main.fsm;

/**
 * Summary state: next returns to idle, SIGNAL_FROM_SUM_TO_EXP opens a result state, and other
 * signals stay here.
 */
public class SummaryState extends State {

    @Override
    public State transition(StateMachine.Signal signal) {
        State newState = this;
        if (signal == StateMachine.Signal.SIGNAL_NEXT) {
            newState = new IdleState();
        } else if (signal == StateMachine.Signal.SIGNAL_FROM_SUM_TO_EXP) {
            newState = new ResultState();
        }
        return newState;
    }

}
