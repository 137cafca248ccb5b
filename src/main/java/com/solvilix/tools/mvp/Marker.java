/*
 * An empty interface that declares no methods and can be used as a type tag.
 */
package com.solvilix.tools.mvp;

public interface Marker {
}
