package com.solvilix.words.learning.main.fsm.spell;

/**
 * Reached after three wrong spellings in a row (initial, then incorrect, then retry, then
 * pending). More wrong spellings stay here, while a correct spelling or the original-form signal
 * still leaves.
 */
public class PendingState extends SpellingState {

    @Override
    public SpellingState transition(StateMachine.Signal signal) {
        SpellingState newState = this;
        if (signal == StateMachine.Signal.SPELL_CORRECT) {
            newState = new CorrectState();
        } else if (signal == StateMachine.Signal.SPELL_INCORRECT) {
            // another wrong spelling keeps this state
        } else if (signal == StateMachine.Signal.SPELL_ORIGINALFORM) {
            newState = new OriginalFormState();
        }
        return newState;
    }

}
