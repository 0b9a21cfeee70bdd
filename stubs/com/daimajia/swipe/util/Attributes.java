// Stand-in for AndroidSwipeLayout's com.daimajia.swipe.util.Attributes: how many rows of a
// swipe adapter may stand open at once.
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        Single, Multiple
    }
}
