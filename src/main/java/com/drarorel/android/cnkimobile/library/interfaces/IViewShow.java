/*
 * Empty marker interface with no members.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

public interface IViewShow {
}
