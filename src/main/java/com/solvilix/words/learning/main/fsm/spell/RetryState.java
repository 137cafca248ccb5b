package com.solvilix.words.learning.main.fsm.spell;

/**
 * Reached after a second wrong spelling. A third wrong spelling moves to pending, and the correct
 * and original-form signals lead to their matching states.
 */
public class RetryState extends SpellingState {

    @Override
    public SpellingState transition(StateMachine.Signal signal) {
        SpellingState newState = this;
        if (signal == StateMachine.Signal.SPELL_CORRECT) {
            newState = new CorrectState();
        } else if (signal == StateMachine.Signal.SPELL_INCORRECT) {
            newState = new PendingState();
        } else if (signal == StateMachine.Signal.SPELL_ORIGINALFORM) {
            newState = new OriginalFormState();
        }
        return newState;
    }

}
