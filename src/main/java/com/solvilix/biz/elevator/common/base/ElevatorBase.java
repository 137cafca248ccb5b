/*
 * An empty subclass of BizCore that adds no members of its own.
 */
package com.solvilix.biz.elevator.common.base;

import com.solvilix.biz.common.BizCore;

public class ElevatorBase extends BizCore{
}
