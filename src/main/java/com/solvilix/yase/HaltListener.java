package com.solvilix.yase;

/**
 * Told why and with what data the front end halted.
 */
public interface HaltListener {
    void onHalt(HaltType type, Object data);
}
