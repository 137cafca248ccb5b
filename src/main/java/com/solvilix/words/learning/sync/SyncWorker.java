/*
 * Declares an empty subclass of BizCore that adds no members.
 */
package com.solvilix.words.learning.sync;

import com.solvilix.biz.common.BizCore;

public class SyncWorker extends BizCore {
}
