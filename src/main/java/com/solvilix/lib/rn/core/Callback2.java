package com.solvilix.lib.rn.core;

/**
 * Callback that takes any number of arguments of any type.
 */
public interface Callback2 {

    /**
     * Invoke the callback
     */
    void invoke(Object... args);

}
