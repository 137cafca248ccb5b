/*
 * Runs a finite state machine over registered State and Transition instances, each keyed by its
 * concrete class. A caller registers states and transitions, picks a start state with
 * setCurrentState, then feeds Conditions to update. update takes the highest-priority transition
 * that matches the current state and fires the exit and enter hooks, or fires the stay hook when
 * none matches. While the current state is null, every update only logs an error.
 */
package com.solvilix.words.phrase.common.fsm;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 简易有限状态机
 * 使用方法，
 * 1. 继承 {@link State}，实现你的状态对象
 * 2. 继承 {@link Transition}，实现你的状态转移对象
 * 3. 实例化 {@link StateMachine2}，注册你的状态，状态转移关系
 * 4. 使用 update()，和你的状态进行交互
 */
public class StateMachine2 {

    /**
     * Keyed by exact class, so adding a second instance of the same State subclass replaces the
     * first.
     */
    private Map<Class<? extends State>, State> states = new HashMap<>();
    /**
     * Also keyed by class, so only the last added instance of each Transition subclass is kept.
     */
    private Map<Class<? extends Transition>, Transition> transitions = new HashMap<>();
    private State currentState = null;

    public void addState(State state) {
        states.put(state.getClass(), state);
    }

    public void addStates(State... states) {
        for (State state : states) {
            addState(state);
        }
    }

    public State getState(Class<? extends State> type) {
        return states.get(type);
    }

    /**
     * An unregistered type leaves currentState null, after which update only logs an error.
     */
    public void setCurrentState(Class<? extends State> type) {
        currentState = getState(type);
    }

    public State getCurrentState() {
        return currentState;
    }

    public void addTransition(Transition transition) {
        transitions.put(transition.getClass(), transition);
    }

    public void addTransitions(Transition... transitions) {
        for (Transition transition : transitions) {
            addTransition(transition);
        }
    }

    /**
     * Runs one update with empty Conditions, so only transitions whose isSatisfied accepts no
     * conditions can fire; it does not itself return to a start state.
     */
    public void reset() {
        update(new Conditions());
    }

    /**
     * 输入条件，执行状态转移
     * 只执行优先级最高的状态转移
     */
    public void update(Conditions condition) {
        if (currentState == null) {
            logError("current state is null.");
        } else {
            Transition transition = null;
            for (Transition t : transitions.values()) {
                if (t.matches(currentState, condition)) {
                    // Comparison is strictly greater, so among matches of equal priority the first
                    // one met wins, and HashMap iteration order decides which that is.
                    if (transition == null || t.getPriority() > transition.getPriority()) {
                        transition = t;
                    }
                }
            }
            if (transition != null) {
                State newState = getState(transition.getToState());
                if (newState == null) {
                    logError("getCurrentItem state not exist. condition is "
                            + transition.fromState.getName()
                            + " => "
                            + transition.toState.getName());
                    // A transition to an unregistered state clears the current state, so later
                    // updates only log until setCurrentState is called again.
                    currentState = null;
                } else {
                    logDebug("state " + currentState.toString() + " => " + newState.toString());
                    // onExit runs while the old state is still current and onEnter only after the
                    // switch, so each hook receives the other state as its argument.
                    currentState.onExit(newState, transition, condition);
                    State oldState = currentState;
                    currentState = newState;
                    currentState.onEnter(oldState, transition, condition);
                }
            } else {
                logDebug("state exist. " + currentState.toString());
                currentState.onStay();
            }
        }
    }

    /**
     * 状态保持
     */
    public void update() {
        if (currentState == null) {
            logError("current state is null.");
        } else {
            logDebug("state exist. " + currentState.toString());
            currentState.onStay();
        }
    }

    private void logDebug(String msg) {
        Log.d("FSM", msg);
    }

    private void logError(String msg) {
        Log.e("FSM", msg);
    }
}
