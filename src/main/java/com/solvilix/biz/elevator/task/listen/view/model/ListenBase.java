/*
 * Empty base type that the listen view models extend; it declares no members.
 */
package com.solvilix.biz.elevator.task.listen.view.model;

public class ListenBase {
}
