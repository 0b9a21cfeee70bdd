/*
 * Value object bundling an activity result's request code, result code and data intent so they
 * travel together.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.content.Intent;

public class ReadActivityFinish2 {
    public int iRequestCode;
    public int iResultCode;
    public Intent mData;

    public ReadActivityFinish2(int requestCode,int resultCode,Intent data){
        this.iRequestCode=requestCode;
        this.iResultCode=resultCode;
        this.mData=data;
    }
}
