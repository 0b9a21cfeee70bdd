/*
 * Declares an empty class with no fields or behaviour.
 */
package com.drarorel.android.cnkimobile.person;

public class AccociateOrgAfterLogIn {

}
