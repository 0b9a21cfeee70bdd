package com.drarorel.android.cnkimoble.message;

public class JournalRow {
}
