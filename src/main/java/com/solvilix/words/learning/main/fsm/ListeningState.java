/*
 * Listening exercise state: either answer signal leads to a result state, a recognition signal
 * switches to recognition, and other signals stay here.
 */
package com.solvilix.words.learning.main.fsm;

public class ListeningState extends State {

    @Override
    public State transition(StateMachine.Signal signal) {
        State newState = this;

        if (signal == StateMachine.Signal.SIGNAL_WRONG || signal == StateMachine.Signal.SIGNAL_RIGHT) {
            newState = new ResultState();
        } else if (signal == StateMachine.Signal.SIGNAL_RECOGNITION) {
            newState = new RecognitionState();
        }

        return newState;
    }

}
