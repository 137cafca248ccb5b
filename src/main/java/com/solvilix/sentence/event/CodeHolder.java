/*
 * Wraps a single int code that is fixed at construction.
 */
package com.solvilix.sentence.event;

public class CodeHolder {

	private int code;

	public CodeHolder(int code) {
		this.code = code;
	}
}
