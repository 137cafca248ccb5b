/*
 * Event extending BizCore that carries a timestamp, an enabled flag and a label, all set by the
 * constructor and read only through getters.
 */
package com.solvilix.sentence.event;

import com.solvilix.biz.common.BizCore;

public class ProgressEvent extends BizCore {

	private long timestamp;
	private boolean enabled;
	private String label;

	public ProgressEvent(long timestamp, boolean enabled, String label) {
		this.timestamp = timestamp;
		this.enabled = enabled;
		this.label = label;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getLabel() {
		return label;
	}
}
