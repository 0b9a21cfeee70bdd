/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.drarorel.android.cnkimobile.library.re.transfer;

public class WifiTransferServerHolder {
}
