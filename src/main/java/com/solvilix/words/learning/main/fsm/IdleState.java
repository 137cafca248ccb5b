/*
 * Starting state of the learning machine, which picks the next exercise or screen. Each of eight
 * signals creates a fresh state of the matching kind. Any other signal, including a right or wrong
 * answer or next, leaves the machine idle.
 */
package com.solvilix.words.learning.main.fsm;

public class IdleState extends State {

    @Override
    public State transition(StateMachine.Signal signal) {
        State newState = this;
        if (signal == StateMachine.Signal.SINGAL_CHOICE) {
            newState = new ChoiceState();
        } else if (signal == StateMachine.Signal.SIGNAL_RECOGNITION) {
            newState = new RecognitionState();
        } else if (signal == StateMachine.Signal.SIGNAL_SPELL) {
            newState = new SpellInputState();
        } else if (signal == StateMachine.Signal.SIGNAL_SUMMARY) {
            newState = new SummaryState();
        } else if (signal == StateMachine.Signal.SIGNAL_CHECKIN) {
            newState = new CheckinState();
        } else if (signal == StateMachine.Signal.SIGNAL_CHOICE_FINISH) {
            newState = new ChoiceFinishState();
        } else if (signal == StateMachine.Signal.SIGNAL_PREVIEW) {
            newState = new PreviewState();
        } else if (signal == StateMachine.Signal.SIGNAL_LISTEN) {
            newState = new ListeningState();
        }
        // Each transition builds a new state object, so a state that is reached again starts with
        // fresh fields rather than the values from its last visit.
        return newState;
    }

}
