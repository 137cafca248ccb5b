/*
 * Mutable holder for an index that starts at -1, a size, an integer of flag bits and a list of
 * string items.
 */
package com.solvilix.biz.elevator.task.listen.view.model;

import java.util.List;

public class ListenConfig {
    public int index = -1;
    public int size;
    public int flags = 273;

    public List<String> items;
}
