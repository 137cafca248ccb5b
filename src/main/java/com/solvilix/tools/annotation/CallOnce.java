package com.solvilix.tools.annotation;

/**
 * Marks a method meant to be called once per object.
 */
public @interface CallOnce {
}
