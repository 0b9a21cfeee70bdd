/*
 * Event that carries one response string from a relate scan.
 */
package com.drarorel.android.cnkimobile.event;

/**
 * 扫码关联结果回调
 */

public class ScanRelateResultEvent {
    private String resp;

    public String getResp() {
        // A null response reads back as an empty string, so callers never get null.
        return resp == null ? "" : resp;
    }

    public ScanRelateResultEvent(String resp) {
        this.resp = resp;
    }
}
