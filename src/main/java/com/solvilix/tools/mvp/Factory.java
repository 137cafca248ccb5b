/*
 * A single-method creator that turns a parameter into a result. Its subinterfaces serve as
 * registry keys.
 */
package com.solvilix.tools.mvp;

public interface Factory<P, R> {

    R create(P params);
}
