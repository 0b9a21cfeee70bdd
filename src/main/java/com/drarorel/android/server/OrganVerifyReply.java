/*
 * Minimal reply carrying a success flag and a username.
 */
package com.drarorel.android.server;

public class OrganVerifyReply {
    public boolean result;
    public String username;
}
