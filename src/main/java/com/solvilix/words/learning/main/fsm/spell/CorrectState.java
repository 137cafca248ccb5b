package com.solvilix.words.learning.main.fsm.spell;

/**
 * Final spelling state: every signal leaves it unchanged.
 */
public class CorrectState extends SpellingState {

    @Override
    public SpellingState transition(StateMachine.Signal signal) {
        return this;
    }

}
