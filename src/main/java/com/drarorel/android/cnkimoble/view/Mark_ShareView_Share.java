package com.drarorel.android.cnkimoble.view;

public class Mark_ShareView_Share {
}
