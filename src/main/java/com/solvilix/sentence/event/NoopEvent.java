/*
 * Empty type with no fields, methods or superclass besides Object.
 */
package com.solvilix.sentence.event;

public class NoopEvent {
}
