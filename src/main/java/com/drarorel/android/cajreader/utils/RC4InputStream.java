package com.drarorel.android.cajreader.utils;

/* SKELETON-D */
public class RC4InputStream extends java.io.InputStream {
	public int read() { return -1; }
}
