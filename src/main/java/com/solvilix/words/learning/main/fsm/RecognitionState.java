/*
 * Recognition exercise state: a right or wrong answer leads to a result state, listen switches to
 * listening, and other signals stay here.
 */
package com.solvilix.words.learning.main.fsm;

public class RecognitionState extends IdleState {

    @Override
    public State transition(StateMachine.Signal signal) {
        State newState = this;
        if (signal == StateMachine.Signal.SIGNAL_WRONG || signal == StateMachine.Signal.SIGNAL_RIGHT) {
            newState = new ResultState();
        } else if (signal == StateMachine.Signal.SIGNAL_NEXT) {
            // Next skips the result state and goes straight to spell input.
            newState = new SpellInputState();
        } else if (signal == StateMachine.Signal.SIGNAL_LISTEN) {
            newState = new ListeningState();
        }
        return newState;
    }

}
