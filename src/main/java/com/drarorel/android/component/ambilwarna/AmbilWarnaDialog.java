package com.drarorel.android.component.ambilwarna;

/* SKELETON-D */
public class AmbilWarnaDialog {
}
