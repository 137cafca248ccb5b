package com.solvilix.tools.logger.annotation;

/**
 * Marks a method meant to be called once per object.
 */
public @interface CallOnce {
}
