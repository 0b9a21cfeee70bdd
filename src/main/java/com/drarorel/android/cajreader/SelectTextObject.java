package com.drarorel.android.cajreader;

/* SKELETON-D */
public class SelectTextObject {
}
