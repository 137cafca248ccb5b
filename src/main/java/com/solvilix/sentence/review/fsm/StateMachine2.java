/*
 * Holds named states and the current one, moving either by a direct setState jump or by advance,
 * which asks the current state's successors in order whether they accept.
 */
package com.solvilix.sentence.review.fsm;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 有限状态机
 */
public final class StateMachine2 {

    //存储所有的State
    private Map<String, State> states = new HashMap<>();

    //存放当前状态
    private State current = null;

    public void addState(String name,State state) {
        // A repeated name replaces the earlier state, and the lookup name need not equal the
        // state's own getName.
        states.put(name,state);
    }

    //直接设进某一个状态，而不是判断是否能进入某一个状态
    public void setState(String name) {
        // An unknown name leaves current null, after which advance does nothing; the previous
        // state gets no onLeave here.
        current = states.get(name);
        if (current != null) {
            log("state directly set to " + current.getName());
            current.onEnter(this);
        }

    }

    //获取当前的State
    public State getCurrentState() {
        return current;
    }

    //状态机的前进方法
    public void advance() {
        if (current != null) {
            // onExit runs before the search and even when no successor accepts; during canEnter
            // successors still see the old state as current.
            current.onExit(this);

            State next = null;
            for (State state : current.getNextStates()) {
                if (state.canEnter(this)) {
                    next = state;
                    break;
                }
            }

            if (next != null) {
                log("state " + current.getName() + " => " + next.getName());
                current.onLeave(this);
                current = next;
                current.onEnter(this);
            } else {
                log("no next state. cur is " + current.getName());
            }
        }
    }

    private void log(String msg) {
        Log.d("FSM", "FSM - " + msg);
    }
}
