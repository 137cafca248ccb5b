/*
 * Preview state: next returns to idle and summary moves to the summary state. Its override drops
 * the inherited idle transitions, so exercise signals are ignored here.
 */
package com.solvilix.words.learning.main.fsm;

public class PreviewState extends IdleState {

    @Override
    public State transition(StateMachine.Signal signal) {
        State newState = this;
        if (signal == StateMachine.Signal.SIGNAL_NEXT) {
            newState = new IdleState();
        } else if (signal == StateMachine.Signal.SIGNAL_SUMMARY) {
            newState = new SummaryState();
        }
        return newState;
    }

}
