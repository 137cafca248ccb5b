/*
 * Single-method contract for reloading content on demand.
 */
package com.solvilix.biz.misc.family;

public interface Refreshable {
    void refresh();
}
