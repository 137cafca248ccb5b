/*
 * Reason given to onHalt: recorder failure, replacement by a new start, or an explicit stop.
 */
package com.solvilix.yase;

public enum HaltType {
  INTERRUPT,
  RENEW,
  COMMAND
}
