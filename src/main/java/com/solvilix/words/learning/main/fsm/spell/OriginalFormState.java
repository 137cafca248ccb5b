package com.solvilix.words.learning.main.fsm.spell;

/**
 * Any signal at all moves from here to the correct state.
 */
public class OriginalFormState extends SpellingState {

    @Override
    public SpellingState transition(StateMachine.Signal signal) {
        return new CorrectState();
    }

}
