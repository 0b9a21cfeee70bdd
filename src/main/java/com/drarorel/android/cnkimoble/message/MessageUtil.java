package com.drarorel.android.cnkimoble.message;

public class MessageUtil {
}
