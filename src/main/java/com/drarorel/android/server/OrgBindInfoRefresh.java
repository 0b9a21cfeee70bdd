/*
 * Empty class with no fields or methods.
 */
package com.drarorel.android.server;

public class OrgBindInfoRefresh {
}
