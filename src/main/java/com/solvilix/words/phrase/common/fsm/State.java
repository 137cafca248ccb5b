/*
 * Base class for machine states: subclasses must give toString, which the machine writes to its
 * logs, and may override the empty enter, stay and exit hooks.
 */
package com.solvilix.words.phrase.common.fsm;

/**
 * 抽象的状态对象
 */
public abstract class State {

    public State() {
    }

    @Override
    public abstract String toString();

    public void onEnter(State oldState, Transition transition, Conditions condition) {

    }

    public void onStay() {

    }

    public void onExit(State newState, Transition transition, Conditions condition) {

    }
}
