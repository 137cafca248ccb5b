package com.solvilix.words.learning.main.fsm;

/**
 * Learning state that ignores every signal and returns itself.
 */
public class ChoiceFinishState extends State {

    @Override
    public State transition(StateMachine.Signal signal) {
        return this;
    }

}
