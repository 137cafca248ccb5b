/*
 * Process-wide holder of the spelling state. getInstance creates one machine on first use,
 * starting in the initial state, and returns that same machine on every later call. All callers
 * therefore share one state and must call reset to start over from the initial state.
 */
package com.solvilix.words.learning.main.fsm.spell;

public class StateMachine {

    public enum Signal {
        SPELL_CORRECT,
        SPELL_INCORRECT,
        SPELL_ORIGINALFORM
    }

    private static StateMachine instance = null;

    private SpellingState state = null;

    private StateMachine(SpellingState init) {
        state = init;
    }

    public static StateMachine getInstance() {
        if (instance == null) {
            instance = new StateMachine(new InitialState());
        }
        return instance;
    }

    public void reset() {
        state = new InitialState();
    }

    public SpellingState getState() {
        return state;
    }

    /**
     * A null state is not transitioned: that dispatch only restores the initial state and drops
     * the signal.
     */
    public void dispatch(Signal signal) {
        if (state != null) {
            state = state.transition(signal);
        } else {
            state = new InitialState();
        }
    }

}
