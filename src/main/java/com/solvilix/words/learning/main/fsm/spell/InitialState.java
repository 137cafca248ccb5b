package com.solvilix.words.learning.main.fsm.spell;

/**
 * Entry state of the spelling machine, set when the machine is created and on reset. The correct,
 * incorrect and original-form signals each lead to their matching state.
 */
public class InitialState extends SpellingState {

    @Override
    public SpellingState transition(StateMachine.Signal signal) {
        SpellingState newState = this;

        if (signal == StateMachine.Signal.SPELL_CORRECT) {
            newState = new CorrectState();
        } else if (signal == StateMachine.Signal.SPELL_INCORRECT) {
            newState = new IncorrectState();
        } else if (signal == StateMachine.Signal.SPELL_ORIGINALFORM) {
            newState = new OriginalFormState();
        }

        return newState;
    }

}
