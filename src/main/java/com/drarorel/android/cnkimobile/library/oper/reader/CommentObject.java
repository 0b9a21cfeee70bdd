/*
 * Empty serializable type with a fixed serialVersionUID for stable serialization.
 */
package com.drarorel.android.cnkimobile.library.oper.reader;

import java.io.Serializable;

public class CommentObject implements Serializable
{
    private static final long serialVersionUID = -658519494795533159L;
}
