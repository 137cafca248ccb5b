/*
 * Two flags, both on by default, passed with controller data to createControllerWithOptions.
 */
package com.solvilix.biz.sharing.sdk;

public class SharingOptions {

    public boolean enableFirst = true;

    public boolean enableSecond = true;

}
