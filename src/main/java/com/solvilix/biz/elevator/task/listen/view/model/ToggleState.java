/*
 * Listen view state that holds a single enabled flag.
 */
package com.solvilix.biz.elevator.task.listen.view.model;

public class ToggleState extends ListenBase {

    public boolean enabled;
}
