/*
 * Marker addition with no members, identified only by its exact class.
 */
package com.solvilix.words.learning.study.manager.data;

public class ExampleCnAddition implements IAddition {
}
