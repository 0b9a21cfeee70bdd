package com.drarorel.android.cnkimobile.tts;

/* SKELETON-D */
public class InitConfig {
}
