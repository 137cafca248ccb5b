package com.solvilix.tools.media.annotaions;

/**
 * Marks a value that must identify its item alone (e.g. a file location).
 */
public @interface Unique {
}
