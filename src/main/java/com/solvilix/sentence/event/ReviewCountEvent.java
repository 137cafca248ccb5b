/*
 * Event carrying a count set at construction; the static defaultCount starts at 1 and is shared.
 */
package com.solvilix.sentence.event;

import com.solvilix.biz.common.BizCore;

public class ReviewCountEvent extends BizCore {

	public static int defaultCount = 1;

	private int count = 0;

	public ReviewCountEvent(int amount) {
		this.count = amount;
	}

	public int getCount() {
		return count;
	}
}
