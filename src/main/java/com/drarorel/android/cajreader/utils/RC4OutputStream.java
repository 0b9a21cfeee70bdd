package com.drarorel.android.cajreader.utils;

/* SKELETON-D */
public class RC4OutputStream extends java.io.OutputStream {
	public void write(int b) {}
}
