/*
 * Wraps a single int level that is fixed at construction.
 */
package com.solvilix.sentence.event;

public class LevelHolder {

	private int level;

	public LevelHolder(int level) {
		this.level = level;
	}
}
