/*
 * Empty class that declares no fields or methods, only a type.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

public class ConfigObject {
}
