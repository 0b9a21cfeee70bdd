package com.drarorel.android.server.requestbody;

/* SKELETON-D */
public class ProgressBody {
}
