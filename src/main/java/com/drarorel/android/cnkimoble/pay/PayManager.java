package com.drarorel.android.cnkimoble.pay;

public class PayManager {
}
