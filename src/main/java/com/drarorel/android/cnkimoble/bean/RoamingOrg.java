/*
 * Declares an empty class that carries no fields or behavior.
 */
package com.drarorel.android.cnkimoble.bean;

public class RoamingOrg {
}
