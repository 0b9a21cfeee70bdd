package com.drarorel.android.cnkimoble.bean;

public class MyNoteObject implements java.io.Serializable {
}
