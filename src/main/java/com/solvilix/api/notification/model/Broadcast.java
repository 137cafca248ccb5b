/*
 * Holds one broadcast message with its text, redirect target and expiry flag.
 */
package com.solvilix.api.notification.model;

import com.solvilix.base.http.Model;

public class Broadcast extends Model {
    public String id;
    public String content;
    public String redirectUrl;
    public boolean isExpired;
}
