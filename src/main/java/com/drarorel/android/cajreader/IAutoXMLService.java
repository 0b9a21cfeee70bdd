package com.drarorel.android.cajreader;

/* SKELETON-D */
public interface IAutoXMLService {
}
