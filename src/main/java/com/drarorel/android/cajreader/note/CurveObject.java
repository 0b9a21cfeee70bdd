package com.drarorel.android.cajreader.note;

/* SKELETON-D */
public class CurveObject {
}
