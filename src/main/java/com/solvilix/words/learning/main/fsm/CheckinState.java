/*
 * Learning state that ignores every signal and returns itself.
 */
package com.solvilix.words.learning.main.fsm;

public class CheckinState extends State {

    @Override
    public State transition(StateMachine.Signal signal) {
        return this;
    }

}
