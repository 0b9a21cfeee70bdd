/*
 * Declares a single yes-or-no test for a given pop-up menu object.
 */
package com.drarorel.android.cnkimobile.standard;

public interface IisOurPopMenu {
    boolean isOurPopMenu(Object popMenu);

}
