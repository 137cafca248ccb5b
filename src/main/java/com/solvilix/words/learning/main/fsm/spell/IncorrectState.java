package com.solvilix.words.learning.main.fsm.spell;

/**
 * Reached by a first wrong spelling from the initial state. A second wrong spelling moves to
 * retry, original form moves to its own state, and a correct spelling ends in the correct state.
 */
public class IncorrectState extends SpellingState {

    @Override
    public SpellingState transition(StateMachine.Signal signal) {
        SpellingState newState = this;
        if (signal == StateMachine.Signal.SPELL_INCORRECT) {
            newState = new RetryState();
        } else if (signal == StateMachine.Signal.SPELL_ORIGINALFORM) {
            newState = new OriginalFormState();
        } else if (signal == StateMachine.Signal.SPELL_CORRECT) {
            newState = new CorrectState();
        }
        return newState;
    }

}
